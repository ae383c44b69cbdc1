package seeme.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Service annotation
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
public @interface ServicePlugInDetail {

    /**
     * service.
     * 
     * @see IService
     * @return the required service
     */
    String service();

    /**
     * implementation. <b>True</b>, if a implementation of service is provides,
     * <b>false</b> otherwise
     * 
     * @return boolean
     */
    boolean implementation() default false;

    /**
     * provides an API for this service
     * 
     * @return boolean
     */
    boolean api() default false;

}

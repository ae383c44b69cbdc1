package seeme.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a plug-in that other plug-ins may call through a
 * {@link PlugInProxy}.
 */
@Documented
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface PlugInPublishedMethod {

    /**
     * Free remark, e.g. the id of the plug-in that calls the method.
     * 
     * @return remark String
     */
    String value() default ""; // $NON-NLS-1$
}

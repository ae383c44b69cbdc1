package seeme.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation defines the behaviour of the plug-in initialization.
 */
@Documented
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface PlugInStartup {

    /**
     * Defines the class which decides, if the plug-in should be started or not.
     */
    public abstract Class<? extends StartupDecider> startup();

    /**
     * Defines, if the plug-in could be started on demand (lazy start).
     */
    public abstract boolean autoStartupOnDemand() default false;

}

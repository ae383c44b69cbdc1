package seeme.plugin;

/**
 * This annotation defines the behaviour of the plug-in initialization.
 */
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

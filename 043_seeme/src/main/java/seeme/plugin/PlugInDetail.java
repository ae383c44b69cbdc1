package seeme.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is for all elements which defines a plug-in.
 */
@Documented
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface PlugInDetail {

    /**
     * Path of the icon for library plug-ins.
     */
    String ICON_library = "seeme/system/plugin/library-plugin.png"; //$NON-NLS-1$

    /**
     * Plugin id.
     * 
     * @return plugin id String
     */
    public abstract String plugInId();

    /**
     * Plugin readable name.
     * 
     * @return plugin display name String
     */
    public abstract String displayName() default ""; // $NON-NLS-1$

    /**
     * Plugin needs other plugins to be started before it.
     * 
     * @return plugin ids String[]
     */
    public String[] requiredStartedPlugIns() default {};

    /**
     * Description for the plugin.
     * 
     * @return plugin description String
     */
    public abstract String description() default ""; // $NON-NLS-1$

    /**
     * Provider for this plugin.
     * 
     * @return plugin provider String
     */
    public abstract String provider() default ""; // $NON-NLS-1$

    /**
     * Icon, if there is one for the plugin.
     * 
     * @return plugin icon String
     * 
     */
    public abstract String icon() default ""; // $NON-NLS-1$

    /**
     * Is there a resource bundle for i18n of plugin?
     * 
     * @return plugin resourceBundle String
     */
    public abstract String resourceBundle() default ""; // $NON-NLS-1$

    /**
     * The base class of the plugin. This class is used to retrieve the resource
     * grabber for loading the ressources.
     * 
     */
    public abstract String imageBase() default ""; // $NON-NLS-1$

    /**
     * Services
     * 
     * @return the services required and/or provided by this plugin.
     */
    public ServicePlugInDetail[] services() default {};

    /**
     * will left the Thread running in DEAMON mode, when this plugin will stop.
     * 
     * the default value is false. So you have to check this parameter for each plugin. Because some plugins don't
     * need any functionality like thread's. So this flag is only for the real cool plugins.
     * 
     * @return is thread aware
     */
    boolean daemon() default false;

}

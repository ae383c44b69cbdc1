package seeme.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class of a plug-in whose objects are serialized, with the extension
 * that holds the class, so reading the objects back loads the class through
 * that extension's class loader.
 */
@Documented
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface PlugInClass {

    /**
     * Id of the extension that holds the class.
     * 
     * @return extension id String
     */
    String extensionName();
}

/*
 * Declares key-based lookups of text, first characters, icons and resource URLs, each in a plain
 * form and a form taking a PlugIn class. A PlugIn class's resources are supplied through
 * registerResources with a location and a ResourceBundle, and withdrawn through
 * unregisterResources.
 */
package seeme.utils;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import seeme.plugin.PlugIn;

public interface IResourceGrabber {

    /**
     * The declared MissingResourceException signals a key that cannot be resolved.
     */
    char getFirstCharacter(String key) throws MissingResourceException;

    char getFirstCharacter(Class<? extends PlugIn> clazz, String key) throws MissingResourceException;

    String getText(String key) throws MissingResourceException;

    String getText(Class<? extends PlugIn> clazz, String key) throws MissingResourceException;

    /**
     * The params travel with the key; how they are applied is left to implementations.
     */
    String getText(String key, Object... params) throws MissingResourceException;

    String getText(Class<? extends PlugIn> clazz, String key, Object... params) throws MissingResourceException;

    ImageIcon getAnyIcon(String key);

    ImageIcon getAnyIcon(Class<? extends PlugIn> clazz, String key);

    URL getResource(String key);

    URL getResource(Class<? extends PlugIn> clazz, String key);

    ImageIcon getPropertyIcon(String key) throws MissingResourceException;

    ImageIcon getPropertyIcon(Class<? extends PlugIn> clazz, String key) throws MissingResourceException;

    boolean hasValue(String key);

    boolean hasValue(Class<? extends PlugIn> clazz, String key);

    void unregisterResources(Class<? extends PlugIn> clazz);

    /**
     * Both the location and the bundle are tied to the given PlugIn class.
     */
    void registerResources(Class<? extends PlugIn> clazz, String location, ResourceBundle bundle);

    boolean isIconAvailable(String key);

    boolean isIconAvailable(Class<? extends PlugIn> clazz, String key);
}

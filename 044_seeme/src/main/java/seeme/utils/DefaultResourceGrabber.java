/*
 * Adapts the static SeeMeResourceGrabber to the IResourceGrabber interface, so callers can work
 * with an instance instead of static calls. Each method forwards its arguments unchanged to the
 * SeeMeResourceGrabber method of the same name and returns its result, holding no state of its
 * own. Most lookups come in pairs: one form takes only a key or name, and the other also takes a
 * plug-in class, which is passed through as the first argument.
 */
package seeme.utils;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.plugin.PlugIn;

/**
 * implementation of {@link IResourceGrabber} which will be used in the application when resource are accessed by the
 * framework.
 *
 */
public class DefaultResourceGrabber implements IResourceGrabber {
    
    /**
     * {@inheritDoc}.
     */
    public void registerResources(final Class<? extends PlugIn> aId, final String pathToPics,
        final ResourceBundle aBundle) {
        // Registration lands in the static grabber, and since this class has no fields, every
        // instance sees the same registrations.
        SeeMeResourceGrabber.registerResources(aId, pathToPics, aBundle);
    }
    
    /**
     * {@inheritDoc}.
     */
    public void unregisterResources(final Class<? extends PlugIn> aPlugInClass) {
        // This is the counterpart to registerResources, and the call passes straight through, so
        // any effect on registrations happens in the static grabber.
        SeeMeResourceGrabber.unregisterResources(aPlugInClass);
    }
    
    /**
     * {@inheritDoc}.
     */
    public char getFirstCharacter(final String aKey) throws MissingResourceException {
        // Any MissingResourceException from the static lookup is not caught here and reaches the
        // caller as declared.
        return SeeMeResourceGrabber.getFirstCharacter(aKey);
    }
    
    /**
     * {@inheritDoc}.
     */
    public char getFirstCharacter(final Class<? extends PlugIn> aId, final String aKey)
        throws MissingResourceException {
        return SeeMeResourceGrabber.getFirstCharacter(aId, aKey);
    }
    
    /**
     * {@inheritDoc}.
     */
    @Override
    public String getText(final String aKey) throws MissingResourceException {
        return SeeMeResourceGrabber.getText(aKey);
    }
    
    /**
     * {@inheritDoc}.
     */
    public String getText(final Class<? extends PlugIn> aId, final String aKey) throws MissingResourceException {
        return SeeMeResourceGrabber.getText(aId, aKey);
    }
    
    /**
     * {@inheritDoc}.
     */
    @Override
    public String getText(final String aKey, final Object... aArgs) throws MissingResourceException {
        // The varargs array aArgs is handed over as one array rather than re-spread, so the static
        // method receives exactly the arguments the caller gave.
        return SeeMeResourceGrabber.getText(aKey, aArgs);
    }
    
    /**
     * {@inheritDoc}.
     */
    public String getText(final Class<? extends PlugIn> aId, final String aKey, final Object... aArgs)
        throws MissingResourceException {
        return SeeMeResourceGrabber.getText(aId, aKey, aArgs);
    }
    
    /**
     * {@inheritDoc}.
     */
    @Override
    public ImageIcon getAnyIcon(final String aIconName) {
        return SeeMeResourceGrabber.getAnyIcon(aIconName);
    }
    
    /**
     * {@inheritDoc}.
     */
    public ImageIcon getAnyIcon(final Class<? extends PlugIn> aId, final String aIconName) {
        return SeeMeResourceGrabber.getAnyIcon(aId, aIconName);
    }
    
    /**
     * {@inheritDoc}.
     */
    public URL getResource(final String aResourceName) {
        // Returns a URL rather than loaded content, which leaves opening the resource to the
        // caller.
        return SeeMeResourceGrabber.getResource(aResourceName);
    }
    
    /**
     * {@inheritDoc}.
     */
    public URL getResource(final Class<? extends PlugIn> aId, final String aResourceName) {
        return SeeMeResourceGrabber.getResource(aId, aResourceName);
    }
    
    /**
     * {@inheritDoc}.
     */
    public ImageIcon getPropertyIcon(final String aKey) throws MissingResourceException {
        return SeeMeResourceGrabber.getPropertyIcon(aKey);
    }
    
    /**
     * {@inheritDoc}.
     */
    public ImageIcon getPropertyIcon(final Class<? extends PlugIn> aId, final String aKey)
        throws MissingResourceException {
        return SeeMeResourceGrabber.getPropertyIcon(aId, aKey);
    }
    
    /**
     * {@inheritDoc}.
     */
    public boolean hasValue(final String aKey) {
        // Answers presence as a boolean, whereas getText and getPropertyIcon declare
        // MissingResourceException for the lookup itself.
        return SeeMeResourceGrabber.hasValue(aKey);
    }
    
    /**
     * {@inheritDoc}.
     */
    public boolean hasValue(final Class<? extends PlugIn> aId, final String aKey) {
        return SeeMeResourceGrabber.hasValue(aId, aKey);
    }
    
    /**
     * {@inheritDoc}.
     */
    public boolean isIconAvailable(final Class<? extends PlugIn> aId, final String aIconName) {
        return SeeMeResourceGrabber.isIconAvailable(aId, aIconName);
    }
    
    /**
     * {@inheritDoc}.
     */
    public boolean isIconAvailable(final String aIconName) {
        return SeeMeResourceGrabber.isIconAvailable(aIconName);
    }
    
}

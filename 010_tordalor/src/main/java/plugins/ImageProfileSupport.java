package plugins;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Resource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import seeme.commons.profile.IProfileProvider;
import seeme.gui.event.IEventCenter;
import seeme.gui.props.DefaultPropsPanelProvider;
import seeme.gui.props.IPropPanelProvider;
import seeme.model.structure.Element;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInPublishedMethod;
import seeme.plugin.SimplePlugInImpl;
import seeme.profiles.DefaultProfileProvider;

import tordalor.profiles.image.ImageProfileImpl;
import tordalor.profiles.image.ImageProfilePropsPanel;
import tordalor.profiles.image.ImageProfileUtils;
import tordalor.profiles.image.ProfileActivationCheckOnLoad;

/**
 * The plug-in publishes the image profile, its property panel and the published methods below for
 * attaching images to elements.
 */
@PlugInDetail(
        plugInId = "plugins.ImageProfileSupport",
        provider = "Erika Beispiel",
        icon = "plugins/photos.png",
        resourceBundle = "tordalor.profiles.image.image-profile",
        description = "Bietet die Möglichkeit, Elemente mit Bildern zu hinterlegen.",
        displayName = "Image Profile Support")
public class ImageProfileSupport extends SimplePlugInImpl {
    private static final Logger LOGGER = Logger.getLogger(ImageProfileSupport.class);
    @Resource
    private IEventCenter itsEventCenter;
    private ProfileActivationCheckOnLoad openedModelListListener;

    /**
     * Registers the profile and the panel provider, listens for opened models and puts the image
     * profile into the view profile, so images show at once.
     */
    public void init() throws PlugInException {
        getServiceManager().registerService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(
                ImageProfileImpl.getInstance()), null);
        getServiceManager().registerService(IPropPanelProvider.SERVICE_NAME, new DefaultPropsPanelProvider(
                ImageProfilePropsPanel.class), null);
        openedModelListListener = new ProfileActivationCheckOnLoad();
        // The listener is kept in a field because shutdown must remove the same instance.
        itsEventCenter.addOpenedModelListListener(openedModelListListener);
        // Only the view profile is changed here; print, export and overview profiles are left as
        // they are.
        ImageProfileUtils.activate();
        LOGGER.debug("started.");
    }

    /**
     * Undoes init; the providers are unregistered with new wrapper objects, so this relies on the
     * service manager matching them by equality rather than identity.
     */
    public void shutdown() throws PlugInException {
        getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME,
                new DefaultProfileProvider(ImageProfileImpl.getInstance()));
        getServiceManager().unregisterService(IPropPanelProvider.SERVICE_NAME,
                new DefaultPropsPanelProvider(ImageProfilePropsPanel.class));
        itsEventCenter.removeOpenedModelListListener(openedModelListListener);
        // Removes the image profile from the view, print, export and overview profiles, not only
        // from the view profile.
        ImageProfileUtils.deactivate();
        openedModelListListener = null;
        LOGGER.debug("shutdown.");
    }

    /**
     * Ordnet dem Element das Bild zu.
     * 
     * @param aElement das Element, dem das Bild zugeordnet werden soll.
     * @param aImage das Bild als Bytes
     * @throws IOException
     */
    @PlugInPublishedMethod
    public void addImage(Element aElement, byte[] aImage) throws IOException {
        ImageProfileUtils.addImage(aElement, aImage);
    }

    /**
     * Ordnet dem Element das Bild aus dem Strom zu.
     * 
     * @param aElement das Element, dem das Bild zugeordnet werden soll.
     * @param aImage der Strom mit dem Bild
     * @throws IOException
     */
    @PlugInPublishedMethod
    public void addImage(Element aElement, InputStream aImage) throws IOException {
        ImageProfileUtils.addImage(aElement, aImage);
    }

    /**
     * Ordnet dem Element das Bild aus der Datei zu.
     * 
     * @param aElement das Element, dem das Bild zugeordnet werden soll.
     * @param aImage die Datei mit dem Bild
     * @throws FileNotFoundException
     * @throws IOException
     */
    @PlugInPublishedMethod
    public void addImage(Element aElement, File aImage) throws IOException, FileNotFoundException {
        // Declared outside the try so the finally block can close it; it stays null if the file
        // cannot be opened.
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(aImage);
            ImageProfileUtils.addImage(aElement, inputStream);
        } finally {
            // Closes the stream even when reading or decoding fails; a null stream is accepted.
            IOUtils.closeQuietly(inputStream);
        }
    }

    @PlugInPublishedMethod
    public void removeImage(Element aElement) {
        ImageProfileUtils.removeImage(aElement);
    }

    /**
     * Lets callers put the image profile back into the view profile, for example after the user
     * has changed profiles.
     */
    @PlugInPublishedMethod
    public void activate() {
        ImageProfileUtils.activate();
    }
}

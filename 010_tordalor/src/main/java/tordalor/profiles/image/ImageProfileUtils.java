/*
 * Keeps element images in two places. The raw bytes, plus a rotation in degrees, are persisted in
 * an element extension keyed by the profile class, and the decoded images are kept in a weakly
 * keyed cache. Adding an image decodes it before storing the bytes, and reload rebuilds a missing
 * cache entry from the stored bytes. Activating adds the single image profile to the profile
 * manager's view queue, and deactivating strips it from the view, print, export and overview
 * profiles, after which the main window is repainted.
 */
package tordalor.profiles.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.springframework.util.FileCopyUtils;

import seeme.commons.model.IElement;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.gui.SeeMeFrame;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.extensible.ElementExtension;
import seeme.profiles.Default;
import seeme.profiles.Queue;
import seeme.system.SeeMeContextFactory;

/**
 * Helfer für Profile.
 */
public class ImageProfileUtils {
    /**
     * The profile class object serves as the extension key, so the image bytes and the rotation
     * share one extension per element.
     */
    private static final Class<?> EXTENSION_KEY = ImageProfileImpl.class;
    private static final Logger LOGGER = Logger.getLogger(ImageProfileUtils.class);
    private static final String IMAGE_KEY = "image";
    private static final String ROTATION_KEY = "rotation";
    /**
     * Weak keys let an entry disappear once its element is no longer reachable elsewhere, so the
     * cache does not keep closed models alive. A dropped entry is rebuilt by reload.
     */
    private static Map<Element, BufferedImage> imageCache = new WeakHashMap<Element, BufferedImage>();

    /**
     * @return der Cache der geladenen Bilder
     */
    public static Map<Element, BufferedImage> getImageCache() {
        // Returns the live map, not a copy.
        return imageCache;
    }

    /**
     * Stops at the first element that has an image; a model without elements gives false.
     */
    public static boolean isAffected(Model aModel) {
        for (Element e : aModel.getAllElements()) {
            if (isAffected(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks at the persisted bytes, not the cache, so an element reads as affected even before its
     * image has been decoded.
     */
    public static boolean isAffected(Element aElement) {
        if (aElement.getExtensibleComponent().containsPersistentExtension(EXTENSION_KEY)
                && aElement.getExtensibleComponent().getPersistentElementExtension(EXTENSION_KEY).containsKey(
                        IMAGE_KEY)) {
            return true;
        }
        return false;
    }

    /**
     * Only the view profile is changed here; the print, export and overview profiles stay as they
     * are.
     */
    public static void activate() {
        final IProfileManager pMgr = SeeMeContextFactory.getContext().getProfileManager();
        IProfile next = activate(ImageProfileImpl.getInstance(), pMgr.getViewProfile());
        pMgr.setViewProfile(next);
        repaintFrame();
    }

    public static void deactivate() {
        final IProfileManager pMgr = SeeMeContextFactory.getContext().getProfileManager();
        IProfile cleaned = deactivate(ImageProfileImpl.getInstance(), pMgr.getViewProfile());
        pMgr.setViewProfile(cleaned);
        cleaned = deactivate(ImageProfileImpl.getInstance(), pMgr.getPrintProfile());
        pMgr.setPrintProfile(cleaned);
        cleaned = deactivate(ImageProfileImpl.getInstance(), pMgr.getExportProfile());
        pMgr.setExportProfile(cleaned);
        cleaned = deactivate(ImageProfileImpl.getInstance(), pMgr.getOverviewProfile());
        pMgr.setOverviewProfile(cleaned);
        repaintFrame();
    }

    /**
     * Repaints the main window, so the changed profile shows; without a main window (a context
     * without user interface) there is nothing to repaint.
     */
    private static void repaintFrame() {
        final SeeMeFrame frame = SeeMeContextFactory.getContext().getSeeMeFrame();
        if (frame != null) {
            frame.repaint();
        }
    }

    /**
     * @param aElement
     *            das Element dessen Bild entfernt werden soll.
     */
    public static void removeImage(Element aElement) {
        // Does nothing when the element has no image extension. Otherwise it drops the extension,
        // which holds both image and rotation, and the cached image.
        if (aElement.getExtensibleComponent().containsPersistentExtension(EXTENSION_KEY)) {
            aElement.getExtensibleComponent().removeElementExtension(EXTENSION_KEY);
            imageCache.remove(aElement);
            LOGGER.debug("Element " + aElement + " nun ohne Bild!");
        }
    }

    /**
     * Decoding happens before anything is stored, so unreadable data leaves the element's
     * extension and the cache unchanged.
     */
    private static void innerAdd(Element aElement, byte[] anImage, InputStream input) throws IOException {
        final BufferedImage aImg = ImageIO.read(input);
        // ImageIO answers null for data that no reader understands, e.g. a text file.
        if (aImg == null) {
            throw new IOException("Keine lesbare Bilddatei für Element " + aElement);
        }
        imageCache.put(aElement, aImg);
        aElement.getExtensibleComponent().getPersistentElementExtension(EXTENSION_KEY).putByteArray(IMAGE_KEY, anImage);
        LOGGER.debug("Element " + aElement + " nun mit Bild!");
    }

    /**
     * @param aElement
     *            das Element dem das Bild zugeordnet werden soll.
     * @param aImageStream
     *            der Strom mit dem Bild
     * @throws IOException
     */
    public static void addImage(Element aElement, InputStream aImageStream) throws IOException {
        // The bytes are needed twice, once for decoding and once for persisting, so the stream is
        // first read fully into memory. Spring's FileCopyUtils.copy closes both streams when it
        // finishes.
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        FileCopyUtils.copy(aImageStream, outputStream);
        final InputStream input = new ByteArrayInputStream(outputStream.toByteArray());
        final byte[] anImage = outputStream.toByteArray();
        innerAdd(aElement, anImage, input);
    }

    /**
     * @param aElement
     *            das Element dem das Bild zugeordnet werden soll.
     * @param anImage
     *            das Bild als Bytes
     * @throws IOException
     */
    public static void addImage(Element aElement, byte[] anImage) throws IOException {
        // The given array is passed on and stored without being copied here.
        final InputStream input = new ByteArrayInputStream(anImage);
        innerAdd(aElement, anImage, input);
    }

    /**
     * Diese Methode stellt sicher, dass das Profil aProfileWanted genau einmal in der Profil-Queue enthalten ist.
     */
    private static IProfile activate(IProfile aProfileWanted, IProfile aCurrentProfile) {
        // A queue gets the profile appended only when it is not already present. Any other profile
        // is wrapped, so a plain profile P becomes Queue[P, image]. Either way the result is
        // checked to hold the image profile at most once.
        IProfile result;
        if (aCurrentProfile instanceof Queue) {
            final Queue queue = (Queue) aCurrentProfile;
            IProfile[] profiles = queue.getProfiles();
            if (!ArrayUtils.contains(profiles, aProfileWanted)) {
                profiles = (IProfile[]) ArrayUtils.add(profiles, aProfileWanted);
                result = new Queue(profiles);
            } else {
                result = aCurrentProfile;
            }
            validate((Queue) result);
        } else {
            result = new Queue(new IProfile[] { aCurrentProfile, aProfileWanted });
            validate((Queue) result);
        }
        return result;
    }

    /**
     * Prüft, dass das Bild-Profil höchstens einmal in der Queue vorkommt.
     */
    private static void validate(Queue x) {
        // indexOf equals lastIndexOf when the profile occurs zero times (both are -1) or once.
        // Validate.isTrue throws IllegalArgumentException otherwise.
        Validate.isTrue(ArrayUtils.indexOf(x.getProfiles(), ImageProfileImpl.getInstance()) == ArrayUtils
                .lastIndexOf(x.getProfiles(), ImageProfileImpl.getInstance()));
    }

    /**
     * Diese Methode stellt sicher, dass das Profil aProfileNonGrata nicht mehr benutzt wird.
     */
    private static IProfile deactivate(IProfile aProfileNonGrata, IProfile aProfile) {
        // A queue loses every occurrence, so [A, image, B] becomes [A, B], and a new Queue is
        // built even when nothing was removed. A profile that is the image profile itself becomes
        // a fresh Default, and any other profile is returned unchanged.
        IProfile result;
        if (aProfile instanceof Queue) {
            final Queue queue = (Queue) aProfile;
            IProfile[] profiles = queue.getProfiles();
            while (ArrayUtils.contains(profiles, aProfileNonGrata)) {
                profiles = (IProfile[]) ArrayUtils.removeElement(profiles, aProfileNonGrata);
            }
            result = new Queue(profiles);
            validate((Queue) result);
        } else if (aProfile.equals(aProfileNonGrata)) {
            result = new Default();
        } else {
            result = aProfile;
        }
        return result;
    }

    /**
     * Lädt das gespeicherte Bild des Elements in den Cache, falls es dort noch fehlt.
     * 
     * @param aElement
     *            das Element, dessen Bild geladen werden soll.
     */
    protected static void reload(IElement aElement) {
        // A cache hit returns at once, so decoding runs only once per element while its entry
        // lives. A decoding failure is only logged and is retried on the next paint. Going through
        // addImage also writes the same bytes back into the extension.
        final Element element = (Element) aElement;
        if (imageCache.containsKey(element)) {
            return;
        }
        if (element.getExtensibleComponent().containsPersistentExtension(EXTENSION_KEY)
                && element.getExtensibleComponent().getPersistentElementExtension(EXTENSION_KEY).containsKey(IMAGE_KEY)) {
            final ElementExtension pee = element.getExtensibleComponent().getPersistentElementExtension(
                    EXTENSION_KEY);
            final byte[] byteArray = pee.getByteArray(IMAGE_KEY);
            try {
                addImage(element, byteArray);
            } catch (final IOException e) {
                LOGGER.warn(e, e);
            }
        }
    }

    /**
     * The rotation is stored only when the element already has the image extension; otherwise the
     * value is ignored.
     */
    public static void setRotation(Element aElement, int aValue) {
        if (aElement.getExtensibleComponent().containsPersistentExtension(EXTENSION_KEY)) {
            aElement.getExtensibleComponent().getPersistentElementExtension(EXTENSION_KEY).putInt(ROTATION_KEY,
                    aValue);
            LOGGER.debug("Element " + aElement + " nun ohne Bild!");
        }
    }

    /**
     * Elements without the image extension report no rotation, that is 0.
     */
    public static int getRotation(Element aElement) {
        if (aElement.getExtensibleComponent().containsPersistentExtension(EXTENSION_KEY)) {
            return aElement.getExtensibleComponent().getPersistentElementExtension(EXTENSION_KEY).getInt(ROTATION_KEY);
        }
        return 0;
    }
}

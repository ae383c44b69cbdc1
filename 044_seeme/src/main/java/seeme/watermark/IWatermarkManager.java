package seeme.watermark;

import java.awt.Image;
import java.io.File;
import java.util.Map;

/**
 * Resolves wml strings to images and keeps the id-keyed list of known watermarks.
 */
public interface IWatermarkManager {
    /**
     * Location of the default watermarks within the classpath.
     */
    static final String DEFAULT_WATERMARKS = "seeme/watermark/default-watermarks";

    /**
     * Removes all cached watermarks.
     */
    void clearCaches();

    /**
     * The available watermarks are stored in a map with the id as key. To add a watermark use
     * "register". You can also use wmls which are not stored in the internal collection of defined
     * watermarks with getImageByWML(aWml, aTransparency).
     * 
     * @return id -> WatermarkDescriptor. Never null.
     */
    Map<String, WatermarkDescriptor> getAvailableWatermarks();

    /**
     * External watermarks are defined using the syntax described by getImageByWML(aWml,
     * aTransparency). After creating a file-wml using this method, the watermark ist added to
     * getAvailableWatermarks(). This new watermark only exists as long as a DefaultWatermarkManager -instance lives.
     * 
     * @param aFile the file that is used as watermark
     * @return a WatermarkDescriptor using aFile. Never null.
     */
    WatermarkDescriptor register(File aFile);

    /**
     * External watermarks are defined using the syntax described by getImageByWML(aWml,
     * aTransparency). After creating a wml using this method, the watermark ist added to
     * getAvailableWatermarks(). This new watermark only exists as long as a DefaultWatermarkManager -instance lives.
     * 
     * @param aWml the wml
     * @return a WatermarkDescriptor using aWml. Never null.
     */
    WatermarkDescriptor register(String aWml);

    /**
     * This method tries to load an Image according to the description aWml. The general form of aWml is:
     * {type} ":" {definition}
     * <br/>
     * <br/>
     * Supported types:
     * file:absolute path<br/>
     * text:string<br/>
     * resource:absolute classpath location<br/>
     * mapped:id of a known watermark<br/>
     * empty<br/>
     * 
     * @param aWml the wml
     * @param aTransparency the transparency of the return image
     * @return the Image as requested and described above. Or an empty image. Never null.
     */
    Image getImageByWML(String aWml, float aTransparency);

    /**
     * @param aWml the wml
     * @return the watermark defined by aWml, if possible. Else returns null
     */
    WatermarkDescriptor findWatermarkByWML(String aWml);

    /**
     * @param anId the id
     * @return the watermark with given id, if available, else null
     */
    WatermarkDescriptor findWatermarkById(String anId);
}

/*
 * Keeps a registry of named watermark definitions and turns a watermark description string (wml)
 * into a semi-transparent image. init must run before any other method: it creates the caches and
 * the registry, then fills the registry from a localized properties file on the classpath.
 * getImageByWML picks a loader by the wml's prefix, and the loader yields a full-opacity
 * ImageIcon, cached per wml in iconCache. createWatermark then copies that icon at the requested
 * transparency, and the result is cached under the wml plus transparency. The register methods add
 * entries to the same registry under random ids.
 */
package seeme.watermark;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.help.HelpUtilities;
import javax.swing.ImageIcon;
import javax.swing.text.StyleContext;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

public class DefaultWatermarkManager implements IWatermarkManager {
    private static final Logger LOGGER = Logger.getLogger(DefaultWatermarkManager.class);

    private static final String DEFAULT_TEXT_FONT = "SansSerif-16";

    private static final String DEFAULT_TEXT_COLOR = "0x0000ff";

    private static final String TYPE_EMPTY = "empty";

    private static final String TYPE_MAPPED = "mapped";

    private static final String TYPE_FILE = "file";

    private static final String TYPE_RESOURCE = "resource";

    private static final String TYPE_TEXT = "text";

    /**
     * A 1x1 ARGB image whose pixels start fully transparent. The same instance is returned for
     * every null, empty, unknown or unloadable wml.
     */
    private BufferedImage EMPTY_IMAGE;

    /**
     * Final images keyed by wml + ";transparency=" + value, so one wml at 0.3 and at 0.7 gives two
     * entries.
     */
    private Map<String, Image> watermarkCache;

    /**
     * Full-opacity source icons keyed by the whole wml, shared by every transparency of that wml.
     */
    private Map<String, ImageIcon> iconCache;

    /**
     * Sorted by id, so lookups that iterate see entries in id order.
     */
    private Map<String, WatermarkDescriptor> watermarkDefs;

    public void init() {
        EMPTY_IMAGE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        watermarkCache = new HashMap<String, Image>();
        iconCache = new TreeMap<String, ImageIcon>();
        watermarkDefs = new TreeMap<String, WatermarkDescriptor>();

        // Runs after the registry exists, because read puts entries straight into watermarkDefs.
        read(IWatermarkManager.DEFAULT_WATERMARKS);
    }

    @Override
    public void clearCaches() {
        // Only the images are dropped; registered definitions in watermarkDefs survive.
        watermarkCache.clear();
        iconCache.clear();
    }

    @Override
    public Map<String, WatermarkDescriptor> getAvailableWatermarks() {
        // Returns the live registry rather than a copy, so later register calls show up in a map
        // obtained earlier.
        return watermarkDefs;
    }

    @Override
    public WatermarkDescriptor register(File aFile) {
        // A fresh 16-character alphanumeric id per call, so registering the same file twice gives
        // two entries.
        String id = RandomStringUtils.randomAlphanumeric(16);
        WatermarkDescriptor wd = new WatermarkDescriptor();
        wd.setWml(TYPE_FILE + ":" + aFile.getAbsolutePath());
        wd.setId(id);
        wd.setName(aFile.getName());
        watermarkDefs.put(id, wd);
        return wd;
    }

    @Override
    public WatermarkDescriptor register(String aWml) {
        String id = RandomStringUtils.randomAlphanumeric(16);
        WatermarkDescriptor wd = new WatermarkDescriptor();
        wd.setWml(aWml);
        wd.setId(id);
        // The name is derived from the wml by getNameFor, since no display name is passed in.
        wd.setName(getNameFor(aWml));
        watermarkDefs.put(id, wd);
        return wd;
    }

    private String getNameFor(String aWml) {
        Validate.notNull(aWml, "Parameter 'aWml' must not be null");
        String ret;
        // Prefixes are tested in the same order as in getImageByWML, so a wml is named by the same
        // rule that loads it.
        if (aWml.startsWith(TYPE_FILE)) {
            ret = new File(StringUtils.substringAfter(aWml, ":")).getName();
        } else {
            if (aWml.startsWith(TYPE_TEXT)) {
                // Everything after the first colon, so "text[font=Serif-24]:Hello" is named
                // "Hello".
                ret = StringUtils.substringAfter(aWml, ":");
            } else {
                if (aWml.startsWith(TYPE_RESOURCE)) {
                    try {
                        // The part after the colon is parsed as a URL. A bare path such as
                        // "/a/b.png" has no protocol, so the constructor throws and the name falls
                        // back to the whole wml.
                        ret = new URL(StringUtils.substringAfter(aWml, ":")).getFile();
                    } catch (MalformedURLException e) {
                        LOGGER.warn(e, e);
                        ret = aWml;
                    }
                } else {
                    ret = aWml;
                }
            }
        }
        return ret;
    }

    /**
     * Reads a list of watermark definitions from file. This file must be in
     * java.util.Properties -format and have the following layout:<br>
     * id.name=i18n+name<br>
     * id.wml=the definition as explained in the documentation of "Image getImageByWML(String aWml, float aTransparency)" <br>
     * 
     * @param aResource classpath location of the properties-file without extension. For example "seeme/watermark/default-watermarks"
     */
    private void read(String aResource) {
        try {
            Properties loaded = new Properties();

            // Looks up a locale-specific variant of the properties file for the default locale. If
            // none is found, loaded stays empty and no definitions are added.
            URL localized = HelpUtilities.getLocalizedResource(getClass().getClassLoader(), aResource, ".properties", Locale.getDefault(), true);
            if (localized != null) {
                loaded.load(localized.openStream());
            }

            for (Iterator<?> iterator = loaded.keySet().iterator(); iterator.hasNext();) {
                String line = (String) iterator.next();
                // Only ".wml" keys create entries; the id is the key without that suffix. A
                // missing "id.name" key leaves the name null.
                if (line.endsWith(".wml")) {
                    String id = StringUtils.substringBefore(line, ".wml");

                    WatermarkDescriptor wd = new WatermarkDescriptor();
                    wd.setId(id);
                    wd.setName(loaded.getProperty(id + ".name"));
                    wd.setWml(loaded.getProperty(line));
                    watermarkDefs.put(id, wd);
                }
            }
        } catch (IOException e) {
            LOGGER.warn(e, e);
        }
    }

    /**
     * Tries to load an Image according to the description aWml. The general form of aWml is:<br/>
     * <code>{type} [propertyList] ":" {definition}</code><br>
     * <br>
     * where [propertyList] is of the form:<br>
     * <br>
     * <code>"["{key=val;}*"]"</code><br>
     * <br/>
     * The optional property list is currently only used by the text type.<br>
     * <br/>
     * Supported types:
     * <ol>
     * <li>
     * <code>file:absolute_path</code><br>
     * where file is the file name</li>
     * <li>
     * <code>text:string</code><br>
     * where the property keys "font" and "color" have special meanings</li>
     * <li>
     * <code>resource:/or/other/absolute/classpath/location</code><br>
     * </li>
     * <li>
     * <code>mapped:id</code><br>
     * where id is the id of a known watermark</li>
     * <li>
     * <code>empty</code></li>
     * </ol>
     * Created images are cached per wml and transparency.
     * 
     * @param aWml the wml
     * @param aTransparency the transparency of the return image
     * @return the Image as requested and described above. Or an empty image. Never null.
     */
    @Override
    public Image getImageByWML(String aWml, float aTransparency) {
        // A null wml is neither looked up nor cached.
        if (aWml == null) {
            LOGGER.debug("wml == null; returning empty image");
            return EMPTY_IMAGE;
        }

        String wmlPlus = aWml + ";transparency=" + aTransparency;
        if (watermarkCache.containsKey(wmlPlus)) {
            LOGGER.debug("wmlPlug known; returning cached image");
            return watermarkCache.get(wmlPlus);
        }

        LOGGER.debug("creating new watermark.");

        ImageIcon fullImageIcon;

        // Dispatch is by plain prefix match, tested in this order. The first branch that matches
        // wins.
        if (aWml.startsWith(TYPE_FILE)) {
            fullImageIcon = createFromFile(aWml);

        } else {
            if (aWml.startsWith(TYPE_TEXT)) {
                fullImageIcon = createFromText(aWml);

            } else {
                if (aWml.startsWith(TYPE_RESOURCE)) {
                    fullImageIcon = createFromResource(aWml);

                } else {
                    if (aWml.startsWith(TYPE_MAPPED)) {
                        // A mapped wml resolves through the registry and recurses with the
                        // target's wml. The image is therefore cached under the target wml, never
                        // under the "mapped:" string.
                        String name = StringUtils.substringAfter(aWml, ":");
                        WatermarkDescriptor mapped = watermarkDefs.get(name);
                        String mappedWml = mapped == null ? null : mapped.getWml();
                        if (mappedWml == null) {
                            LOGGER.warn("vermeintlich vordefiniertes nicht gefunden: '" + aWml + "'; returning empty image!");
                            return EMPTY_IMAGE;
                        } else {
                            return getImageByWML(mappedWml, aTransparency);
                        }

                    } else {
                        // An empty or unknown wml returns before the cache step, so no cache entry
                        // is made for it.
                        if (aWml.startsWith(TYPE_EMPTY)) {
                            return EMPTY_IMAGE;

                        } else {
                            LOGGER.warn("unknown wml: '" + aWml + "'; returning empty image!");
                            return EMPTY_IMAGE;
                        }
                    }
                }
            }
        }

        // A failed load returns the empty image without caching, so the same wml is tried again on
        // the next call.
        if (fullImageIcon == null) {
            return EMPTY_IMAGE;
        }

        Image watermark = createWatermark(aTransparency, fullImageIcon);
        watermarkCache.put(wmlPlus, watermark);
        return watermark;
    }

    private Image createWatermark(float aTransparency, ImageIcon aFullImageIcon) {
        BufferedImage watermark = new BufferedImage(aFullImageIcon.getIconWidth(), aFullImageIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2D = (Graphics2D) watermark.getGraphics();
        // SRC with an extra alpha writes each source pixel with its alpha multiplied by
        // aTransparency. At 0.5, an opaque pixel ends up with half its alpha.
        g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, aTransparency));
        // The new image starts fully transparent, so areas the icon leaves transparent stay
        // transparent.
        aFullImageIcon.paintIcon(null, g2D, 0, 0);
        return watermark;
    }

    private ImageIcon createFromFile(String aWml) {
        if (iconCache.containsKey(aWml)) {
            return iconCache.get(aWml);
        }

        // Everything after the first colon is the path, so "file:C:\x.png" keeps the drive letter
        // intact.
        String path = aWml.substring(1 + aWml.indexOf(':'));

        try {
            ImageIcon imageIcon = new ImageIcon(path);
            // ImageIcon does not throw on an unreadable file; it reports a width or height of -1,
            // which is caught here.
            if (imageIcon.getIconWidth() <= 0 || imageIcon.getIconHeight() <= 0) {
                LOGGER.warn("could not load image from file: '" + path + "'");
                return null;
            }
            iconCache.put(aWml, imageIcon);
            return imageIcon;

        } catch (IllegalArgumentException e) {
            LOGGER.warn(e, e);
            return null;
        }
    }

    private ImageIcon createFromResource(String aWml) {
        if (iconCache.containsKey(aWml)) {
            return iconCache.get(aWml);
        }

        // Class.getResource treats a leading "/" as an absolute classpath location. Without it,
        // the path is looked up relative to this class's package.
        URL resource = getClass().getResource(aWml.substring(1 + aWml.indexOf(':')));
        if (resource == null) {
            LOGGER.warn("resource not found: '" + aWml + "'");
            return null;
        }

        try {
            // Unlike createFromFile, the icon is cached without checking its size.
            ImageIcon imageIcon = new ImageIcon(resource);
            iconCache.put(aWml, imageIcon);
            return imageIcon;

        } catch (IllegalArgumentException e) {
            LOGGER.warn(e, e);
            return null;
        }
    }

    private ImageIcon createFromText(String aWml) {
        if (iconCache.containsKey(aWml)) {
            return iconCache.get(aWml);
        }

        Properties props = getDetails(aWml);
        String fontname = props.getProperty("font", DEFAULT_TEXT_FONT);
        // Color.decode accepts hex such as "0x0000ff". A malformed color value throws
        // NumberFormatException, which is not caught here.
        Color fontcolor = Color.decode(props.getProperty("color", DEFAULT_TEXT_COLOR));
        String text = StringUtils.substringAfter(aWml, ":");

        // Determine the size for the buffered image
        Font font = Font.decode(fontname);
        FontMetrics fontMetrics = StyleContext.getDefaultStyleContext().getFontMetrics(font);

        // A throwaway 10x10 graphics context supplies the font rendering context needed to measure
        // the text bounds.
        Graphics2D dummy = (Graphics2D) new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).getGraphics();
        dummy.setFont(font);

        Rectangle2D rect = fontMetrics.getStringBounds(text, dummy);

        // The bounds are truncated to int to size the image. Empty text measures 0 wide, and
        // BufferedImage then throws IllegalArgumentException.
        BufferedImage bi = new BufferedImage((int) rect.getWidth(), (int) rect.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D textGraphics = (Graphics2D) bi.getGraphics();

        textGraphics.setColor(fontcolor);
        textGraphics.setFont(font);

        textGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Drawing at ascent plus leading puts the baseline low enough that the tallest glyphs
        // start inside the image.
        textGraphics.drawString(text, 0, fontMetrics.getAscent() + fontMetrics.getLeading());

        ImageIcon imageIcon = new ImageIcon(bi);
        iconCache.put(aWml, imageIcon);
        return imageIcon;
    }

    private Properties getDetails(String aWml) {
        // Takes the text between "[" and "]:". For example,
        // "text[font=Serif-24;color=0xff0000]:Hi" gives "font=Serif-24;color=0xff0000".
        String propertyString = StringUtils.substringBetween(aWml, "[", "]:");
        if (propertyString == null) {
            // A wml without brackets yields empty Properties, so createFromText falls back to its
            // defaults.
            propertyString = "";
        }

        // Each semicolon becomes a line break, so every key=val pair becomes one properties line.
        propertyString = propertyString.replaceAll(";", "\n\r");

        // wird gebraucht, damit auch das letzte element gelesen wird...
        propertyString = propertyString + "\n\r";

        Properties props = new Properties();
        try {
            props.load(new StringReader(propertyString));

        } catch (IOException ioe) {
            LOGGER.warn(ioe, ioe);
        }

        return props;
    }

    @Override
    public WatermarkDescriptor findWatermarkByWML(String aWml) {
        // A linear scan in id order that returns the first descriptor whose wml matches exactly.
        // StringUtils.equals makes a null aWml match a descriptor whose wml is null.
        for (WatermarkDescriptor wd : watermarkDefs.values()) {
            if (StringUtils.equals(aWml, wd.getWml())) {
                return wd;
            }
        }

        return null;
    }

    @Override
    public WatermarkDescriptor findWatermarkById(String anId) {
        // An unknown id returns null. The map is a TreeMap with natural ordering, so a null id
        // throws NullPointerException.
        return watermarkDefs.get(anId);
    }
}

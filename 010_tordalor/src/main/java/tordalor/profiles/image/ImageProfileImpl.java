/*
 * Draws an element's attached image inside the element's outline and gives that element a faint
 * border and fill, and otherwise falls back to the inherited defaults. There is one shared
 * instance, and copying, equality and hashing all keep to that single object. Each painting hook
 * first calls ImageProfileUtils.reload, which fills the image cache from the stored bytes the
 * first time an element is painted. The hooks then check that cache to decide whether the element
 * has an image.
 */
package tordalor.profiles.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IElement;
import seeme.commons.profile.DecorationStep;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Element;
import seeme.profiles.Default;

public class ImageProfileImpl extends Default {
    private static final Logger LOGGER = Logger.getLogger(ImageProfileImpl.class);
    private static final String TEMPLATE_ID = "tordalor.profiles.image.ImageProfileImpl";
    /**
     * Black with alpha 0, 8 and 16 out of 255, so these colours only faintly darken what lies
     * beneath them.
     */
    public static final Color TRANSLUCENT_000 = new Color(0, 0, 0, 0);
    public static final Color TRANSLUCENT_008 = new Color(0, 0, 0, 8);
    public static final Color TRANSLUCENT_016 = new Color(0, 0, 0, 16);

    public static ImageProfileImpl getInstance() {
        return ImageProfileImpl.singleton;
    }

    /**
     * The singleton.
     */
    private static ImageProfileImpl singleton = new ImageProfileImpl();

    /**
     * Erzeugt das Profil.
     */
    protected ImageProfileImpl() {
        super();
        itsName = "Bilder überblenden*";
        itsDescription = "Den Elementen zugeordnete Bilder werden in den Elemente hineingezeichnet.*";
        LOGGER.debug("created.");
    }

    /**
     * Returns the shared instance instead of a copy, so the identity checks done on profile queues
     * still find it.
     */
    public IProfile createCopy() {
        return ImageProfileImpl.singleton;
    }

    /**
     * @see seeme.profiles.Default#getElementBorderColor(java.awt.Color, seeme.commons.model.IElement)
     */
    public Color getElementBorderColor(Color aDefaultColor, IElement aElement) {
        // The reload has to come before the lookup, so that an image stored with a freshly opened
        // model already counts on its first paint.
        ImageProfileUtils.reload(aElement);
        if (ImageProfileUtils.getImageCache().containsKey(aElement)) {
            return ImageProfileImpl.TRANSLUCENT_016;
        }
        return super.getElementBorderColor(aDefaultColor, aElement);
    }

    public String getTemplateID() {
        return ImageProfileImpl.TEMPLATE_ID;
    }

    public void drawDecoration(Graphics2D g2D, IElement aElement, Transformation transformation, DecorationStep step) {
        // Assumes every element handed in is an Element; any other IElement fails this cast.
        final Element element = (Element) aElement;
        ImageProfileUtils.reload(element);
        if (ImageProfileUtils.getImageCache().containsKey(element)) {
            switch (step) {
            case BEFORE:
                final BufferedImage image = ImageProfileUtils.getImageCache().get(element);
                final Rectangle rect = transformation.toView(element.getBounds());
                // Two derived contexts are used: the first is clipped to the element's shape, and
                // the second moves its origin to the top-left corner of the element's view
                // rectangle. Both are disposed at the end, so the caller's g2D keeps its own clip
                // and transform.
                final Graphics2D clipped = (Graphics2D) g2D.create();
                clipped.clip(element.getShape(transformation));
                final Graphics2D scaled = (Graphics2D) clipped.create(rect.x, rect.y, rect.width, rect.height);
                // Zoom turns model units into pixels. The next factor then fits the image into the
                // element and keeps its aspect ratio. For an 800x400 element and a 200x200 image,
                // factorH is 2 and factorW is 4, so the factor is 2 and the image covers 400x400
                // model units.
                scaled.scale(transformation.getZoom(), transformation.getZoom());
                final double factorH = element.getHeight() / image.getHeight();
                final double factorW = element.getWidth() / image.getWidth();
                final double factor = Math.min(factorH, factorW);
                double factorW2 = factor;
                double factorH2 = factor;
                scaled.scale(factorW2, factorH2);
                // Rotation is given in degrees and turns the image about its own centre, in image
                // coordinates, after scaling. For example, 90 becomes 2π·90/360 = π/2.
                final int rotation = ImageProfileUtils.getRotation(element);
                if (rotation != 0) {
                    scaled.transform(AffineTransform.getRotateInstance(2d * Math.PI * rotation / 360,
                            ((float) image.getWidth()) / 2, ((float) image.getHeight()) / 2));
                }
                scaled.drawImage(image, 0, 0, null);
                scaled.dispose();
                clipped.dispose();
                break;
            default:
                break;
            }
        }
    }

    /**
     * @see seeme.profiles.Default#getElementPaint(java.awt.Paint, seeme.canvas.tools.Transformation,
     *      seeme.commons.model.IElement)
     */
    public Paint getElementPaint(Paint pDefault, Transformation transformation, IElement aElement) {
        // Elements with an image get a nearly transparent fill with alpha 8 instead of the default
        // paint.
        ImageProfileUtils.reload(aElement);
        if (ImageProfileUtils.getImageCache().containsKey(aElement)) {
            return ImageProfileImpl.TRANSLUCENT_008;
        }
        return super.getElementPaint(pDefault, transformation, aElement);
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object aObj) {
        // Identity equality fits the single shared instance and is what ArrayUtils.contains relies
        // on when queues are searched.
        return aObj == this;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // A constant hash per class stays consistent with identity equality.
        return ImageProfileImpl.class.hashCode() * 27;
    }
}

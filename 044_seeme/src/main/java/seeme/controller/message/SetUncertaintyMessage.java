/*
 * A message that writes an uncertainty string into a modifier element and places the resulting
 * text inside that modifier. execute checks the parent, sets the value, positions the display
 * container with setNewConditionOrUncertainty, then applies font alignment, format and autosize,
 * and keeps the container as the created element. replay resolves the parent by ID in the
 * message's current model, runs execute against it, and then restores both fields, so the message
 * keeps its original references. The placement method takes a type tag, "con" or "unc", so that
 * when it moves a vertical segment it can re-centre the sibling condition or uncertainty text.
 */
package seeme.controller.message;

import java.awt.geom.Point2D;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.Modifier;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.identifiable.Identifiable;

/**
 * The Class SetUncertaintyMessage.
 */
public class SetUncertaintyMessage extends Message implements
        IElementCreationMessage {
    /**
     * Used only for one info-level call, made each time the text is placed in a modifier's right
     * compartment.
     */
    private static final Logger LOGGER = Logger.getLogger(SetUncertaintyMessage.class);
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -8964817417573911068L;

    /** The element. */
    protected Element element = null;

    /** The parent. */
    private Element parent;

    /** The value. */
    private final String value;

    /** The xpos. */
    private final double xpos;

    /** The ypos. */
    private final double ypos;

    /** The exist already. */
    @Deprecated
    private boolean existAlready;

    /** the alignment of the font */
    private final int fontAlignment;

    /** The used remote i ds. */
    @Deprecated
    private Vector<?> usedRemoteIDs;

    /** The TextFormatValue */
    protected TextFormatValue tfv;

    /** The autosize. */
    private final boolean autosize;

    /**
     * Instantiates a new sets the uncertainty message.
     *
     * @param parent
     *            the parent
     * @param value
     *            the value
     * @param tfv
     *            the tfv
     * @param x
     *            the x
     * @param y
     *            the y
     * @param autosize
     *            the autosize
     * @param fontAlignment
     *            the alignment of the font
     */
    public SetUncertaintyMessage(final Element parent, final String value,
            final TextFormatValue tfv, final double x, final double y,
            final boolean autosize, final int fontAlignment) {
        // The description joins the localized "uncertainty" text, a space and the value.
        this.parent = parent;
        this.value = value;
        this.xpos = x;
        this.ypos = y;
        this.autosize = autosize;
        this.tfv = tfv;
        this.fontAlignment = fontAlignment;
        setDescription(getResourceGrabber().getText("uncertainty") + " "
                + value);
    }

    @Override
    public boolean execute() {
        // The flag is read before setUncertainty runs and before the isModifier check, so the
        // parent must already implement IModifier. It is later passed as the autosize argument, so
        // the modifier and its segment are resized only when an uncertainty already existed. A
        // first uncertainty is placed without resizing.
        final boolean uncertaintyVorherSchonDa = ((IModifier) parent)
                .hasUncertainty();
        // A non-modifier parent returns false and leaves element unchanged.
        if (ElementTypes.isModifier(parent)) {
            ((IModifier) parent).setUncertainty(value);
            // The display container is fetched after setUncertainty, so positioning works on the
            // container that belongs to the value just set.
            final TextContainer tc = ((IModifier) parent).getUncertainty()
                    .getDisplay();
            if (uncertaintyVorherSchonDa) {
                final Point2D point = setNewConditionOrUncertainty(tc, xpos,
                        ypos, "unc", true);
                tc.setX(point.getX());
                tc.setY(point.getY());
            } else {
                final Point2D point = setNewConditionOrUncertainty(tc, xpos,
                        ypos, "unc", false);
                tc.setX(point.getX());
                tc.setY(point.getY());
            }
            // Alignment, format and autosize are applied after positioning, so the placement uses
            // the container's size from before formatting.
            tc.setFontAlignment(fontAlignment);
            applyFormat(tc, tfv);
            applyAutosize(tc, autosize);
            // Recorded only on success; this is what getCreatedElement reports.
            this.element = tc;
            return true;
        }
        return false;
    }

    @Override
    public Element getCreatedElement() {
        return this.element;
    }

    @Override
    public void replay() {
        // The originals are saved and restored around execute, so the container created during
        // replay is not kept in element.
        final Element oelement = this.element;
        final Element oparent = this.parent;
        // Class.cast throws ClassCastException if the parent does not implement Identifiable.
        final Long id = Identifiable.class.cast(this.parent).getID();
        this.parent = (Element) this.model.getIdentifiable(id);
        this.execute();
        this.element = oelement;
        this.parent = oparent;
    }

    @Override
    public void markEffectedElementsAsNormal() {
        this.element.setTransparent(false);
    }

    /**
     * Sets the new condition or uncertainty.
     *
     * @param textContainer
     *            the text container
     * @param xpos
     *            the xpos
     * @param ypos
     *            the ypos
     * @param type
     *            the type
     * @param autosize
     *            the autosize
     * @return the point2 d. double
     */
    protected Point2D.Double setNewConditionOrUncertainty(
            final TextContainer textContainer, final double xpos,
            final double ypos, final String type, final boolean autosize) {
        // Centre of the container's parent. Example: parent x=100, width=80, y=50, height=40 gives
        // xCenter 140 and yCenter 70.
        double xCenter = textContainer.getParent().getX()
                + textContainer.getParent().getWidth() / 2;
        double yCenter = textContainer.getParent().getY()
                + textContainer.getParent().getHeight() / 2;
        double x = xpos;
        double y = ypos;
        final Element parent = textContainer.getParent();
        // A basic modifier centres the text and lifts it 5 units. With the example above and a
        // 20×10 text, x = 140−10 = 130 and y = 70−5−5 = 60. Nothing is resized.
        if (ElementTypes.isBasicModifier(parent)) {
            x = xCenter - textContainer.getWidth() / 2;
            y = yCenter - textContainer.getHeight() / 2 - 5;
            return new Point2D.Double(x, y);
        } else if (ElementTypes.isModifier(parent)) {
            final Modifier mod = (Modifier) textContainer.getParent();
            // In every modifier case the text is centred vertically on the modifier.
            y = yCenter - textContainer.getHeight() / 2;
            // No vertical segments: the text is centred in the whole modifier. With autosize, a
            // text 75 wide in a modifier 80 wide (75+10 > 80) widens the modifier to 95. The
            // height grows to text height + 10 when text height + 10 exceeds it.
            if (mod.getVerticalSegmentChilds().isEmpty()) {
                x = xCenter - textContainer.getWidth() / 2;
                if (autosize
                        && (textContainer.getWidth() + 10 > mod.getWidth())) {
                    mod.setWidth(textContainer.getWidth() + 20);
                }
                if (autosize
                        && (textContainer.getHeight() + 10 > mod.getHeight())) {
                    mod.setHeight(textContainer.getHeight() + 10);
                }
            } else if (mod.getVerticalSegmentChilds().size() == 1) {
                // One segment: an xpos at or left of the segment places the text in the left
                // compartment, between mod.x and the segment's x.
                if (xpos <= ((VerticalSegment) mod.getVerticalSegmentChilds()
                        .firstElement()).getX()) {
                    xCenter = mod.getX()
                            + (((VerticalSegment) mod.getVerticalSegmentChilds()
                                    .firstElement()).getX() - mod.getX()) / 2;
                    x = xCenter - textContainer.getWidth() / 2;
                    if (autosize
                            && (textContainer.getWidth() + 10 > ((VerticalSegment) mod
                                    .getVerticalSegmentChilds().firstElement())
                                    .getX()
                                    - mod.getX())) {
                        // Widening the left compartment to text width + 20 keeps the right
                        // compartment's width. Example: mod x=0, width=100, segment x=40, text 45
                        // wide (55 > 40) gives width 100−40+65 = 125, segment x = 65, and text x =
                        // 32.5−22.5 = 10.
                        mod.setWidth(mod.getWidth()
                                - (((VerticalSegment) mod
                                        .getVerticalSegmentChilds()
                                        .firstElement()).getX() - mod.getX())
                                + textContainer.getWidth() + 20);
                        ((VerticalSegment) mod.getVerticalSegmentChilds()
                                .firstElement()).setX(mod.getX()
                                + textContainer.getWidth() + 20);
                        x = mod.getX()
                                + (((VerticalSegment) mod.getVerticalSegmentChilds()
                                        .firstElement()).getX() - mod.getX()) / 2
                                - textContainer.getWidth() / 2;
                        // The right compartment has shifted, so the other text ("con" moves the
                        // uncertainty, "unc" moves the condition) is re-centred between the
                        // segment and the modifier's right edge. With the numbers above that is 95
                        // minus half its width.
                        if (type.equals("con") && mod.hasUncertainty()) {
                            mod.getUncertainty()
                                    .getDisplay()
                                    .setX(((VerticalSegment) mod
                                            .getVerticalSegmentChilds()
                                            .firstElement()).getX()
                                            + (mod.getX() + mod.getWidth() - ((VerticalSegment) mod
                                                    .getVerticalSegmentChilds()
                                                    .firstElement()).getX())
                                            / 2
                                            - mod.getUncertainty().getDisplay()
                                                    .getWidth() / 2);

                        } else if (type.equals("unc") && mod.hasCondition()) {
                            mod.getCondition()
                                    .getDisplay()
                                    .setX(((VerticalSegment) mod
                                            .getVerticalSegmentChilds()
                                            .firstElement()).getX()
                                            + (mod.getX() + mod.getWidth() - ((VerticalSegment) mod
                                                    .getVerticalSegmentChilds()
                                                    .firstElement()).getX())
                                            / 2
                                            - mod.getCondition().getDisplay()
                                                    .getWidth() / 2);
                        }
                    }
                    // The height check runs whether or not the width changed.
                    if (autosize
                            && (textContainer.getHeight() + 10 > mod.getHeight())) {
                        mod.setHeight(textContainer.getHeight() + 10);
                    }
                } else {
                    // Right compartment, from the segment to the modifier's right edge. The
                    // parent's width is read through textContainer, which is the same modifier.
                    xCenter = ((VerticalSegment) mod
                            .getVerticalSegmentChilds().firstElement()).getX()
                            + ((mod.getX() + textContainer.getParent()
                                    .getWidth()) - ((VerticalSegment) mod
                                    .getVerticalSegmentChilds().firstElement())
                                    .getX()) / 2;
                    x = xCenter - textContainer.getWidth() / 2;
                    LOGGER.info("re");

                    if (autosize
                            && (textContainer.getWidth() + 10 > mod.getX()
                                    + mod.getWidth()
                                    - ((VerticalSegment) mod
                                            .getVerticalSegmentChilds()
                                            .firstElement()).getX())) {
                        // Widening keeps the left compartment: the segment is set to the new right
                        // edge minus text width + 20. Example: mod x=0, width=100, segment x=60,
                        // text 45 wide (55 > 40) gives width 125, segment stays at 60, and text x
                        // = 60+32.5−22.5 = 70.
                        mod.setWidth(mod.getWidth()
                                - (mod.getX()
                                        + mod.getWidth()
                                        - ((VerticalSegment) mod
                                                .getVerticalSegmentChilds()
                                                .firstElement()).getX())
                                + textContainer.getWidth() + 20);
                        ((VerticalSegment) mod.getVerticalSegmentChilds()
                                .firstElement()).setX(mod.getX()
                                + mod.getWidth() - textContainer.getWidth()
                                - 20);
                        x = ((VerticalSegment) mod.getVerticalSegmentChilds()
                                .firstElement()).getX()
                                + (mod.getX() + mod.getWidth() - ((VerticalSegment) mod
                                        .getVerticalSegmentChilds().firstElement()).getX())
                                / 2 - textContainer.getWidth() / 2;
                        // The other text is re-centred in the left compartment, between mod.x and
                        // the segment.
                        if (type.equals("con") && mod.hasUncertainty()) {
                            mod.getUncertainty()
                                    .getDisplay()
                                    .setX(mod
                                            .getX()
                                            + (((VerticalSegment) mod
                                                    .getVerticalSegmentChilds()
                                                    .firstElement()).getX() - mod
                                                    .getX()) / 2
                                            - mod.getUncertainty().getDisplay()
                                                    .getWidth() / 2);

                        } else if (type.equals("unc") && mod.hasCondition()) {
                            mod.getCondition()
                                    .getDisplay()
                                    .setX(mod
                                            .getX()
                                            + (((VerticalSegment) mod
                                                    .getVerticalSegmentChilds()
                                                    .firstElement()).getX() - mod
                                                    .getX()) / 2
                                            - mod.getCondition().getDisplay()
                                                    .getWidth() / 2);
                        }
                    }
                    if (autosize
                            && (textContainer.getHeight() + 10 > mod.getHeight())) {
                        mod.setHeight(textContainer.getHeight() + 10);
                    }
                }
            }
        }
        // Reached for modifiers with no segment or one segment, and with two or more segments,
        // where x is still xpos and only y is centred. For a parent that is neither kind of
        // modifier, the requested (xpos, ypos) is returned unchanged.
        return new Point2D.Double(x, y);
    }
}

/*
 * Renders brainstorming cards and headline text by reusing a few SeeMe model elements that are
 * created once against a throwaway model. draw fits the card text into the card bounds, picks the
 * shared element that matches the card type, moves, resizes and renames it, then draws the element
 * and its name display at the fitted font size. createCardLayerComponent checks the card type
 * first and then builds a component that paints through this object. The static elements are
 * changed on every call, so each draw overwrites the position, size and name left by the previous
 * card.
 */
package tordalor.brainstorming.impl;

import de.privinia.brainstorming.IBrainstormingCard;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.DoubleDimension2D;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.model.structure.BasicElement;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;

import tordalor.brainstorming.IBrainTablePaintHelper;
import tordalor.brainstorming.IBrainstormingCardPainter;
import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.ICardLayerComponentFactory;
import tordalor.brainstorming.ISeeMeBrainstormingCard;
import tordalor.brainstorming.UnsupportedCardException;
import tordalor.brainstorming.canvas.CardLayerComponent;
import tordalor.brainstorming.util.TextLinesCreator;

public class DefaultSeeMeBrainstormingCardPainter implements IBrainstormingCardPainter, ICardLayerComponentFactory,
        IBrainTablePaintHelper {
    /**
     * Smallest font size the text fitting may fall back to; draw starts at FONT_MAX_SIZE and
     * passes both bounds to TextLinesCreator.
     */
    public static final int FONT_MIN_SIZE = 22;
    public static final int FONT_MAX_SIZE = 32;
    @Resource
    private IProfileManager profileManager;
    /**
     * Serves only as the owner of the template elements and of the headline text container below.
     */
    private final static Model DUMMY_MODEL = new Model();
    /**
     * There is one shared template per supported card type; draw overwrites its position, size and
     * name each time it paints a card of that type.
     */
    private static final BasicElement ACTIVITY_ELEMENT = BasicElement.createActivity(DUMMY_MODEL, 0d, 0d);
    private static final BasicElement ENTITY_ELEMENT = BasicElement.createEntity(DUMMY_MODEL, 0d, 0d);
    private static final BasicElement ROLE_ELEMENT = BasicElement.createRole(DUMMY_MODEL, 0d, 0d);
    private static final BasicElement META_ELEMENT = BasicElement.createMetaBasicElement(DUMMY_MODEL, 0d, 0d);
    private static final BasicModifier MODIFIER_ELEMENT = new BasicModifier(DUMMY_MODEL, 0d, 0d);
    /**
     * Assigned in the static block because it needs the dummy model's canvas connector and a
     * FREETEXT specification; only drawHeadlineText uses it.
     */
    private static final TextContainer TEXT_CONTAINER;

    static {
        CanvasConnector canvasConnector = DUMMY_MODEL.getCanvasConnector();
        Specifing spec = canvasConnector.getAttributeComponent().createSpecification("FREETEXT", "");
        TEXT_CONTAINER = TextContainer.createTextContainer(canvasConnector, 0.0, 0.0, spec, "FontOfHeadline");
    }

    @Override
    public void draw(ISeeMeBrainstormingCard card, Rectangle2D bounds, Graphics2D g, Transformation transformation)
            throws UnsupportedCardException {
        // Draws on a copy so that state changed by the element drawing does not leak into the
        // caller's Graphics2D; the copy is disposed at the end.
        g = (Graphics2D) g.create();
        IProfile viewProfile = profileManager.getViewProfile();

        // Leaves a 10-unit margin for text fitting, e.g. bounds of 200 x 100 give a 190 x 90 area.
        Dimension2D size = new DoubleDimension2D(bounds.getWidth() - 10, bounds.getHeight() - 10);
        Font font = new Font("MODERATIO", Font.PLAIN, FONT_MAX_SIZE);
        // Returns the wrapped lines plus the font size it settled on, given 22 and 32 as the
        // allowed range.
        TextLinesCreator.TextLines lines = TextLinesCreator.buildTextLines(card.getText(), size, font, FONT_MIN_SIZE, FONT_MAX_SIZE);
        // Lines are joined with newlines so that the element name carries the line breaks.
        String text = StringUtils.join(lines.getLines(), "\n");

        // Throws UnsupportedCardException for an unknown type before any drawing takes place.
        Element element = getElement(card);
        element.setPosition(bounds.getX(), bounds.getY());
        element.setWidth(bounds.getWidth());
        element.setHeight(bounds.getHeight());
        element.setName(text);
        // The element is drawn first and its name display afterwards, so the fitted text is
        // painted on top of the shape.
        element.draw(transformation, g, viewProfile);
        TextContainer display = element.getName().getDisplay();
        display.setFormatIndependent(true);

        // The fitted size is rounded to a whole number, e.g. 24.6 becomes 25.
        display.setFontSize(Math.round(lines.getFontSize()));
        display.draw(transformation, g, viewProfile);

        g.dispose();
    }

    /**
     * Tests the type in a fixed order (activity, entity, role, meta element, modifier) and returns
     * the template for the first match.
     */
    private Element getElement(IBrainstormingCard card) throws UnsupportedCardException {
        String cardType = card.getCardType();
        if (ElementTypes.isActivity(cardType))
            return ACTIVITY_ELEMENT;
        else if (ElementTypes.isEntity(cardType))
            return ENTITY_ELEMENT;
        else if (ElementTypes.isRole(cardType))
            return ROLE_ELEMENT;
        else if (ElementTypes.isMetaBasicElement(cardType))
            return META_ELEMENT;
        else if (ElementTypes.isModifier(cardType))
            return MODIFIER_ELEMENT;
        else {
            throw new UnsupportedCardException("Card Type '" + cardType + "' not supported");
        }
    }

    @Override
    public CardLayerComponent createCardLayerComponent(ICardAreaController cardAreaController,
            ISeeMeBrainstormingCard card, Rectangle2D pos) throws UnsupportedCardException {
        // fails early for unsupported card types
        getElement(card);
        // The component receives this object as its painter, so its card is later drawn by draw.
        CardLayerComponent cardLayerComponent = new CardLayerComponent(card, this, cardAreaController);
        cardLayerComponent.setFrame(pos);
        return cardLayerComponent;
    }

    @Override
    public void drawHeadlineText(Graphics2D g2d, Rectangle2D bounds, String text, Transformation transformation) {
        // The shared container's text and position are overwritten on every call; only the
        // top-left corner of bounds is used.
        TEXT_CONTAINER.setText(text);
        TEXT_CONTAINER.setX(bounds.getMinX());
        TEXT_CONTAINER.setY(bounds.getMinY());
        TEXT_CONTAINER.draw(transformation, g2d, profileManager.getViewProfile());
    }
}

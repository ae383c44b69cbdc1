/*
 * Creates a brainstorming card as a model element and fits its text onto it. Once the superclass
 * execute succeeds, execute positions and sizes the created element from the given bounds, or from
 * a 200 by 100 rectangle at the origin when none are given, and embeds it. setText then breaks the
 * text into lines for the card's inner area and picks a font size between 22 and 32. When the text
 * does not fit completely, the full text is also placed in a hidden comment near the card. The
 * joined lines become the card's condition or name, and that text's display is then formatted.
 */
package tordalor.brainstorming.message;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang.StringUtils;

import seeme.commons.geo.DoubleDimension2D;
import seeme.commons.message.IMessage;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.CreateNewCommentMessageWithAlignment;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.plugin.PlugInClass;

import tordalor.brainstorming.util.TextLinesCreator;
import tordalor.quickformat.message.ChangeTextContainerFormatMessage;

@PlugInClass(extensionName = "seeme-plugin-BrainstormingReloaded")
public class CreateBrainstormingCardMessage extends CreateBasicElementMessage {

	private static final long serialVersionUID = -6019632355316692449L;

	/** min font-size (used when the text is long). */
	public static final int FONT_MIN_SIZE = 22;

	/** max font-size */
	public static final int FONT_MAX_SIZE = 32;

	public static final int COMMENT_OFFSET_X = -30;
	public static final int COMMENT_OFFSET_Y = -30;

	public final static Rectangle2D DEFAULT_CARD_BOUNDS = new Rectangle2D.Double(0, 0, 200, 100);

	private final String text;
	/**
	 * Being transient, bounds is not serialized, so it is null after deserialization and execute
	 * then uses DEFAULT_CARD_BOUNDS.
	 */
	private transient Rectangle2D bounds;

	public CreateBrainstormingCardMessage(String type, String text, Rectangle2D bounds) {
		// The coordinates passed here are overridden in execute by the corner of the bounds.
		super(type, -1.0, -1.0);
		this.bounds = bounds;
		this.text = text;
	}

	@Override
	public boolean execute() {

		if (!super.execute()) {
			return false;
		}

		Element element = getCreatedElement();
		if (bounds == null) {
			bounds = DEFAULT_CARD_BOUNDS;
		}

		Point2D.Double pos = new Point2D.Double(bounds.getX(), bounds.getY());
		double x = pos.getX();
		double y = pos.getY();

		element.setPosition(x, y);
		element.setWidth(bounds.getWidth());
		element.setHeight(bounds.getHeight());

		element.embedIfPossible();

		// The text area is 10 units smaller than the card in each direction, e.g. a 200 by 100
		// card gives 190 by 90 for the lines.
		setText(element, text, bounds.getWidth() - 10, bounds.getHeight() - 10);
		return true;
	}

	public void replay() {
		// replaying is not supported
	}

	/** sets the text of a card. text will be split into different lines. by this the fontSize will be chosen. */
	private void setText(Element element, String text, double width, double height) {

		Dimension2D size = new DoubleDimension2D(width, height);

		// The font is created at the maximum size; the size actually chosen comes back through
		// lines.getFontSize() and is applied by the format message below.
		Font font = new Font("MODERATIO", Font.PLAIN, FONT_MAX_SIZE);
		TextLinesCreator.TextLines lines = TextLinesCreator.buildTextLines(text, size, font, FONT_MIN_SIZE,
				FONT_MAX_SIZE);
		String formated = StringUtils.join(lines.getLines(), "\n");

		// if oversized --> create hidden comment with text
		if (!lines.isComplete()) {
			Defaults defaults = element.getModel().getDefaults();
			Font commentFont = defaults.getFont("FontOfComment");
			Dimension2D commentSize = new DoubleDimension2D(width * 3, -1);
			TextLinesCreator.TextLines commentLines = TextLinesCreator.buildTextLines(text, commentSize, commentFont,
					commentFont.getSize(), commentFont.getSize());
			String comment = StringUtils.join(commentLines.getLines(), "\n");

			IElementCreationMessage commentMessage = new CreateNewCommentMessageWithAlignment(element, comment,
					element.getX() + COMMENT_OFFSET_X, element.getY() + COMMENT_OFFSET_Y, 1, null);
			commentMessage.execute();
			// The comment is hidden right after creation, so it exists in the model without
			// showing.
			IMessage hideMessage = new HideElementMessage(commentMessage.getCreatedElement());
			hideMessage.execute();
		}

		TextContainer tc;
		// Modifier cards store their text as the condition and other types as the name; the
		// display container of the matching specification is the one that is formatted.
		if (ElementTypes.isBasicModifier(getType())) {
			((BasicModifier) element).setCondition(formated);
			tc = element.getSpecification("CONDITION").getDisplay(); //$NON-NLS-1$
		} else {
			element.setName(formated);
			tc = element.getSpecification("NAME").getDisplay(); //$NON-NLS-1$
		}

		Collection<TextContainer> textContainers = new ArrayList<TextContainer>();

		textContainers.add(tc);

		// The font size is rounded to a whole number, e.g. 27.6 becomes 28.
		IMessage formatMessage = new ChangeTextContainerFormatMessage(textContainers, 64, 1,
				Math.round(lines.getFontSize()), Color.RED);
		formatMessage.execute();
	}
}

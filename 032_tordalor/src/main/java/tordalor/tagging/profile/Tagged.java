package tordalor.tagging.profile;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.apache.commons.lang.StringUtils;

import plugins.Tagging;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IElement;
import seeme.commons.profile.DecorationStep;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.extensible.ElementExtension;
import seeme.profiles.Default;

/**
 * View profile that writes the tags of an element below it, as long as the tags of the
 * element are shown (see {@link Tagging#VISIBLE}).
 */
public class Tagged extends Default {

	/**
	 * Colour of the tags on the canvas.
	 */
	private static final Color TAG_COLOR = new Color(0, 128, 0);

	public Tagged() {
		itsName = SeeMeResourceGrabber.getText(Tagging.class, "profile.tagged.name");
		itsDescription = SeeMeResourceGrabber.getText(Tagging.class, "profile.tagged.description");
	}

	/**
	 * @param element
	 *            an element
	 * @return the tags shown for the element: its fixed tags, then its other tags, separated by
	 *         spaces; "" if it has none or they are hidden
	 */
	public static String getShownTags(Element element) {
		ElementExtension ext = Tagging.getTaggingExtension(element);
		// An element whose tags are hidden gets "", so nothing is drawn for it.
		if (!ext.getBoolean(Tagging.VISIBLE)) {
			return "";
		}
		// The fixed tags come first, then the others, with whitespace collapsed: "a " and " b  c"
		// give "a b c".
		String tags = StringUtils.join(StringUtils.split(ext.getValue(Tagging.FTAG) + " " + ext.getValue(Tagging.TAG)), " ");
		String none = SeeMeResourceGrabber.getText(Tagging.class, "tag.none.available");
		// An element carrying only the placeholder text ends up with "" and draws nothing.
		return StringUtils.remove(tags, none).trim();
	}

	@Override
	public void drawDecoration(Graphics2D g2D, IElement _element, Transformation transformation, DecorationStep step) {
		// Drawn only in the AFTER step, only for model elements, and never for the canvas
		// connector.
		if (step != DecorationStep.AFTER || !(_element instanceof Element) || ElementTypes.isCanvasConnector(_element)) {
			return;
		}
		Element element = (Element) _element;
		String tags = getShownTags(element);
		if (tags.length() == 0) {
			return;
		}
		Rectangle bounds = transformation.toView(element.getBounds());
		// Drawing happens on a copy, so the font and colour set here do not reach later drawing;
		// the copy is disposed at the end.
		Graphics2D g = (Graphics2D) g2D.create();
		// 10 points at zoom 1. Zoom 0.5 gives 5, and zoom 0.05 gives 0, which is raised to 1.
		int size = Math.max(1, (int) (10 * transformation.getZoom()));
		g.setFont(new Font("SansSerif", Font.ITALIC, size));
		g.setColor(TAG_COLOR);
		// written just below the element, starting at its left edge
		g.drawString(tags, bounds.x, bounds.y + bounds.height + g.getFontMetrics().getAscent() + 2);
		g.dispose();
	}
}

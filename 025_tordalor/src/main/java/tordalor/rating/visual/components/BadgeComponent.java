package tordalor.rating.visual.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

/**
 * A round badge with the number of ratings, sitting on the upper right corner of the element.
 */
public class BadgeComponent extends RatingVisualComponent {

	private static final long serialVersionUID = 5873015402567512866L;

	/**
	 * Diameter of the badge in model units; it grows with the zoom like the element.
	 */
	private static final double BADGE_SIZE = 18;

	private static final Color BADGE_COLOR = new Color(200, 0, 0);

	public BadgeComponent(Element element) {
		super(element);
	}

	/**
	 * The badge is centred on the element's upper right corner.
	 */
	@Override
	public void checkBounds() {
		setRect(element.getX() + element.getWidth() - BADGE_SIZE / 2, element.getY() - BADGE_SIZE / 2,
				BADGE_SIZE, BADGE_SIZE);
	}

	@Override
	public void paint(Graphics2D g, Transformation trans) {
		String text = String.valueOf(rating);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Font size is 60% of the badge diameter in view pixels, at least 1 so a tiny zoom never
		// asks for a zero-size font; e.g. 18 units at zoom 1 give 10.8, cut to 10.
		g.setFont(new Font("SansSerif", Font.BOLD, Math.max(1, (int) trans.toView(BADGE_SIZE * 0.6))));
		FontMetrics metrics = g.getFontMetrics();

		Rectangle rect = trans.toView(this);
		// Numbers wider than the circle stretch the badge sideways around its centre.
		int width = Math.max(rect.width, metrics.stringWidth(text) + rect.height / 2);
		int x = rect.x + rect.width / 2 - width / 2;

		g.setColor(BADGE_COLOR);
		// Arcs as large as the height make both ends fully round; while width equals height the
		// badge is a plain circle.
		g.fillRoundRect(x, rect.y, width, rect.height, rect.height, rect.height);
		g.setColor(Color.WHITE);
		g.setStroke(new BasicStroke(1.5f));
		// The white ring is drawn after the fill so it lies over the fill's edge.
		g.drawRoundRect(x, rect.y, width, rect.height, rect.height, rect.height);

		int textX = x + (width - metrics.stringWidth(text)) / 2;
		// Centres the line box vertically, then moves down by the ascent to reach the baseline.
		int textY = rect.y + (rect.height - metrics.getHeight()) / 2 + metrics.getAscent();
		g.drawString(text, textX, textY);
	}
}

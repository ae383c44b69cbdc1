package tordalor.rating.visual.components;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import org.apache.commons.lang.StringUtils;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;

/**
 * Shows the question of the current voting in the upper left corner of the canvas, in a fixed
 * size whatever the zoom. Nothing is drawn while the text is empty.
 */
public class TextComponent extends LayerComponent {

	private static final long serialVersionUID = -3600949468767627236L;

	private static final int MARGIN = 10;
	private static final int PADDING = 4;

	private static final Font FONT = new Font("SansSerif", Font.BOLD, 16);

	private String text = "";

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void paint(Graphics2D g, Transformation trans) {
		// Null, empty and whitespace-only text all draw nothing.
		if (StringUtils.isBlank(text)) {
			return;
		}
		g.setFont(FONT);
		FontMetrics metrics = g.getFontMetrics();
		// The box is sized from the metrics of FONT, so the font has to be set first.
		int width = metrics.stringWidth(text) + 2 * PADDING;
		int height = metrics.getHeight() + 2 * PADDING;

		g.setColor(new Color(255, 255, 225));
		// Drawn at fixed view pixels without the transformation, so the box stays in the canvas
		// corner at any zoom.
		g.fillRect(MARGIN, MARGIN, width, height);
		g.setColor(Color.GRAY);
		g.drawRect(MARGIN, MARGIN, width, height);
		g.setColor(Color.BLACK);
		// Baseline is the box top plus padding plus ascent, so the text sits inside the padding.
		g.drawString(text, MARGIN + PADDING, MARGIN + PADDING + metrics.getAscent());
	}

	/**
	 * The text only shows; it takes no clicks.
	 */
	@Override
	public boolean isPermeable() {
		return true;
	}
}

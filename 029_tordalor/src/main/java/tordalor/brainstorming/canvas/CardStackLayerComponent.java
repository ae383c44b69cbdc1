package tordalor.brainstorming.canvas;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.ICardStackAreaController;
import tordalor.brainstorming.ctx.BrainstormingReloadedContext;

/**
 * The place of a brain table where cards wait that found no free cell. It paints the stack area
 * and the number of cards on it; the cards themselves lie on the card layer above it.
 */
public class CardStackLayerComponent extends LayerComponent {

	private static final long serialVersionUID = -4209646035307936493L;

	private final ICardStackAreaController cardStackAreaController;

	public CardStackLayerComponent(ICardStackAreaController cardStackAreaController) {
		this.cardStackAreaController = cardStackAreaController;
	}

	@Override
	public void paint(Graphics2D g, Transformation trans) {
		// Read on every paint, so a changed setting shows at the next repaint.
		Color color = GenericContextFactory.getContext(BrainstormingReloadedContext.class).getSettings()
				.getCardStackColor();
		Rectangle r = trans.toView(this);
		g.setColor(color);
		// Corner arc of 10 view pixels at every zoom.
		g.drawRoundRect(r.x, r.y, r.width, r.height, 10, 10);

		int count = cardStackAreaController.getCardStack().size();
		// An empty stack shows only its outline.
		if (count == 0) {
			return;
		}
		// the number is written below the cards, in the strip the stack has beyond one cell
		String text = String.valueOf(count);
		// 14 document units scaled to the view, never below 8; at scale 0.25, 3.5 becomes 3 and
		// then 8.
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, (int) trans.toView(14d))));
		FontMetrics fm = g.getFontMetrics();
		// Right-aligned 4 pixels from the right edge, with the descent plus 2 pixels free at the
		// bottom.
		g.drawString(text, r.x + r.width - fm.stringWidth(text) - 4, r.y + r.height - fm.getDescent() - 2);
	}

	@Override
	public boolean isPermeable() {
		return true;
	}
}

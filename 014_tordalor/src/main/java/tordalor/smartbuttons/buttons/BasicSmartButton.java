/*
 * Base for a square smart button drawn on the smart-buttons layer and tied to the ButtonSet that
 * created it. It paints a framed box, dark gray when enabled and red when not, with a light gray
 * inside and either a centered image or the caption. A release runs performOperation only while
 * the button is enabled, after clearing the select tracker's smartSelection flag.
 */
package tordalor.smartbuttons.buttons;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.Tracker;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public abstract class BasicSmartButton extends LayerComponent {
	private static final long serialVersionUID = 7047021464858481056L;

	/**
	 * Used for both width and height, so a button is a 30 by 30 square unless a subclass changes
	 * its size.
	 */
	public static final int SMARTBUTTONWIDTH = 30;

	public static final int SMARTBUTTONMARGIN = 5;

	protected ButtonSet buttonSet;

	private Image image;

	protected String caption = "?";

	protected Color color = Color.BLACK;

	public BasicSmartButton(ButtonSet context) {
		this.buttonSet = context;
		height = SMARTBUTTONWIDTH;
		width = SMARTBUTTONWIDTH;
	}

	public void paint(Graphics2D g, Transformation trans) {
		g.setFont(new Font("SansSerif", Font.PLAIN, 10));
		g.setStroke(new BasicStroke());
		g.setColor(Color.BLACK);
		g.draw(this);
		if (enabled())
			g.setColor(Color.DARK_GRAY);
		else
			g.setColor(Color.RED);
		g.fill(this);
		// Each side is inset by 2: a 30 px button at (0, 0) gets an inner rectangle at (2, 2) of
		// size 26, which leaves a 2 px colored border.
		Rectangle2D.Double innerRect = new Rectangle2D.Double(this.x + 2, this.y + 2, width
				- 4, height - 4);
		g.setColor(Color.LIGHT_GRAY);
		g.fill(innerRect);

		if (this.image != null) {
			// Centers the image on the button; for example, a 16 px wide icon on a button centered
			// at x 115 starts at x 107.
			int x = (int) getCenterX()
					- this.image.getWidth(SeeMeContextFactory.getContext().getMainView()) / 2;
			int y = (int) getCenterY()
					- this.image.getHeight(SeeMeContextFactory.getContext().getMainView()) / 2;
			g.drawImage(this.image, x, y, SeeMeContextFactory.getContext().getMainView());
		} else {
			g.setColor(this.color);
			// Without an image, the caption is drawn 10 px right of and 20 px below the top-left
			// corner.
			g.drawString(this.caption, (int) this.x + 10, (int) this.y + 20);
		}
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setCaption(String cap) {
		this.caption = cap;
	}

	/**
	 * Does nothing here; BasicDragButton overrides it to drop its start event.
	 */
	public void cleanup() {
		// ignore
	}

	/**
	 * Called on mouse release of the button while it is enabled.
	 * 
	 * @param event
	 */
	public abstract void performOperation(IDocMouseEvent event);

	public void mouseReleased(IDocMouseEvent e) {
		if (enabled()) {
			Tracker tracker = SeeMeContextFactory.getContext().getController().getCurrentTracker();
			if (tracker instanceof SelectTracker) {
				final SelectTracker t = ((SelectTracker) tracker);
				if (t.smartSelection)
					t.smartSelection = false;
			}
			performOperation(e);
		}
	}

	/**
	 * Returns true here, so a button is shown red and ignores releases only where a subclass
	 * overrides this.
	 */
	protected boolean enabled() {
		return true;
	}
}

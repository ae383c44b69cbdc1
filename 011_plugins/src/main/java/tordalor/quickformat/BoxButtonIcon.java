package tordalor.quickformat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A filled box in the foreground colour of the component that shows it, framed in dark grey; on
 * the colour button of the format bar it shows the colour that a click applies. A disabled
 * component shows only the frame.
 */
public class BoxButtonIcon implements Icon {

	private final int itsWidth;
	private final int itsHeight;

	public BoxButtonIcon(int aWidth, int aHeight) {
		itsWidth = aWidth;
		itsHeight = aHeight;
	}

	public int getIconWidth() {
		return itsWidth;
	}

	public int getIconHeight() {
		return itsHeight;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Restored at the end so later painting uses the colour it had before.
		Color previous = g.getColor();
		if (c.isEnabled()) {
			g.setColor(c.getForeground());
			g.fillRect(x, y, itsWidth, itsHeight);
		}
		g.setColor(Color.DARK_GRAY);
		// drawRect covers width plus one pixel, so minus 1 keeps the frame inside the icon: 16
		// wide spans x to x + 15.
		g.drawRect(x, y, itsWidth - 1, itsHeight - 1);
		g.setColor(previous);
	}
}

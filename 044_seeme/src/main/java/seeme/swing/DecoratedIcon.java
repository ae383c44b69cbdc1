package seeme.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon followed by a small decoration icon on its right, vertically centred, e.g. a triangle
 * that shows that a tool bar section can be expanded or folded.
 */
public class DecoratedIcon implements Icon {

	/**
	 * Never null-checked, so the icon passed in must not be null.
	 */
	private final Icon itsIcon;

	private Icon itsDecoration;

	public DecoratedIcon(Icon aIcon) {
		itsIcon = aIcon;
	}

	public void setDecoration(Icon aDecoration) {
		itsDecoration = aDecoration;
	}

	public Icon getDecoration() {
		return itsDecoration;
	}

	public int getIconWidth() {
		// Example: an icon of 16x16 with a decoration of 7x4 gives 23 wide and 16 high.
		return itsIcon.getIconWidth() + (itsDecoration == null ? 0 : itsDecoration.getIconWidth());
	}

	public int getIconHeight() {
		return Math.max(itsIcon.getIconHeight(), itsDecoration == null ? 0 : itsDecoration.getIconHeight());
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		int height = getIconHeight();
		// Integer division rounds down when centring. In the example the decoration is drawn 6
		// pixels down.
		itsIcon.paintIcon(c, g, x, y + (height - itsIcon.getIconHeight()) / 2);
		if (itsDecoration != null) {
			itsDecoration.paintIcon(c, g, x + itsIcon.getIconWidth(), y + (height - itsDecoration.getIconHeight()) / 2);
		}
	}
}

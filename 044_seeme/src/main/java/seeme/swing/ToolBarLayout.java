package seeme.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * A box layout for a tool bar that turns with it: the given axis is used while the tool bar is
 * horizontal, the other one while it is docked vertically.
 */
public class ToolBarLayout implements LayoutManager2, PropertyChangeListener {

	private final JToolBar itsToolBar;

	private final int itsHorizontalAxis;

	private BoxLayout itsLayout;

	/**
	 * @param aToolBar the tool bar laid out
	 * @param aAxis the {@link BoxLayout} axis while the tool bar is horizontal, e.g.
	 *            {@link BoxLayout#X_AXIS}
	 */
	public ToolBarLayout(JToolBar aToolBar, int aAxis) {
		itsToolBar = aToolBar;
		itsHorizontalAxis = aAxis;
		// This layout must be set on aToolBar itself. BoxLayout rejects any other container.
		itsLayout = new BoxLayout(aToolBar, currentAxis());
		// Only orientation changes reach propertyChange.
		aToolBar.addPropertyChangeListener("orientation", this);
	}

	private int currentAxis() {
		if (itsToolBar.getOrientation() == SwingConstants.HORIZONTAL) {
			return itsHorizontalAxis;
		}
		// When vertical, X_AXIS and LINE_AXIS become Y_AXIS. Any other axis, including PAGE_AXIS,
		// becomes X_AXIS.
		return itsHorizontalAxis == BoxLayout.X_AXIS || itsHorizontalAxis == BoxLayout.LINE_AXIS
				? BoxLayout.Y_AXIS : BoxLayout.X_AXIS;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// A BoxLayout keeps its axis for good, so a new one is built. revalidate then lays the
		// tool bar out again.
		itsLayout = new BoxLayout(itsToolBar, currentAxis());
		itsToolBar.revalidate();
	}

	public void addLayoutComponent(String name, Component comp) {
		// Calls go to the current BoxLayout, which is replaced whenever the orientation changes.
		itsLayout.addLayoutComponent(name, comp);
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		itsLayout.addLayoutComponent(comp, constraints);
	}

	public void removeLayoutComponent(Component comp) {
		itsLayout.removeLayoutComponent(comp);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return itsLayout.preferredLayoutSize(parent);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return itsLayout.minimumLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container target) {
		return itsLayout.maximumLayoutSize(target);
	}

	public float getLayoutAlignmentX(Container target) {
		return itsLayout.getLayoutAlignmentX(target);
	}

	public float getLayoutAlignmentY(Container target) {
		return itsLayout.getLayoutAlignmentY(target);
	}

	public void invalidateLayout(Container target) {
		itsLayout.invalidateLayout(target);
	}

	public void layoutContainer(Container parent) {
		itsLayout.layoutContainer(parent);
	}
}

package seeme.gui.inspector;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * The thin bar on the left edge of the {@link InspectorPanel}: dragging it changes the width of
 * the panel, a double click shows or hides the inspectors.
 */
public class InspectorPanelResizer extends JComponent
{
	private static final long serialVersionUID = -2911937418640180307L;

	private static final int WIDTH = 6;

	private final InspectorPanel itsPanel;

	/** x of the last drag position on the screen */
	private int itsLastX;

	public InspectorPanelResizer(final InspectorPanel aPanel)
	{
		itsPanel = aPanel;
		// The width is fixed; the height of 1 is only a minimum that the layout stretches.
		setPreferredSize(new Dimension(WIDTH, 1));
		setMinimumSize(new Dimension(WIDTH, 1));
		setBorder(BorderFactory.createRaisedBevelBorder());
		setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));

		MouseAdapter mouse = new MouseAdapter()
		{
			@Override
			public void mousePressed(final MouseEvent e)
			{
				// Screen coordinates, since the bar moves as the panel resizes and its own
				// coordinates would shift under the mouse.
				itsLastX = e.getXOnScreen();
			}

			@Override
			public void mouseDragged(final MouseEvent e)
			{
				// The bar is on the left edge: dragging to the left widens the panel.
				int resize = itsLastX - e.getXOnScreen();
				// When the panel refuses a resize, itsLastX is kept, so the next drag measures
				// from the last accepted point: a drag from 500 to 490 widens the panel by 10.
				if (resize != 0 && itsPanel.isInspectorPanelVisible() && itsPanel.resizePanel(resize)) {
					itsLastX = e.getXOnScreen();
				}
			}

			@Override
			public void mouseClicked(final MouseEvent e)
			{
				if (e.getClickCount() == 2) {
					itsPanel.setInspectorPanelVisible(!itsPanel.isInspectorPanelVisible());
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	@Override
	protected void paintComponent(final java.awt.Graphics g)
	{
		// Light grey when no background is set.
		g.setColor(getBackground() != null ? getBackground() : java.awt.Color.lightGray);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}

package seeme.canvas;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Scroll pane of a canvas whose scroll bars mark the reach of the model, that is the part of the
 * document where the model's elements lie, so the user sees where to scroll to. The marks are
 * drawn only while the canvas says {@link Canvas#isModelReachVisible()}.
 */
public class ModelSizeAwareScollPane extends JScrollPane
{
	private static final long serialVersionUID = -3417962043620744211L;

	private static final Color REACH_COLOR = new Color(100, 130, 220, 90);

	private final Canvas itsCanvas;

	/**
	 * @param aCanvas the canvas shown in this scroll pane; it sets itself as the viewport view
	 */
	public ModelSizeAwareScollPane(Canvas aCanvas)
	{
		// The canvas is not set as the viewport view here.
		itsCanvas = aCanvas;
	}

	@Override
	public JScrollBar createHorizontalScrollBar()
	{
		return new ReachScrollBar(JScrollBar.HORIZONTAL);
	}

	@Override
	public JScrollBar createVerticalScrollBar()
	{
		return new ReachScrollBar(JScrollBar.VERTICAL);
	}

	/**
	 * @return the bounds of the model in view coordinates, or null if there is nothing to mark
	 */
	private Rectangle getModelReach()
	{
		// The JScrollPane constructor creates the scroll bars, and so may paint, before itsCanvas
		// is assigned, hence the null check.
		if (itsCanvas == null || !itsCanvas.isModelReachVisible() || itsCanvas.getModel() == null)
		{
			return null;
		}
		Rectangle2D bounds = itsCanvas.getModel().getBounds();
		if (bounds == null || bounds.isEmpty())
		{
			return null;
		}
		return itsCanvas.getTransformation().toView(bounds);
	}

	/**
	 * A scroll bar that paints the model's reach as a band over its track, in proportion to the
	 * scroll range.
	 */
	private class ReachScrollBar extends ScrollBar
	{
		private static final long serialVersionUID = 7000744052473512014L;

		ReachScrollBar(int orientation)
		{
			super(orientation);
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			Rectangle reach = getModelReach();
			// A range of zero would divide by zero in the scale.
			int range = getMaximum() - getMinimum();
			if (reach == null || range <= 0)
			{
				return;
			}
			g.setColor(REACH_COLOR);
			if (getOrientation() == HORIZONTAL)
			{
				// Example: width 200 and range 1000 give scale 0.2. A reach at x 300, width 50,
				// minimum 0 is then painted from pixel 60, 10 pixels long.
				double scale = (double) getWidth() / range;
				int from = (int) ((reach.x - getMinimum()) * scale);
				// At least 2 pixels, so a small model still leaves a visible mark.
				int length = Math.max(2, (int) (reach.width * scale));
				g.fillRect(from, 0, length, getHeight());
			}
			else
			{
				double scale = (double) getHeight() / range;
				int from = (int) ((reach.y - getMinimum()) * scale);
				int length = Math.max(2, (int) (reach.height * scale));
				g.fillRect(0, from, getWidth(), length);
			}
		}
	}
}

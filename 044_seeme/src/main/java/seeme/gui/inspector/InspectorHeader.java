/*
 * Fixed-height title strip of an Inspector that paints an open/closed triangle, the title, and
 * up/down arrows when the owning InspectorPanel allows a move. A mouse release in the rightmost
 * two 20-pixel squares asks that panel to move the inspector up or down; a release anywhere else
 * toggles the body. Painting and clicks both reach the panel through the inspector, so one must be
 * set before the header is shown.
 */
package seeme.gui.inspector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class InspectorHeader extends JComponent
{
	private static final long serialVersionUID = 2589653749410145644L;

	private static final int HEADER_HEIGHT = 20;

	private Inspector itsInspector;

	public InspectorHeader(final Inspector itsInspector)
	{
		super();

		this.itsInspector = itsInspector;
		// The preferred width is taken from the inspector's preferred size at construction time,
		// before the header has been added; the minimum width of 1 lets the layout shrink it.
		setPreferredSize(new Dimension((int)itsInspector.getPreferredSize().getWidth(), HEADER_HEIGHT));
		setMinimumSize(new Dimension(1, HEADER_HEIGHT));

		addMouseListener(new MouseAdapter()
		{

			@Override
			public void mouseReleased(final MouseEvent e)
			{
				// Hit zones span the full 20-pixel height; with width 200 the up zone covers x
				// 160–179 and the down zone x 180–199.
				Rectangle upRect = new Rectangle(getWidth() - 40, 0, 20, 20);
				Rectangle downRect = new Rectangle(getWidth() - 20, 0, 20, 20);
				if (upRect.contains(e.getPoint())) {
					getInspector().getInspectorPanel().moveInspectorUp(getInspector());
				} else if (downRect.contains(e.getPoint())) {
					getInspector().getInspectorPanel().moveInspectorDown(getInspector());
				} else {
					getInspector().setBodyVisible(!getInspector().isBodyVisible());
				}
			}

		});
	}

	public Inspector getInspector()
	{
		return itsInspector;
	}

	public void paintComponent(final Graphics g)
	{

		g.setColor(Color.gray);
		g.fillRect(0, 0, getWidth(), getHeight());
		Polygon triangle = new Polygon();
		// An open body draws a downward triangle and a closed one draws a triangle pointing right,
		// both inside the left 20 pixels.
		if (itsInspector.isBodyVisible()) {
			triangle.addPoint(5, 5);
			triangle.addPoint(15, 5);
			triangle.addPoint(10, 15);
		} else {
			triangle.addPoint(5, 5);
			triangle.addPoint(5, 15);
			triangle.addPoint(15, 10);
		}
		g.setColor(Color.black);
		g.fillPolygon(triangle);
		// The title starts at x 20, right of the triangle, with its baseline at y 15.
		g.drawString(itsInspector.getTitle(), 20, 15);

		// The upward arrow spans x width-35 to width-25, centered in the up hit zone.
		if (itsInspector.getInspectorPanel().isMoveable(itsInspector, true)) {
			triangle = new Polygon();
			int startx = getWidth() - 35;
			triangle.addPoint(startx + 5, 5);
			triangle.addPoint(startx, 15);
			triangle.addPoint(startx + 10, 15);

			g.fillPolygon(triangle);
		}

		if (itsInspector.getInspectorPanel().isMoveable(itsInspector,false)) {
			triangle = new Polygon();
			// The downward arrow spans x width-15 to width-5, centered in the down hit zone.
			int startx = getWidth() - 15;
			triangle.addPoint(startx, 5);
			triangle.addPoint(startx + 10, 5);
			triangle.addPoint(startx + 5, 15);

			g.fillPolygon(triangle);
		}
		
	}

}

/*
 * Moves the canvas view center for each drag value, using lastPoint as the reference point;
 * performOperation clears that reference after the base handling.
 */
package tordalor.smartbuttons.buttons;

import java.awt.geom.Point2D;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * PanDragButton is a @see BasicDragButton, which moves the canvas view. 
 *
 */
public class PanDragButton extends BasicDragButton {

	private static final long serialVersionUID = 1L;
	private Point2D.Double lastPoint;
	private Point2D.Double newPoint;
	
	public PanDragButton(ButtonSet context) {
		super(context);
		setCaption("P");
		setImage(SeeMeResourceGrabber.getAnyIcon("DragCursor.gif").getImage());
	}

	@Override
	public void performValueOperation(double x, double y) {
		if (lastPoint == null) {
			lastPoint = new Point2D.Double(0, 0);
		}
		buttonSet.event.getModel().deselectAllDividers();
		newPoint = new Point2D.Double(x, y);
		// lastPoint is (0, 0) after a reset, and the next line sets it to newPoint plus
		// moveVector, which is lastPoint again; so for x = 10, y = -4 the view center moves by
		// (-10, 4).
		Point2D.Double moveVector = new Point2D.Double(lastPoint.x - newPoint.x, lastPoint.y - newPoint.y);
		lastPoint.setLocation(new Point2D.Double(newPoint.getX() + moveVector.getX(), newPoint.getY() + moveVector.getY()));
		buttonSet.event.getCanvas().moveViewCenter(moveVector);
		}

	@Override
	public void performOperation(IDocMouseEvent e) {
		super.performOperation(e);
		lastPoint = null;		
	}
}

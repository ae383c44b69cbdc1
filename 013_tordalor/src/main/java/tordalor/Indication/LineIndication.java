/*
 * Draws the element's transformed shape as a zoom-scaled line in the over-edge color, clipped to
 * its parent's shape. The graphics state is saved by initPainting and restored by resetGraphics.
 */
package tordalor.Indication;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

public class LineIndication extends IndicationComponent {

	private static final long serialVersionUID = 3397483108305273771L;
	
	public LineIndication(Element element) {
		super(element);
		
		// Replaces the base bounds with a strip starting 10 units left of and above the element,
		// 20 units wider than it and a fixed 15 tall.
		this.setRect(new Rectangle(((int)element.getX())-10, ((int)element.getY()) -10 , ((int) element.getWidth())+20, 15));
	}
	
	@Override
	public void paint(Graphics2D g2D, Transformation trans) {		
		super.initPainting(g2D, trans);
		// Shapes are empty when the element is deleted, and nothing has been changed on g2D yet,
		// so returning here needs no reset.
		if (shapes.isEmpty())
			return;
		g2D.setColor(indicationColor.getOverEdgeIndicationColor());
		strokeWidth = (float)(4.0*trans.getZoom());
        g2D.setStroke(new BasicStroke(strokeWidth));
        g2D.clip(getClippingArea());
		g2D.draw(shapes.get(0));
		super.resetGraphics(g2D);
	}


	@Override
	public Area getClippingArea() {
		Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();
		// The parent's full shape is the clip, with no overlapping elements subtracted; the
		// element must have a parent.
		clippingArea = new Area( element.getParent().getShape(trans));
		return clippingArea;
	}




}

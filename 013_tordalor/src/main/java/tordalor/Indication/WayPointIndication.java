/*
 * Highlights one relation point: a translucent grey disc with an outlined rim at the point, and
 * two thick segments running from the rim toward the points before and after it. The owning
 * relation is fetched once in the constructor, while each paint reads the point and its neighbours
 * again and converts them to view coordinates. The painted bounds are widened by diameter times
 * line factor on each side so the segments fit inside.
 */
package tordalor.Indication;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.system.SeeMeContextFactory;

public class WayPointIndication extends IndicationComponent {

	private static final long serialVersionUID = 1553787719727960726L;
	private Relation thisRelation;
	/**
	 * Disc diameter in model units, multiplied by zoom when painting.
	 */
	private int durchmesser = 20;
	/**
	 * Segments end at diameter*factor/2 from the centre, which is three diameters.
	 */
	private int linienFaktor = 6;

	/**
	 * Create Highlighting AWTComponent
	 * 
	 * @param element the relation point to indicate
	 * @see IndicationComponent#IndicationComponent(Element)
	 */
	public WayPointIndication(Element element) {
		super(element);
		
		// The element must be a RelationPoint, or this cast throws.
		this.thisRelation = ((RelationPoint)element).getRelation();
		setRect(getBounds2D());
	}

	@Override
	public void paint(Graphics2D g2D, Transformation trans) {

		super.initPainting(g2D, trans);
		
		double d = durchmesser * trans.getZoom();
		double x = trans.toView(element.getX());
		double y = trans.toView(element.getY());
		
		double x_neu = x - d/2;
		double y_neu = y - d/2;
		
		Vector<RelationPoint> relationPoints = thisRelation.getRelationPoints();
		// Expects a neighbour on each side in the relation's list; for the first or last point the
		// index falls outside the vector and get throws.
		RelationPoint relationPointBefore = relationPoints.get(relationPoints.indexOf(element)-1);
		RelationPoint relationPointAfter = relationPoints.get(relationPoints.indexOf(element)+1);
		
		double xBefore = trans.toView(relationPointBefore.getX());
		double yBefore = trans.toView(relationPointBefore.getY());
		
		double xAfter = trans.toView(relationPointAfter.getX());
		double yAfter = trans.toView(relationPointAfter.getY());

		// The f values are fractions of the distance to each neighbour: the first puts the segment
		// start on the disc rim, the second puts its end at d*linienFaktor/2. Example at zoom 1:
		// d=20 and a neighbour 100 away give 0.1 (start 10 from centre) and 0.6 (end 60 from
		// centre).
		double A_before = Math.sqrt(Math.pow((xBefore-x),2)+Math.pow((yBefore-y),2));
		double f_before = (d/2)/A_before;
		double f_before_indikation = ((d*linienFaktor)/2)/A_before;
		
		double A_after = Math.sqrt(Math.pow((xAfter-x),2)+Math.pow((yAfter-y),2));
		double f_after = (d/2)/A_after;
		double f_after_indikation = ((d*linienFaktor)/2)/A_after;
		
		double x_before1 = x + f_before*(xBefore-x);
		double y_before1 = y + f_before*(yBefore-y);
		double x_before2 = x + f_before_indikation*(xBefore-x);
		double y_before2 = y + f_before_indikation*(yBefore-y);
		
		double x_after1 = x + f_after*(xAfter-x);
		double y_after1 = y + f_after*(yAfter-y);
		double x_after2 = x + f_after_indikation*(xAfter-x);
		double y_after2 = y + f_after_indikation*(yAfter-y);
		
		Ellipse2D.Double circle = new Ellipse2D.Double(x_neu, y_neu, d, d);
		Line2D.Double lineToBefore = null;
		Line2D.Double lineToAfter = null;
				
		double laenge1 = Math.sqrt(Math.pow((x_before2-x_before1),2)+Math.pow((y_before2 - y_before1),2));
		
		// The segment length is always d*(linienFaktor-1)/2, which is 50 at zoom 1. When the
		// neighbour is no farther than that, the line stops at the neighbour itself.
		if(laenge1 < A_before){
		
			lineToBefore = new Line2D.Double(x_before1, y_before1, x_before2, y_before2);
		
		}else{
			
			lineToBefore = new Line2D.Double(x_before1, y_before1, xBefore, yBefore);
			
		}
		
		double laenge2 = Math.sqrt(Math.pow((x_after2-x_after1),2)+Math.pow((y_after2 - y_after1),2));
		
		if(laenge2 < A_after){
			
			lineToAfter = new Line2D.Double(x_after1, y_after1, x_after2, y_after2);
		
		}else{
			
			lineToAfter = new Line2D.Double(x_after1, y_after1, xAfter, yAfter);
		
		}
		
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Drawing order is the grey fill with alpha 200 of 255, then the rim at stroke 2*zoom,
		// then both segments at 4*zoom on top.
		g2D.setColor(new Color(175,175,175,200));
		g2D.fill(circle);
		g2D.setColor(indicationColor.getInsideElementIndicationColor());
		strokeWidth = (float)(2.0*trans.getZoom());
		g2D.setStroke(new BasicStroke(strokeWidth));
        g2D.draw(circle);
		
		g2D.setColor(indicationColor.getOverEdgeIndicationColor());
		strokeWidth = (float)(4.0*trans.getZoom());
        g2D.setStroke(new BasicStroke(strokeWidth));
		g2D.draw(lineToBefore);
		g2D.draw(lineToAfter);
		
		super.resetGraphics(g2D);	
	}
	
	/**
	 * 
	 * @return return the bounds with the transformed border for painting
	 */
	public Rectangle2D getBounds2D(){
		Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();
		Rectangle2D bounds = element.getShape(trans).getBounds();
		// The margin is 120 units scaled to view on each side, and 240 is added to width and
		// height, which covers segments reaching 60 units past the point.
		return new Rectangle2D.Double(
				bounds.getX()-trans.toView(durchmesser*linienFaktor), bounds.getY()-trans.toView(durchmesser*linienFaktor), 
				bounds.getWidth()+trans.toView(durchmesser*linienFaktor*2), bounds.getHeight()+trans.toView(durchmesser*linienFaktor*2)
		);
	}
}

/*
 * Models an element shaped as a rectangle whose top is the upper half of an ellipse filling the
 * top ARC_FACTOR share of the height. Points and angles above the cap baseline are resolved on
 * that ellipse. Those below are resolved on the straight left, right and bottom edges.
 * getAnchorAngle and getAnchorPoint(double) share one centre, the middle of the cap baseline, and
 * one angle range (0 to PI over the cap, PI to 2*PI below), so an angle from one can be fed to the
 * other.
 */
package seeme.model.structure.geometric;

import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.geo.GraphicUtilities;
import seeme.commons.geo.Mathematics;
import seeme.model.structure.Element;

public class GeometricMetaBasicElement extends GeometricRectangle
{
	private static final long serialVersionUID = 2903631912932145211L;
	
	private static final Logger LOGGER = Logger.getLogger(GeometricMetaBasicElement.class);
	
    /**
     * Share of the height taken by the cap; with 0.1 and height 100 the cap ellipse is 20 tall,
     * only its upper half is used, and the straight sides start 10 below the top.
     */
    public static final double ARC_FACTOR=0.1;

	public GeometricMetaBasicElement(Element aKompositum) 
	{
		super(aKompositum);
		LOGGER.debug("created.");
	}
	
	
	/**
	 * Angle of p seen from the cap-baseline centre, counter-clockwise with screen y pointing down.
	 * Above the baseline, asin of the vertical offset is mirrored to PI-angle on the left; below
	 * it, acos of the horizontal offset gives PI+angle on the left and 2*PI-angle on the right.
	 * Example with bounds (0,0,100,100) and centre (50,10): (100,0) gives about 0.197, (0,0) about
	 * 2.944, and (50,100) gives 3*PI/2.
	 */
	@Override
	public double getAnchorAngle(Point2D p)
	{
		if (p.getY()<(kompositum.getBounds().y + kompositum.getBounds().height*ARC_FACTOR))
		{
			Point2D.Double m = new Point2D.Double(kompositum.getBounds().x + (kompositum.getBounds().width)/2.0, kompositum.getBounds().y  + kompositum.getBounds().height*ARC_FACTOR);
			
			double gegenkathete = m.getY()-p.getY();
			double hypothenuse = Math.sqrt((m.getX()-p.getX())*(m.getX()-p.getX())+(m.getY()-p.getY())*(m.getY()-p.getY()));
			double erg = Math.asin(gegenkathete/hypothenuse);
			if (p.getX()>= kompositum.getBounds().x + (kompositum.getBounds().width)/2.0)
			{
				return erg;
			}
			else
			{
				return Math.PI - erg;
			}
		}
		else
		{
			// This centre uses height*ARC_FACTOR, the same centre as the cap branch.
			Point2D centr = new Point2D.Double(kompositum.getBounds().x + (kompositum.getBounds().width)/2.0, kompositum.getBounds().y + kompositum.getBounds().height * ARC_FACTOR);
			double hypothenuse = Math.sqrt((p.getX()-centr.getX())*(p.getX()-centr.getX())+(p.getY()-centr.getY())*(p.getY()-centr.getY()));
			double ankathete= Math.sqrt((p.getX()-centr.getX())*(p.getX()-centr.getX()));
			double erg = Math.acos(ankathete/hypothenuse);
			
			if (p.getX()<=(kompositum.getBounds().x + (kompositum.getBounds().width)/2.0))
			{
				return (Math.PI + erg);
			}
			else
			{
				return (2*Math.PI - erg);
			}
		}
	}


	/**
	 * Diese Methode liefert den Anknüpfungspunkt der zum Punkt am nähesten liegt. Dieser kann auch
	 * außerhalb der eigendlichen Form liegen.
	 */
	@Override
	public AnchorPoint2D getAnchorPoint(Point2D punkt)
	{
		Rectangle2D.Double bounds  = getKompositum().getBounds();
		Point2D p = punkt;
		AnchorPoint2D anchorP;
		
		// Oberer Rand
		if (punkt.getY()<(bounds.y + bounds.height*ARC_FACTOR))
		{
			// Inside the cap a border hit is projected onto the ellipse through its angle; any
			// other cap point comes back unchanged but is still marked specified.
			if (isBorderHit(punkt))
			{
				anchorP = getAnchorPoint(getAnchorAngle(punkt));
			}
			else
			{
				anchorP = new AnchorPoint2D(p);
			}
			anchorP.setSpecified(true);
			return anchorP;
		}	
		
		// A horizontal probe 2*BORDER_THICKNESS long through the point catches the sides; the left
		// side is tried first, so it wins when both are in reach.
		Line2D.Double aLine = new Line2D.Double(p.getX()-BORDER_THICKNESS, p.getY(), p.getX()+BORDER_THICKNESS, p.getY());
		Line2D.Double bLine = new Line2D.Double(bounds.x, bounds.y + bounds.height*ARC_FACTOR , bounds.x, bounds.y + bounds.height);
		// LT -> LB
		p = GraphicUtilities.wayWayIntersection(aLine, bLine);
		if (p!=null)
		{
			anchorP=new AnchorPoint2D(p);
			anchorP.setSpecified(true);
			return anchorP;
		}
		
		// RT -> RB
		bLine = new Line2D.Double(bounds.x+bounds.width, bounds.y + bounds.height*ARC_FACTOR, bounds.x+bounds.width, bounds.y+bounds.height);
		p = GraphicUtilities.wayWayIntersection(aLine, bLine);
		if (p!=null)
		{
			anchorP=new AnchorPoint2D(p);
			anchorP.setSpecified(true);
			return anchorP;
		}
		
		// LB -> RB
		p = punkt;
		// The bottom edge needs a vertical probe, and because the sides are tried first, a point
		// near a bottom corner lands on the side.
		aLine =new Line2D.Double(p.getX(), p.getY()-BORDER_THICKNESS, p.getX(), p.getY()+BORDER_THICKNESS);
		bLine = new Line2D.Double(bounds.x,bounds.y+bounds.height,bounds.x+bounds.width,bounds.y+bounds.height);
		p = GraphicUtilities.wayWayIntersection(aLine, bLine);
		if (p!=null)
		{
			anchorP=new AnchorPoint2D(p);
			anchorP.setSpecified(true);
			return anchorP;
		}
		
		// No edge within reach: the point itself is returned, and this is the only result of the
		// method marked unspecified.
		anchorP=new AnchorPoint2D(punkt);
		anchorP.setSpecified(false);
		return anchorP;
	}

	/**
	 * Up to PI the angle is placed on the cap ellipse, whose box is the top 2*ARC_FACTOR*height of
	 * the element; larger angles go to the straight edges.
	 */
	@Override
	public AnchorPoint2D getAnchorPoint(double alpha)
	{
		if (alpha <= Math.PI)
		{
			Rectangle2D.Double elp = new Rectangle2D.Double(kompositum.getBounds().x, kompositum.getBounds().y,kompositum.getBounds().width, 2*((kompositum.getBounds().y + kompositum.getBounds().height*ARC_FACTOR - kompositum.getBounds().y)));
			AnchorPoint2D anchorP = new AnchorPoint2D(Mathematics.getPointAtEllipse(elp, alpha));
			anchorP.setSpecified(true);
			return anchorP;
		}
		else
		{
			// A box centred on the cap-baseline centre is built, reaching down to the bottom and
			// as far again upward, and a ray of half its diagonal is cut with its left, right and
			// bottom edges. Example (0,0,100,100): q=10, r=100, box y=-80, height 180, l about
			// 102.96; alpha=3*PI/2 reaches the bottom at (50,100).
			double q = kompositum.getBounds().y + kompositum.getBounds().height*ARC_FACTOR;
			double r = kompositum.getBounds().y + kompositum.getBounds().height;
			Rectangle2D.Double bounds = new Rectangle2D.Double(kompositum.getBounds().x, q-(r-q) ,kompositum.getBounds().width, 2*(r-q));
			double l = 0.5 * Math.sqrt(bounds.width*bounds.width + bounds.height*bounds.height);
			
			// Strahl vom Mittelpunkt in Richtung alpha
			Line2D.Double testLine = new Line2D.Double();
			testLine.x1 = bounds.x + bounds.width/2.0;
			testLine.y1 = bounds.y + bounds.height/2.0;
			testLine.x2 = testLine.x1 + l*Math.cos(alpha);
			// Sine is negated because screen y grows downward.
			testLine.y2 = testLine.y1 + l*(-Math.sin(alpha));
			
			AnchorPoint2D erg = null;
			
			Line2D.Double bLine = new Line2D.Double(bounds.x, bounds.y,bounds.x, bounds.y+bounds.height );
			Point2D.Double p=GraphicUtilities.wayWayIntersection(testLine, bLine);
			if (p!=null)
			{
				AnchorPoint2D anchorP = new AnchorPoint2D(p);
				anchorP.setSpecified(true);
				erg=anchorP;
			}
			
			bLine = new Line2D.Double(bounds.x+bounds.width, bounds.y,bounds.x+bounds.width, bounds.y+bounds.height );
			p=GraphicUtilities.wayWayIntersection(testLine, bLine);
			if (p!=null)
			{
				AnchorPoint2D anchorP = new AnchorPoint2D(p);
				anchorP.setSpecified(true);
				erg=anchorP;
			}
			
			// Each later hit overwrites an earlier one, so at a corner the bottom edge wins, and
			// erg stays null when no edge is hit.
			bLine = new Line2D.Double(bounds.x, bounds.y+bounds.height,bounds.x + bounds.width, bounds.y+bounds.height );
			p=GraphicUtilities.wayWayIntersection(testLine, bLine);
			if (p!=null)
			{
				AnchorPoint2D anchorP = new AnchorPoint2D(p);
				anchorP.setSpecified(true);
				erg=anchorP;
			}
			
			return erg;
		}
	}

	// Fallunterscheidung
	@Override
	public boolean contains(Rectangle2D rectangle)
	{
		// Inside means wholly in the body below the cap, wholly in the cap's half-ellipse, or
		// straddling the baseline with bottom corners in the body and top corners in the cap.
		Rectangle2D.Double completeBounds = kompositum.getBounds();

		Rectangle2D.Double rectArea = new Rectangle2D.Double(completeBounds.x, 
															 completeBounds.y + completeBounds.height*ARC_FACTOR, 
															 completeBounds.width, 
															 completeBounds.height*(1 - ARC_FACTOR));
		
		if (rectArea.contains(rectangle))
		{
			return true;
		}
	
		// PIE from 0 to 180 degrees closes the arc through its centre, giving the filled upper
		// half of the cap ellipse.
		Arc2D arcArea = new Arc2D.Double(completeBounds.x, 
										 completeBounds.y, 
										 completeBounds.width, 
										 completeBounds.height*2*ARC_FACTOR, 0,180,Arc2D.PIE);
		
		if (arcArea.contains(rectangle))
		{
			return true;
		}
		
		Point2D.Double obLi=new Point2D.Double(rectangle.getX(),rectangle.getY());
		Point2D.Double obRe=new Point2D.Double(rectangle.getX()+rectangle.getWidth(),rectangle.getY());
		Point2D.Double unLi=new Point2D.Double(rectangle.getX(),rectangle.getY()+rectangle.getHeight());
		Point2D.Double unRe=new Point2D.Double(rectangle.getX()+rectangle.getWidth(),rectangle.getY()+rectangle.getHeight());

		if (rectArea.contains(unLi) && 
			rectArea.contains(unRe) && 
			arcArea.contains(obLi)  && 
			arcArea.contains(obRe))
		{
			return true;
		}
		
		return false;
	}
    
    @Override
    public Point2D.Double getPointOnOutline(Point2D start, Point2D end)
    {
    	Point2D.Double m = new Point2D.Double(
    			kompositum.getBounds().x + (kompositum.getBounds().width) / 2.0,
    			kompositum.getBounds().y  + kompositum.getBounds().height * ARC_FACTOR);
    	
    	Rectangle2D.Double elp = new Rectangle2D.Double(
    			kompositum.getBounds().x, 
    			kompositum.getBounds().y,
    			kompositum.getBounds().width, 
    			2*((kompositum.getBounds().y + kompositum.getBounds().height*ARC_FACTOR - kompositum.getBounds().y)));
    	
    	Point2D.Double p = GraphicUtilities.wayEllipseIntersection(new Line2D.Double(start, end), elp);
    	
    	// The ellipse intersection is returned only when end lies above the cap baseline;
    	// otherwise the inherited rectangle outline answers.
    	if (end.getY()<m.getY())
    	{
    		return p;
    	}
    	else
    	{
    		return super.getPointOnOutline(start, end);
    	}
    	
    }
    
    @Override
    public Point2D.Double getStartPoint(double hoehe)
    {
    	// hoehe is measured down from the top; exactly ARC_FACTOR*height still takes the ellipse
    	// branch, which there yields the full half-width and meets the side.
    	if (hoehe>ARC_FACTOR*getKompositum().getHeight())
    	{
    		return super.getStartPoint(hoehe);
    	}
    	else
    	{
    		double w = getKompositum().getWidth();
    		double h = getKompositum().getHeight()*2*ARC_FACTOR;
    		double x = getKompositum().getX();
    		double y = getKompositum().getY();
    		
    		// Half-width of the cap ellipse at that row: a*sqrt(1-(dy/b)^2) with a=w/2, b=h/2.
    		// Example w=h=100: b=10, hoehe=5 gives dy=-5 and xShift of about 43.3, so the start is
    		// x+6.7.
    		double xShift = Math.sqrt(Math.pow(w/2.0, 2) 
    								- Math.pow((w/2.0)*(y+hoehe-(y+h/2.0))/(h/2.0), 2));
    		
    		return new Point2D.Double(x+w/2.0-xShift, y+hoehe);
    	}
    }
    
    /**
     * Mirror of getStartPoint: the same xShift, added to the right of the centre.
     */
    @Override
    public Point2D.Double getEndPoint(double hoehe)
    {    	
    	if (hoehe>ARC_FACTOR*getKompositum().getHeight())
    	{
    		return super.getEndPoint(hoehe);
    	}
    	else
    	{
    		double w = getKompositum().getWidth();
    		double h = getKompositum().getHeight()*2*ARC_FACTOR;
    		double x = getKompositum().getX();
    		double y = getKompositum().getY();
    		
    		double xShift = Math.sqrt(Math.pow(w/2.0, 2) 
    								- Math.pow((w/2.0)*(y+hoehe-(y+h/2.0))/(h/2.0), 2));
    		
    		return new Point2D.Double(x+w/2.0+xShift, y+hoehe);
    	}
    }


    @Override
    public GeneralPath getShape(Transformation transformation)
    {
		Rectangle2D.Double bounds = kompositum.getBounds();
		GeneralPath path = new GeneralPath();
		// The arc runs from the right end of the cap baseline over the top to the left end; after
		// the left side and bottom are joined on, closePath draws the right side back to the arc's
		// start.
		path.append(new Arc2D.Double(bounds.x,bounds.y, bounds.width, bounds.height*2*ARC_FACTOR, 0, 180, Arc2D.OPEN), false);
		path.append(new Line2D.Double(bounds.x, bounds.y +bounds.height*ARC_FACTOR, bounds.x, bounds.y + bounds.height), true);
		path.append(new Line2D.Double(bounds.x, bounds.y + bounds.height, bounds.x + bounds.width, bounds.y + bounds.height), true);
		path.closePath();
		return (GeneralPath) transformation.toView(path);
    }

	/**
	 * Same outline as getShape(Transformation), laid into extbounds instead of the element's
	 * bounds.
	 */
	@Override
	public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds) 
	{
		double x = extbounds.getX();
		double y = extbounds.getY();
		double w = extbounds.getWidth();
		double h = extbounds.getHeight();
		GeneralPath path = new GeneralPath();
	
		path.append(new Arc2D.Double(x, y, w, h * 2 * ARC_FACTOR, 0, 180, Arc2D.OPEN), false);
		path.append(new Line2D.Double(x, y + h * ARC_FACTOR, x, y + h), true);
		path.append(new Line2D.Double(x, y + h, x + w, y + h), true);
		path.closePath();
		
		return (GeneralPath) transformation.toView(path);
	}

}

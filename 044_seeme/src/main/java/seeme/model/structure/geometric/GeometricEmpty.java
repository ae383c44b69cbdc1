/*
 * Gives an element a geometry derived from the rectangle that draws nothing and takes no part in
 * interaction: every feedback method is empty, and every query returns null, 0, 0.0, false or a
 * new empty path.
 */
package seeme.model.structure.geometric;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.model.structure.Element;

public class GeometricEmpty extends GeometricRectangle 
{	
	private static final long serialVersionUID = -5181647684340581484L;
	private static final Logger LOGGER = Logger.getLogger(GeometricEmpty.class);

	public GeometricEmpty(Element aKompositum)
	{
		super(aKompositum);
		LOGGER.debug("created.");
	}
	
	/**
	 * Relation, embed and general feedback are all no-ops, so nothing is painted over the element.
	 */
	public void drawRelationFeedback(Point2D p, Transformation transformation, Graphics2D g2D)
	{
		
	}

	public void drawEmbedFeedback(Transformation transformation, Graphics2D g2D)
	{
		
	}

	protected void drawFeedback(Transformation transformation, Graphics2D g2D)
	{
		
	}

	/**
	 * There are no anchor points, alignment point positions, resize knob rectangles, start or end
	 * points, or outline points; each such lookup returns null.
	 */
	public AnchorPoint2D getAnchorPoint(Point2D punkt)
	{
		return null;
	}

	public Point2D.Double getAlignmentPointPosition(int alignmentPointNo)
	{
		return null;
	}

	public AnchorPoint2D getAnchorPoint(double sourceEndAngle)
	{
		return null;
	}

	public int whichAlignmentPoint(Point2D punkt)
	{
		return 0;
	}
	
	public Rectangle2D.Double getResizeKnobRectangle(int resizeKnobIndex)
	{
		return null;
	}

	public int whichResizeKnob(Point2D punkt)
	{
		return 0;
	}

	/**
	 * Neither points nor rectangles are ever contained or hit, so these tests never find the
	 * element.
	 */
	public boolean contains(Point2D punkt)
	{
		return false;
	}

	public boolean contains(Rectangle2D rechteck)
	{
		return false;
	}

	public boolean isHit(Point2D punkt)
	{
		return false;
	}

	public Point2D.Double getStartPoint(double hoehe)
	{
		return null;
	}

	public Point2D.Double getEndPoint(double hoehe)
	{
		return null;
	}

	public double getAnchorAngle(Point2D p)
	{
		return 0.0;
	}
	
	public Point2D.Double getPointOnOutline(Point2D start, Point2D end)
	{
		return null;
	}
	
	public double getOrthogonalOutlineAngle(Point2D point)
	{
		return 0;
	}

	/**
	 * Both shape methods return a fresh, empty GeneralPath rather than null, whatever
	 * transformation or bounds they receive.
	 */
	public GeneralPath getShape(Transformation transformation)
	{
		return new GeneralPath();
	}
	public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds)
	{
		return new GeneralPath();
	}


}

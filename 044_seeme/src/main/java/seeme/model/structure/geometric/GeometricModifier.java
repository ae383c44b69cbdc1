/*
 * Gives a modifier element the rectangle geometry of its superclass, but routes colour depth, both
 * shape variants and angle-based anchors to the inherited modifier helpers.
 */
package seeme.model.structure.geometric;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.model.structure.Element;

public class GeometricModifier extends GeometricRectangle
{
	private static final long serialVersionUID = -3486808674203255459L;

	private static final Logger LOGGER = Logger.getLogger(GeometricModifier.class);

	public GeometricModifier(Element aKompositum)
	{
		super(aKompositum);
		LOGGER.debug("created.");
	}
	
    @Override
    public int getColorDepth()
    {
        return getModifierColorDepth();
    }    

	/**
	 * Tests only the resize area the element reports, not the drawn outline.
	 */
	public boolean isResizeAreaHit(Point2D p)
	{
		return  kompositum.getResizeAreaBounds().contains(p);
	}


	@Override
	public GeneralPath getShape(Transformation transformation) 
	{
		return getModifierShape(transformation);
	}


	@Override
	public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds) 
	{
		return getModifierShape(transformation, extbounds);
	}
	
	@Override
	public AnchorPoint2D getAnchorPoint(double alpha)
	{
		return getModifierAnchorPoint(alpha);
	}
	
}

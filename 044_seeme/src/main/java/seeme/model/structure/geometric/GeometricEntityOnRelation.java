/*
 * Shapes an element as a plain rectangle in view coordinates, with the same outline logic as
 * GeometricEntity: the element's bounds, or the given extbounds, are transformed with toView and
 * wrapped in a fresh GeneralPath. All other geometry is inherited from GeometricRectangle.
 */
package seeme.model.structure.geometric;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

public class GeometricEntityOnRelation extends GeometricRectangle 
{	
	private static final long serialVersionUID = 4480113601396825078L;
	private static final Logger LOGGER = Logger.getLogger(GeometricEntityOnRelation.class);

	public GeometricEntityOnRelation(Element aKompositum)
	{
		super(aKompositum);
		LOGGER.debug("created.");
	}
	
	public GeneralPath getShape(Transformation transformation)
	{
		return new GeneralPath(transformation.toView(this.getKompositum().getBounds()));
	}

	public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds)
	{
		return new GeneralPath(transformation.toView(extbounds));
	}

}

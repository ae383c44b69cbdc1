/*
 * Gives an element a plain rectangular shape: getShape converts the element's own bounds, or a
 * rectangle the caller supplies, to view space through the transformation and wraps the result in
 * a new GeneralPath. All other behaviour is inherited from GeometricRectangle.
 */
package seeme.model.structure.geometric;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

public class GeometricEntity extends GeometricRectangle 
{	
	private static final long serialVersionUID = -6804465608796494159L;
	private static final Logger LOGGER = Logger.getLogger(GeometricEntity.class);

	public GeometricEntity(Element aKompositum)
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

/*
 * Draws and hit-tests mouseholes as half-ellipse shapes. Inner and vagueness mouseholes bulge
 * upward from a flat base at the bottom of their bounds. Outer ones hang downward from a flat top.
 * An outer mousehole whose parent is a connector has no shape of its own: getShape returns null
 * and drawing passes to the connector. Relation and embed feedback draw nothing, and status
 * feedback is drawn in XOR mode.
 */
package seeme.model.structure.geometric;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

public class GeometricMousehole extends GeometricRectangle
{
	private static final long serialVersionUID = 4658198135727150226L;

	private static final Logger LOGGER = Logger.getLogger(GeometricMousehole.class);

	public GeometricMousehole(Element aKompositum)
	{
		super(aKompositum);
		LOGGER.debug("created.");
	}

	/**
	 * Both feedback hooks here draw nothing for a mousehole.
	 */
	@Override
	public void drawRelationFeedback(Point2D punkt, Transformation transformation, Graphics2D g2D)  { }
	
	@Override
	public void drawEmbedFeedback(Transformation transformation, Graphics2D g2D) { }


	@Override
	protected void drawFeedback(Transformation transformation, Graphics2D g2D)
	{

		Rectangle2D bounds = transformation.toView(getKompositum().getBounds());

		// Status 1 fills the whole bounds rectangle at 0.8 alpha, and status 2 outlines the shape
		// with the feedback stroke. The prior composite or stroke is put back, and any other
		// status draws nothing.
		switch (feedbackStatus)
		{
		case 1:
			g2D.setColor(HIGHLIGHT_COLOR);
			Composite oldComp = g2D.getComposite();
			g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .8f));
			g2D.setXORMode(XOR_MODE_COLOR);
			g2D.fill(bounds);
			g2D.setComposite(oldComp);
			break;
		case 2:
			Stroke oldStroke=g2D.getStroke();
			g2D.setColor(HIGHLIGHT_COLOR);
			g2D.setStroke(getFeedbackStroke(transformation));
			g2D.setXORMode(XOR_MODE_COLOR);
			g2D.draw(getShape(transformation));
			g2D.setStroke(oldStroke);
			break;
		default:
			break;
		}
	}

	/**
	 * Mauslöcher haben keine Größenänderungsgriffe; liefert immer 0.
	 */
	@Override
	public int whichResizeKnob(Point2D punkt)
	{
		return 0;
	}

	@Override
	public boolean isHit(Point2D punkt)
	{
		Rectangle2D.Double rbounds = getKompositum().getBounds();
		// The ellipse is twice the height with its top at the bounds top, so its upper half fills
		// the bounds; requiring both tests limits hits to that dome.
		Ellipse2D.Double ebounds = new Ellipse2D.Double(rbounds.x, rbounds.y, rbounds.width, 2 * rbounds.height);

		return rbounds.contains(punkt) && ebounds.contains(punkt);
	}

    @Override
    public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite)
    {
		g2D.setStroke(getStandardStroke(transformation, profile));
		
		Shape s = getShape(transformation);

		// An element of none of the three mousehole kinds gets no fill or border here, only resize
		// knobs.
		if (ElementTypes.isInnerMousehole(getKompositum()))
		{
			drawMousehole(transformation, g2D, alphacomposite, s, profile);
		}
		else if (ElementTypes.isOuterMousehole(getKompositum()))
		{
			// Under a connector the parent draws the outer mousehole, matching getShape returning
			// null for that case.
			if (ElementTypes.isConnector(getKompositum().getParent()))
			{
				((GeometricConnector)getKompositum().getParent().getGeometricComponent()).drawOuterMouseholeTransparent(transformation,g2D,profile,alphacomposite);
			}
			else
			{
				drawMousehole(transformation, g2D, alphacomposite, s, profile);			
			}
		}
		else if (ElementTypes.isVaguenessMousehole(getKompositum()))
		{
			drawMousehole(transformation, g2D, alphacomposite, s, profile);			
		}

		drawResizeKnobs(transformation, g2D, profile);
    }

    private void drawMousehole(Transformation transformation, Graphics2D g2D, int alphacomposite, Shape shape, IProfile profile)
    {
    	// hole Farbe des Elements
		Paint back = getKompositum().getBgColor1();
		
		// hole Farbe aus dem Profil
		back = profile.getElementPaint(back, transformation, kompositum);
		
		// setze Füllfarbe des Graphics2Ds
		g2D.setPaint(makeTransparent(back, alphacomposite));
		
		// befülle die Shape
		g2D.fill(shape);
		
		// Black is the base border colour handed to the profile, and the border gets the same
		// alpha as the fill.
		Paint front = profile.getElementBorderColor(Color.BLACK, kompositum);
		g2D.setPaint(makeTransparent(front, alphacomposite));
		
		
		if (profile.isElementBorderPainted(kompositum))
		{
			g2D.draw(shape);
		}	
    }
    
	@Override
	public GeneralPath getShape(Transformation transformation) 
	{
		if (ElementTypes.isOuterMousehole(getKompositum())
				&& ElementTypes.isConnector(getKompositum().getParent()))
		{
			return null;
		}
		Rectangle2D.Double bounds = kompositum.getBounds();
		GeneralPath path = new GeneralPath();
		
		if (ElementTypes.isOuterMousehole(getKompositum()))
		{
			// The box spans y-h to y+h and a sweep of -180 degrees runs clockwise through its
			// lower half, so the curve bulges down inside the bounds and the straight edge lies
			// along the top y.
			path.append(new Arc2D.Double(bounds.x, bounds.y - bounds.height, bounds.width, 2 * bounds.height, 0, -180, Arc2D.OPEN), false);
			path.append(new Line2D.Double(bounds.x + bounds.width, bounds.y, bounds.x, bounds.y), true);
		}
		else
		{
			// Here the box starts at y and the upper half is swept, so the dome rises from a base
			// along y+h.
			path.append(new Arc2D.Double(bounds.x, bounds.y, bounds.width, 2 * bounds.height, 0, 180, Arc2D.OPEN), false);
			path.append(new Line2D.Double(bounds.x + bounds.width, bounds.y + bounds.height, bounds.x, bounds.y + bounds.height), true);
		}
		
		return (GeneralPath ) transformation.toView(path);
	}

	@Override
	public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds) 
	{
		// Same outlines and null case as getShape(Transformation), laid into extbounds instead of
		// the element's bounds.
		if (ElementTypes.isOuterMousehole(getKompositum())
				&& ElementTypes.isConnector(getKompositum().getParent()))
		{
			return null;
		}
				
		double x = extbounds.getX();
		double y = extbounds.getY();
		double w = extbounds.getWidth();
		double h = extbounds.getHeight();

		GeneralPath path = new GeneralPath();
		
		if (ElementTypes.isOuterMousehole(getKompositum()))
		{
			path.append(new Arc2D.Double(x, y - h, w, 2 * h, 0, -180, Arc2D.OPEN), false);
			path.append(new Line2D.Double(x + w, y, x, y), true);
		}
		else
		{
			path.append(new Arc2D.Double(x, y, w, 2 * h, 0, 180, Arc2D.OPEN), false);
			path.append(new Line2D.Double(x + w, y + h, x, y + h), true);
		}
		
		return (GeneralPath) transformation.toView(path);

	}
}

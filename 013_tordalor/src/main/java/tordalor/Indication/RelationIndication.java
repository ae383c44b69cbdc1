package tordalor.Indication;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.util.List;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

public class RelationIndication extends IndicationComponent {

	private static final long serialVersionUID = 1617124361102363326L;
	
	/**
	 * Create Highlighting AWTComponent
	 * 
	 * @param element the element, can also be a container
	 * @see IndicationComponent#IndicationComponent(Element)
	 */
	public RelationIndication(Element element) {
		super(element);
	}

	/**
	 * Painting the Highlighting
	 */
	@Override
	public void paint(Graphics2D g2D, Transformation trans) {
		Shape s;
		try {
			// Any failure to build the relation shape skips painting entirely rather than drawing
			// a partial indication.
			s = element.getShape(trans);
		} catch (Exception e) {
			// The relation is currently not able to be displayed propperly
			return;
		}
		
		Rectangle bounds = s.getBounds();
		// Bounds are recomputed from the view shape on every paint, padded by 10 zoomed units per
		// side, because the relation shape changes as its ends move.
		this.setRect(bounds.x-10*trans.getZoom(), bounds.y-10*trans.getZoom(), bounds.width+20*trans.getZoom(), bounds.height+20*trans.getZoom());
		
		// This hint is set before initPainting, so it is captured as the former state and stays in
		// effect after resetGraphics.
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		super.initPainting(g2D, trans);
		g2D.setColor(indicationColor.getOverEdgeIndicationColor());
		strokeWidth = (float)(4.0*trans.getZoom());
        g2D.setStroke(new BasicStroke(strokeWidth));
		g2D.draw(s);
		super.resetGraphics(g2D);
	}
	
	@Override
	public Area getClippingArea() {
		Transformation transformation = SeeMeContextFactory.getContext().getMainView().getTransformation();
		clippingArea = new Area(getBounds2D());
		List<Element> allElements = SeeMeContextFactory.getContext().getController().getModel().getAllVisibleElements();
		
		/*
		 * Overlapping text containers, preview containers and elements rendered
		 * after this relation are subtracted, so that the text stays readable.
		 */
		for(Element e: allElements){
			// Only elements overlapping the padded bounds are considered; index order in the
			// visible list decides which are drawn over the relation.
			if(clippingArea.intersects(transformation.toView(e.getBounds())) &&
					(ElementTypes.isTextContainer(e) ||
							ElementTypes.isPreviewContainer(e) ||
							(allElements.indexOf(e) > allElements.indexOf(element))
					)	
			){
				clippingArea.subtract(new Area(e.getShape(transformation)));
			}
		}
		
		return clippingArea;	
	}
	
}

package tordalor.Indication;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.util.List;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

/**
 * Class for handle indication of textModifiers
 * 
 */
@SuppressWarnings("deprecation")
public class TextIndication extends IndicationComponent {
	

	private static final long serialVersionUID = -3673139952211836798L;

	public TextIndication(Element element) {
		super(element);
	}
	
	/**
	 * Logic for the painting of the Indication. Paints the indication
	 * regarding if the mouse is over the entire element or if the
	 * mouse is over the text Modifier
	 * 
	 */
	@Override
	public void paint(Graphics2D g2D, Transformation trans) {

		super.initPainting(g2D, trans);
		// Uses the element's own shape, which is always first in the list.
		Shape shape = elements.get(0).getShape(trans);
		if (shape == null) return;
		// The stronger edge color and a 4-unit stroke mark hovering the whole element; otherwise a
		// thin 1.5-unit stroke in the inside color marks just the text.
		if (extraHighlighting) {
			/*
			 * The mouse is over the ElementBox and not only over the Text.
			 * Special color and bigger stroke so that it looks like selected
			 */
			g2D.setColor(indicationColor.getOverEdgeIndicationColor());
			strokeWidth = (float)(4.0*trans.getZoom());
			g2D.setStroke(new BasicStroke(strokeWidth));
	        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2D.draw(shape);
			
		} else {
			/*
			 *  Text only indication
			 */			
			g2D.setColor(indicationColor.getInsideElementIndicationColor());
			strokeWidth = (float)(1.5*trans.getZoom());
			g2D.setStroke(new BasicStroke(strokeWidth));
	        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2D.draw(shape);
		}
		super.resetGraphics(g2D);	
	}

	/**
	 * creates the clipping area of the element
	 */
	@Deprecated
	@Override
	public Area getClippingArea() {
		Transformation transformation = SeeMeContextFactory.getContext().getMainView().getTransformation();
		// Applies toView to bounds that getBounds2D already returns in view coordinates.
		clippingArea = new Area(transformation.toView(getBounds2D()));
		
		List<Element> allElements = SeeMeContextFactory.getContext().getController().getModel().getAllVisibleElements();
		for(Element e: allElements){
			//subtract other text containers which are comments, previews
			//or rendered after the hovered element
			if(
					ElementTypes.isTextContainer(e) &&
					!e.equals(element) &&
					(ElementTypes.isComment(e) || 
							ElementTypes.isPreviewContainer(e) ||
							(allElements.indexOf(e) > allElements.indexOf(element)))
			){
				clippingArea.subtract(new Area(transformation.toView2D(e.getBounds())));
			}
		}
		
		return clippingArea;	
	}
}

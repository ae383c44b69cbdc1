package tordalor.Indication;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

/**
 * Abstract Class IndicationComponent, can add all indications (e.g. highlighting)
 * Use it as abstract component  - the logic will be realized in sub classes  
 * You must override AWTComponent.paint in every subclass (if there isn't already done)!
 */
public abstract class IndicationComponent extends LayerComponent {
	

	private static final long serialVersionUID = -7616062594759604578L;
	protected ArrayList<Element> elements;	// reference to the involved elements
	protected ArrayList<Shape> shapes;	// trans-cache for the shapes of the elements
	protected Element element = null;
	protected Shape shape = null;
	protected float strokeWidth;
	protected boolean paintEdge;
	protected boolean extraHighlighting;
	protected Area clippingArea;
	protected IndicationColor indicationColor;
	
	private Stroke formerStroke;
	private RenderingHints formerRenderHints;
	private Color formerColor;
	private Shape formerClipping;
	
	protected Logger LOGGER = Logger.getLogger(IndicationComponent.class);
	
	/**
	 * Constructor of IndicationComponent
	 * 
	 * @param element is involved element
	 */
	public IndicationComponent(Element element) {
		this.element = element;
		// add the involved element and its visible children to the list
		elements = new ArrayList<Element>();
		elements.add(element);
		
		// Visible children join the list after the element, so index 0 always holds the element
		// itself; subclasses draw shapes.get(0) and elements.get(0) as the indicated element.
		if (element.hasChilds()) {
			for (Element toAdd : element.getAllVisibleChilds()) {
				elements.add(toAdd);
			}
		}
		// Initial bounds come from the untransformed element bounds; subclasses may replace them
		// with their own rectangle.
		this.setRect(element.getBounds().getBounds());
		indicationColor = new IndicationColor();
	}
	
	@Override
	public boolean isPermeable() {
		return true;
	}

	/**
	 * Sets the {@link IndicationComponent#paintEdge} of InidcationComponent, 
	 * if the element is in range or not.
	 * 
	 * @param paintEdge is true if we paint the indication
	 * @return is true if the parameter differs from the former attribute value
	 */
	public boolean needToPaintEdge(boolean paintEdge) {
		// Returns true only on a change, so callers can repaint just when the in-range state
		// flips.
		boolean formerPaintEdge = this.paintEdge;
		this.paintEdge = paintEdge;
		if (this.paintEdge != formerPaintEdge) return true;
		return false;
	}
	
	/**
	 * should only be called as initialisation part of the paint methods!
	 * deleted elements will be ignored
	 * 
	 * @param g2D comes from paint method
	 * @param trans comes from paint method
	 */
	protected void initPainting(Graphics2D g2D, Transformation trans) {
		// The graphics state is captured before any subclass changes it, so resetGraphics can
		// restore it; calling resetGraphics without this first would set null values.
		this.formerStroke = g2D.getStroke();
		this.formerRenderHints = g2D.getRenderingHints();
		this.formerColor = g2D.getColor();
		this.formerClipping = g2D.getClip();
		
		// Shapes are rebuilt on every paint since they depend on the current transformation.
		shapes = new ArrayList<Shape>(elements.size());
		ArrayList<Element> toDelete = new ArrayList<Element>();
		// If the indicated element itself is null or deleted, shapes stays empty and the element
		// list is left untouched, so shapes.get(0) in a subclass would fail.
		if ((element != null) && !element.isDeleted()) {
			for (Element element : elements) {
				if (! element.isDeleted()) {
					shapes.add(element.getShape(trans));
				} else {
					toDelete.add(element);
				}
			}
			// Deleted elements are removed after the loop because removing inside the for-each
			// would throw ConcurrentModificationException.
			for (Element del : toDelete) {
				elements.remove(del);
			}
			elements.trimToSize();
		}
	}
	
	@Override
	public void paint(Graphics2D g2D, Transformation trans) {	
	}

	/**
	 * should only be called at end of the paint method
	 * You must reset Stroke and RenderHints
	 * This Method resets the graphics 
	 * @param g2D
	 */
	public void resetGraphics(Graphics2D g2D) {
		g2D.setStroke(this.formerStroke);
		g2D.setRenderingHints(this.formerRenderHints);
		g2D.setColor(this.formerColor);
		g2D.setClip(this.formerClipping);
	}
	
	/**
	 * 
	 * @return the area to which the indication component will be cut
	 */
	public Area getClippingArea() {
		Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();
		clippingArea = new Area( getBounds2D() );
		
		// Non-basic modifiers are never cut by other elements; they get the plain padded bounds.
		if (ElementTypes.isModifier(this.element) && !ElementTypes.isBasicModifier(this.element))
			return clippingArea;
		
		List<Element> clippingCandidates = SeeMeContextFactory.getContext().getController().getModel().getAllVisibleElements();
		List<Element> clippingElements = new ArrayList<Element>();
		
		// The element and its basic, mousehole and plain text-container children must not clip
		// away the indication of their own parent.
		clippingCandidates.remove(this.element);
		
		for(Element child : this.element.getAllChilds()){
			if( ElementTypes.isBasicElement(child) || ElementTypes.isMousehole(child) ||
					(ElementTypes.isTextContainer(child) && !(ElementTypes.isComment(child) || ElementTypes.isPreviewContainer(child)))
					){
				clippingCandidates.remove(child);
			}
		}
		for(Element e : clippingCandidates){
			if (e.getShape(trans) != null) {
				// Uses the field shape, which is null unless a subclass assigns it; relations and
				// inner anchor mouseholes never clip.
				if ( !ElementTypes.isInnerMouseholeOfAnchorPoint(e) && !ElementTypes.isRelation(e) && e.getShape(trans).intersects(shape.getBounds2D()))
						clippingElements.add(e);
			}
		}
		
		List<Element> allElements = SeeMeContextFactory.getContext().getController().getModel().getAllVisibleElements();
		for(Element clip: clippingElements){
			//subtract from the area of the selected element all elements rendered after it,
			//non-basic modifiers and text containers
			if(
					allElements.indexOf(this.element) < allElements.indexOf(clip) ||
					(ElementTypes.isModifier(clip) && !ElementTypes.isBasicModifier(clip)) ||
					ElementTypes.isTextContainer(clip)
			){
				clippingArea.subtract(new Area( clip.getShape(trans)) );
			}
		}
		
		return clippingArea;	
	}
	
	public void setExtraHighlighting(boolean isSelected) {
		this.extraHighlighting = isSelected;
	}
	
	public IndicationColor getIndicationColor() {
		return indicationColor;
	}
	
	/**
	 * 
	 * @return return the bounds with the transformed border for painting
	 */
	public Rectangle2D getBounds2D(){
		Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();
		Rectangle2D bounds = element.getShape(trans).getBounds();
		// Pads by 10 model units on every side, scaled to view; for example at zoom 2 a 100 by 50
		// shape gives a 140 by 90 rectangle shifted by 20 each way.
		return new Rectangle2D.Double(
				bounds.getX()-trans.toView(10), bounds.getY()-trans.toView(10), 
				bounds.getWidth()+trans.toView(20), bounds.getHeight()+trans.toView(20)
		);
	}
}

package tordalor.Indication.layers;

import java.awt.Rectangle;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;

import tordalor.Indication.AnchorPointIndication;
import tordalor.Indication.BasicElementIndication;
import tordalor.Indication.CommentIndication;
import tordalor.Indication.ConnectorIndication;
import tordalor.Indication.IndicationComponent;
import tordalor.Indication.IndicationDummy;
import tordalor.Indication.LineIndication;
import tordalor.Indication.RelationIndication;
import tordalor.Indication.TextIndication;
import tordalor.Indication.WayPointIndication;
import tordalor.Indication.filter.IIndicationFilter;

/**
 * 
 * A layer responsible for the Indication.
 * 
 *
 */
public abstract class IndicationLayer extends CanvasLayer<LayerComponent> {
	
	/**
	 * List of elements on the touching position.
	 */
    protected List<Element> elements;
	
	/**
	 * The current used Element for the Indication.
	 * If no Element is available, element is null.
	 */
	protected Element element = null;
	
	/**
	 * The current element on which the mouse hoovers.
	 * If no Element is available, mouseOver is null.
	 */
	protected Element mouseOver = null;
	
	/**
	 * Component which is used for highlighting.
	 */
	protected IndicationComponent mouseOverComponent;
	
	/**
	 * Area which needs to be repainted.  
	 */
	protected Rectangle repaintArea;
	
	/**
	 * The model of the editor.
	 */
	protected Model model;
	
	/**
	 * The responsible manager for this layer.
	 */
	protected IndicationLayerManager manager;
	
	/**
	 * The responsible filter for this layer.
	 */
	protected IIndicationFilter filter;
	
    /** log4j Logger */
    protected static Logger LOGGER = Logger.getLogger(IndicationLayer.class);
        
	/**
	 * Constructor for IndicationLayer.
	 * 
	 * @param manager			Manager of this layer
	 */
	public IndicationLayer(IndicationLayerManager manager) {
		// filter stays null until the manager sets it. Subclass mouse handlers use it without a
		// check.
		this.manager = manager;
	}
	
	/*
	 * (non-Javadoc)
	 * @see tordalor.Indication.layers.IndicationLayer#mouseClicked(seeme.canvas.event.IDocMouseEvent)
	 */
	public void mouseClicked(IDocMouseEvent e) {
		// A click is treated like a move, so the highlight follows clicks too.
		mouseMoved(e);
	}
	
	/**
	 * Returns the {@link IndicationComponent} corresponding to the given element.
	 * 
	 * @param element			element to the component
	 * @return					IndicationComponent to use
	 */
	public static IndicationComponent getComponentToElement(Element element) {
		// The order of the tests matters where an element matches more than one type. For example,
		// a comment that is also a text container gets a CommentIndication.
		IndicationComponent mouseOverComponent = null;
		if (ElementTypes.isBasicElement(element) || 
			ElementTypes.isMousehole(element) || 
			ElementTypes.isEntityOnRelation(element) || 
			ElementTypes.isModifier(element)) {
			mouseOverComponent = new BasicElementIndication(element);
		} else if (ElementTypes.isComment(element) || ElementTypes.isPreviewContainer(element)) {
			mouseOverComponent = new CommentIndication(element);
		} else if (ElementTypes.isConnector(element)) {
			mouseOverComponent = new ConnectorIndication(element);
		} else if (ElementTypes.isTextContainer(element)) {
			mouseOverComponent = new TextIndication(element);
		} else if (ElementTypes.isSegmentLine(element) || ElementTypes.isVerticalSegmentLine(element)) {
			mouseOverComponent = new LineIndication(element);
		} else if (ElementTypes.isAnchorPoint(element)) {
			mouseOverComponent = new AnchorPointIndication(element);
		} else if (ElementTypes.isWayPoint(element)) {
			mouseOverComponent = new WayPointIndication(element);
		} else if (ElementTypes.isRelation(element)) {
			mouseOverComponent = new RelationIndication(element);
		} else {
			mouseOverComponent = new IndicationDummy(element);
		}
		return mouseOverComponent;
	}
	
	/*
	 * (non-Javadoc)
	 * @see tordalor.Indication.layers.IndicationLayer#mouseMoved(seeme.canvas.event.IDocMouseEvent)
	 */
    public void mouseMoved(IDocMouseEvent e) {
    	this.model = e.getModel();
		// The resulting list order decides priority: the first element that passes the filter
		// wins.
		elements = model.getAllElementOnTarget(e.getX(), e.getY());
    }
    
    /**
     * Removes the current highlighted Element and disables further highlighting.
     */
    public void clear() {
    	// Safe to call before any mouse event, because elements and model may still be null.
    	if (elements != null) {
    		elements.clear();
    	}
    	element = null;
		mouseOver = null;
		removeLayerComponent(mouseOverComponent);
		mouseOverComponent = null;
		if (this.model != null) {
			this.model.repaint();
		}
    }
    
    /**
     * Setter for IIndicationFilter filter.
     * 
     * @param filter		IIndicationFilter
     */
    public void setFilter(IIndicationFilter filter) {
    	this.filter = filter;
    }

}

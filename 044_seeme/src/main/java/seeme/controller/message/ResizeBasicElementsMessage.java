package seeme.controller.message;

import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang.Validate;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.attributeable.StandardSpecification;
import seeme.model.structure.identifiable.Identifiable;

/**
 * Nachricht für das dynamische Reskalieren von Vektor-Objekten.
 */
public class ResizeBasicElementsMessage extends Message {

    private static final long serialVersionUID = 2893474245611388122L;
	private Vector<Element> elements;
	private Vector<Number> width, height;
	private int resizeindex;
	/** 
	 * wird benötigt um zu entscheiden, ob für Elemente die neu erzeugt wurden, 
	 * die Bounds nochmals oder zum ersten Mal gesetzt werden müssen. */
	private boolean newElement;


	/** 
	 * ClipRect, das den mit der Größenänderung verbundenen Bereich repräsentiert
	 */
	private Rectangle2D.Double clipRect; 
	
	public List<Element> getElements() {
		return elements;
	}

	/**
	 * @param aElements Elements to be resized. Must not be empty.
	 * @param aWidths Widths aElements should be resized to. Must match size of aElements.
	 * @param aHeights Heights aElements should be resized to. Must match size of aElements.
	 * @param aResizeIndex Number of drag point used for resizing.
	 * @param newElement 
	 * 		true bedeutet, das Element wurde direkt vorher erzeugt und execute() 
	 * 		setzt nur Breite und Höhe des ersten Elementes. 
	 * 		false bedeutet, dass die Elemente mit Prüfung, ob die Bounds direkt
	 * 		gesetzt werden können, skaliert werden.
	 */
	public ResizeBasicElementsMessage(List<Element> aElements, List<? extends Number> aWidths, List<? extends Number> aHeights, int aResizeIndex, boolean newElement) {
		// All three lists must be non-empty and of the same length, because the elements are
		// matched to width and height by index.
		Validate.notEmpty(aElements, "Parameter 'aElements' must not be empty.");
		Validate.notEmpty(aWidths, "Parameter 'aWidths' must not be empty.");
		Validate.notEmpty(aHeights, "Parameter 'aHeights' must not be empty.");
		Validate.isTrue(aElements.size() == aWidths.size(), "Lengths of 'aWidths' and 'aElements' must be equal.");
		Validate.isTrue(aElements.size() == aHeights.size(), "Lengths of 'aHeights' and 'aElements' must be equal.");
		
		this.elements = new Vector<Element>(aElements);
		this.width = new Vector<Number>(aWidths);
		this.height = new Vector<Number>(aHeights);
		this.resizeindex = aResizeIndex;
		this.newElement = newElement;
		this.setDescription(getResourceGrabber().getText("resizeEl"));
	}
	
	/**
	 * Convenience constructor for resizing a single element.
	 */
	public ResizeBasicElementsMessage(Element aElement, Number aWidth, Number aHeight, int aResizeIndex, boolean newElement) {
		this(Collections.singletonList(aElement), Collections.singletonList(aWidth), Collections.singletonList(aHeight), aResizeIndex, newElement);
	}
	
	public boolean execute() {
		Iterator<Specifing> en;
		Element e;
		boolean ret,hasName;
		int i,anzahlSpecs;
		Object o;
		StandardSpecification ac;
		ret=false;

		// An element created just before gets only its width and height set. No clip rect is
		// computed and no embeddings are rearranged, so the clip rect stays at its earlier value.
		if(newElement){
			e=elements.get(0);
			e.setWidth(width.get(0).doubleValue());
			e.setHeight(height.get(0).doubleValue());
			ret=true;
		}else{
			this.clipRect = null;
			for (i=0;i<elements.size();i++){
				e = elements.get(i);

				en = e.getAllSpecifications().iterator();
				hasName = false;
				// Counts every specification. An element whose only specifications are NAME plus
				// exactly one other, two in total, is resized without a check.
				anzahlSpecs = 0; 
				while (en.hasNext()){
					o = en.next();
					anzahlSpecs++;
					if (o instanceof StandardSpecification){
						ac = (StandardSpecification)o;
						if (ac.getType().equals("NAME")) hasName = true;
					}
				}
				
				// Bounds are merged before and after the resize, so the clip rect covers both the
				// old and the new area. Each call starts a fresh set of visited relations.
				this.clipRect = unionClipRect(e, this.clipRect, new HashSet<Relation>());				
				if (hasName && anzahlSpecs==2){
 					/* das Element hat nur einen Namen und wird ohne Prüfung gesetzt */	
 					e.resize(width.get(i).doubleValue(), height.get(i).doubleValue(),resizeindex);
 					ret=true;
				}else{
					if (e.isResizeable(width.get(i).doubleValue(), height.get(i).doubleValue(),resizeindex)){
						e.resize(width.get(i).doubleValue(), height.get(i).doubleValue(),resizeindex);
						ret=true;
					}else{
						if (e.isResizeableInXDirection(width.get(i).doubleValue(), height.get(i).doubleValue(),resizeindex))
							e.resize(width.get(i).doubleValue(),0,resizeindex);
						if (e.isResizeableInYDirection(width.get(i).doubleValue(), height.get(i).doubleValue(),resizeindex))
							e.resize(0,height.get(i).doubleValue(),resizeindex);
						ret=true;
					}
				}
                this.clipRect = unionClipRect(e, this.clipRect, new HashSet<Relation>());
			}
		}

		// Widens the clip rect by 5 on every side; a rectangle at x=10, width 20 becomes x=5,
		// width 30.
		if (this.clipRect != null)
        {
            this.clipRect.x -= 5.0;
            this.clipRect.y -= 5.0;
            this.clipRect.width += 10.0;
            this.clipRect.height += 10.0;
        }
        // Embeddings are rearranged only for recorded messages. Replay rearranges embeddings
        // itself, one element at a time.
        if (this.shallBeRecorded()) {
        	MessageUtils.rearrangeEmbeddings(elements);
        }
		return ret;
	}

	public void replay() {
		int i;
		Element el,e,oelement;
		Vector<Element> oelements,el2;
		Long id;
	
		// Replay of a newly created element swaps in the current model's instance, runs execute,
		// and restores the original list.
		if(this.newElement){
			oelements = new Vector<Element>(elements); 
			elements = new Vector<Element>();
			oelement = oelements.get(0);
			id = ((Identifiable)oelement).getID();
			el=(Element)model.getIdentifiable(id.longValue());
			elements.add(el);
			execute();
			elements = new Vector<Element>(oelements);
		}
		else{
			for (i=0;i<elements.size();i++){
				el2=new Vector<Element>();
				oelement = elements.get(i);
				id = ((Identifiable)oelement).getID();
				e =(Element)model.getIdentifiable(id.longValue());
				if (e.isResizeable(width.get(i).doubleValue(), height.get(i).doubleValue(),resizeindex))
					e.resize(width.get(i).doubleValue(), height.get(i).doubleValue(),resizeindex);
				else
					e.resizeAsExpected(width.get(i).doubleValue(), height.get(i).doubleValue(),resizeindex);
				el2.add(e);
				MessageUtils.rearrangeEmbeddings(el2);
			}
		}
	}

	public boolean getNewElement(){
		return this.newElement;
	}
	/**
     * @see seeme.controller.message.Message#markEffectedElementsAsNormal()
     */
    public void markEffectedElementsAsNormal()
    {
       markAsNormal(this.elements);
    }

	public Vector<Element> getResizedElements() {
		return this.elements;
	}

	/**
     * @see seeme.controller.message.Message#getClipRect()
     */
    public Rectangle2D.Double getClipRect()
    {
        return this.clipRect;
    }
    
    /**
     * Unites the visible bounds of the element, of its relations and of
     * its relevant childs with the given clip rect.
     */
    private Rectangle2D.Double unionClipRect(Element elem, Rectangle2D.Double clpRct, Set<Relation> visitedRels)
    {
        Rectangle2D.Double clipRect = clpRct;
        
        if (ElementTypes.isRelation(elem))
            clipRect = calcRelationBounds((Relation) elem, clipRect, visitedRels);
        else if (ElementTypes.isWayPoint(elem) || ElementTypes.isAnchorPoint(elem))
            clipRect = calcRelationBounds(((RelationPoint) elem).getRelation(), clipRect, visitedRels);
        else {
            // Rectangle2D.union writes into the existing rectangle, so the passed-in clip rect is
            // changed in place.
            if (clipRect != null)
                Rectangle2D.union(elem.getVisibleBounds(), clipRect, clipRect);
            else
                clipRect = elem.getVisibleBounds();
        }
        
        /* relations attached via way or anchor points and the bounds of
         * comments, texts, modifiers and cardinalities are included as well
         */
        List<Element> childs = elem.getAllChilds();
        for(Element child : childs) {
            if (ElementTypes.isWayPoint(child) || ElementTypes.isAnchorPoint(child))
                clipRect = calcRelationBounds(((RelationPoint) child).getRelation(), clipRect, visitedRels);
            else if (ElementTypes.isComment(child)
            		|| ElementTypes.isTextContainer(child)
                    || ElementTypes.isModifier(child)
                    || ElementTypes.isCardinalityContainerOfElement(child)
                    || ElementTypes.isCardinalityContainerOfRelation(child))
                Rectangle2D.union(child.getVisibleBounds(), clipRect, clipRect);
        }
        
        return clipRect;
    }
    
    /**
     * Unites the bounds of the relation, of its specifiers and of the
     * relations attached to those specifiers with the given clip rect.
     * Each relation is visited only once.
     */
    private Rectangle2D.Double calcRelationBounds(Relation rel, Rectangle2D.Double clpRct, Set<Relation> visitedRels) 
    {
    	List<Element> childs;
        Rectangle2D.Double clipRect = clpRct;

        // Each relation is processed only once, which stops endless recursion through specifiers
        // that link relations back to each other.
        if (!visitedRels.add(rel)) {
            return clipRect;
        }
        
        if (clipRect != null)
            Rectangle2D.union(rel.getBounds(), clipRect, clipRect);
        else
            clipRect = rel.getBounds();
        childs = rel.getAllChilds();
        for (Element child : childs) {
            // Relations reached through a specifier's anchor points are included too, so connected
            // relations get redrawn.
            if (ElementTypes.isSpecifier(child)) {
                Rectangle2D.union(child.getVisibleBounds(), clipRect, clipRect);
                List<Element> specChilds = child.getSpecialChilds("ANCHORPOINT");
                for (Element specChild : specChilds) {
                    clipRect = calcRelationBounds(((AnchorPoint) specChild).getRelation(), clipRect, visitedRels);
                }
            }
            else if (child.isVisible())
                clipRect = unionClipRect(child, clipRect, visitedRels);
        }
        
        return clipRect;
    }
}

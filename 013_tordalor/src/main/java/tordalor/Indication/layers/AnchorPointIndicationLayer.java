/*
 * Highlights the element under the cursor while an anchor point is dragged, and repaints the area
 * the moving segment can sweep. setVisible reads the dragged point from the manager's current
 * tracker and passes it to the filter, which must already be set as an AnchorPointTrackerFilter.
 * Each drag refreshes the hit list and swaps the highlight when the chosen element changes.
 */
package tordalor.Indication.layers;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

import seeme.canvas.event.AnchorPointTracker;
import seeme.canvas.event.IDocMouseEvent;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Specificator;
import seeme.system.SeeMeContextFactory;

import tordalor.Indication.filter.AnchorPointTrackerFilter;

/**
 * 
 * The Indication Layer for the AnchorPointTracker.
 * 
 * @see AnchorPointTracker
 * 
 *
 */
public class AnchorPointIndicationLayer extends IndicationLayer {

	/**
	 * The AnchorPoint of the current AnchorPointTracker.
	 */
	private AnchorPoint thisAnchorPoint;
	
	/**
	 * Area which needs to be repainted.  
	 */
	private Rectangle repaintforRelation;
	
	public AnchorPointIndicationLayer(IndicationLayerManager manager) {
		super(manager);
	}
	
	public void mouseDragged(IDocMouseEvent e) {
		if (!this.isVisible()) {
			return;
		}
		super.mouseMoved(e);
		boolean isBorderHit = false;
		// Reset before the search, so with no allowed element the old highlight is removed below
		// and none is added.
		element = null;
		
		if (!elements.isEmpty()) {
			for(Element elem : elements) {
				if (!filter.isHighlightingAllowed(elem)) {
					continue;
				}
				element = elem;
				// A specifier is replaced by its parent, which is then hit-tested and highlighted
				// in its place.
				if (ElementTypes.isSpecifier(element)) {
					element = ((Specificator) element).getParent();
				}
				if (element.isBorderHit(new Point2D.Double(e.getX(), e.getY()))) {
					isBorderHit = true;
				}
				break;
			}
		}
		Point2D.Double thisPoint = this.thisAnchorPoint.getPosition();
		Point2D.Double nextPoint = this.thisAnchorPoint.getNextRelationPoint().getPosition();
		// The square encloses a circle around the next point with the segment length as radius;
		// for example, points (10,10) and (13,14) give distance 5 and the rectangle x 8, y 9,
		// width 10, height 10.
		double distance = Math.sqrt((thisPoint.x - nextPoint.x) * (thisPoint.x - nextPoint.x) + (thisPoint.y - nextPoint.y) * (thisPoint.y - nextPoint.y));
		repaintforRelation = new Rectangle((int) (nextPoint.x - distance), (int) (nextPoint.y - distance), 
				(int) (2 * distance), (int) (2 * distance));
		
		if (this.mouseOver != null && element != this.mouseOver) {
			removeLayerComponent(mouseOverComponent);
			mouseOverComponent = null;
			mouseOver = null;
			model.repaint(repaintArea);
		}
		
		if (element != null && element != this.mouseOver) {
			mouseOverComponent = IndicationLayer.getComponentToElement(element);
			mouseOver = element;
			// A deleted element stays stored as mouseOver, so it is not added again until the
			// cursor leaves it.
			if (!mouseOver.isDeleted()) {
				addLayerComponent(mouseOverComponent);
				repaintArea = SeeMeContextFactory.getContext().getMainView().getTransformation().toDocument(mouseOverComponent.getBounds2D()).getBounds();
				model.repaint(repaintArea);
			}
		}
		
		if (mouseOverComponent != null && mouseOverComponent.needToPaintEdge(isBorderHit)) {
			model.repaint(repaintArea);
		}
		model.repaint(repaintforRelation);
	}
	
	/* (non-Javadoc)
	 * @see seeme.canvas.layer.CanvasLayer#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			thisAnchorPoint = ((AnchorPointTracker) manager.getCurrentTracker()).getAnchorPoint();
			((AnchorPointTrackerFilter) this.filter).setAnchorPoint(this.thisAnchorPoint);
		}
	}
	

	
}

/*
 * Highlights targets while relations are drawn. Each move asks the current StandardRelationTracker
 * for the relation being drawn and loads it into the RelationTrackerFilter. The layer then picks
 * the first allowed element under the cursor and swaps the highlight component when that element
 * changes. While a relation is being created, its bounds are repainted too.
 */
package tordalor.Indication.layers;

import java.awt.geom.Point2D;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.StandardRelationTracker;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContextFactory;

import tordalor.Indication.filter.RelationTrackerFilter;

/**
 * 
 * The indication layer for the StandardRelationTracker.
 * 
 * @see StandardRelationTracker
 *
 */
public class RelationIndicationLayer extends IndicationLayer {


	public RelationIndicationLayer(IndicationLayerManager manager) {
		super(manager);
	}

	/*(non-Javadoc)
	 * @see tordalor.Indication.layers.IndicationLayer#mouseMoved(seeme.canvas.event.IDocMouseEvent)
	 */
	@Override
	public void mouseMoved(IDocMouseEvent e) {
		if (!this.isVisible()) {
			return;
		}
		super.mouseMoved(e);
		Relation thisRelation = null;
		// inProgress becomes true exactly when the tracker returns a relation, so the filter never
		// reads a null relation in that mode.
		boolean inProgress = false;
		boolean isBorderHit = false;
		thisRelation = ((StandardRelationTracker) manager.getCurrentTracker()).getRelation();
		if (thisRelation != null) {
			inProgress = true;
		}
		element = null;
		((RelationTrackerFilter)this.filter).setInProgress(inProgress);
		((RelationTrackerFilter)this.filter).setRelation(thisRelation);
		// The filter was configured above, before this loop, because its answers depend on this
		// event's relation.
		if (!elements.isEmpty()) {
			for(Element elem : elements) {
				if (!filter.isHighlightingAllowed(elem)) {
					continue;
				}
				element = elem;
				if (element.isBorderHit(new Point2D.Double(e.getX(), e.getY()))) {
					isBorderHit = true;
				}
				break;
			}
		}
			

		if (this.mouseOver != null && element != this.mouseOver) {
			removeLayerComponent(mouseOverComponent);
			mouseOverComponent = null;
			mouseOver = null;
			model.repaint(repaintArea);
		}
		
		if (element != null && element != this.mouseOver) {
			mouseOverComponent = IndicationLayer.getComponentToElement(element);
			mouseOver = element;
			if (!mouseOver.isDeleted()) {
				addLayerComponent(mouseOverComponent);
				repaintArea = SeeMeContextFactory.getContext().getMainView().getTransformation().toDocument(mouseOverComponent.getBounds2D()).getBounds();
				model.repaint(repaintArea);
			}
		}
		
		// Unlike the other layers, the area is repainted on every move while a highlight exists,
		// whatever needToPaintEdge returns.
		if (mouseOverComponent != null) {
			mouseOverComponent.needToPaintEdge(isBorderHit);
			model.repaint(repaintArea);
		}
		// If the tracker holds a relation but is no longer creating one, the locals are cleared so
		// the relation's bounds are not repainted below.
		if (thisRelation != null && inProgress && !((StandardRelationTracker)SeeMeContextFactory.getContext().getController().getCurrentTracker()).isCurrentlyCreatingRelation()) {
			inProgress = false;
			thisRelation = null;
		}
		if (thisRelation != null) {
			this.model.repaint(thisRelation.getBounds().getBounds());
		}
	}
	
}

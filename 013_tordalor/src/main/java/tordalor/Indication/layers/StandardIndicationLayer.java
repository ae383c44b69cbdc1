/*
 * Highlights the first element under the cursor that the current filter allows. Only one highlight
 * component exists at a time: when the chosen element changes, the old component is removed and
 * its area repainted before the new one is added.
 */
package tordalor.Indication.layers;

import java.awt.geom.Point2D;

import seeme.canvas.event.IDocMouseEvent;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

/**
 * 
 * The default indication layer for the most Tracker.
 * 
 *
 */
public class StandardIndicationLayer extends IndicationLayer {

	public StandardIndicationLayer(IndicationLayerManager manager) {
		super(manager);
	}

	/* (non-Javadoc)
	 * @see tordalor.Indication.layers.IndicationLayer#mouseMoved(seeme.canvas.event.IDocMouseEvent)
	 */
	@Override
	public void mouseMoved(IDocMouseEvent e) {
		if (!this.isVisible()) {
			return;
		}
		super.mouseMoved(e);
		boolean isBorderHit = false;
		// Cleared first, so if no element passes the filter, the old highlight is removed and none
		// is added.
		element = null;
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
		
		// The edge is repainted only when the component reports that the border-hit state needs
		// it.
		if (mouseOverComponent != null && mouseOverComponent.needToPaintEdge(isBorderHit)) {
			model.repaint(repaintArea);
		}
		
		
	}
}

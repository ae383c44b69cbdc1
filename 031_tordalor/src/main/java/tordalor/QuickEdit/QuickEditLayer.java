/*
 * Canvas layer that makes an element's relations follow it while the element is dragged: each
 * press picks the element under the cursor and builds a wizard for it, and each drag recomputes
 * the relation anchors.
 */
package tordalor.QuickEdit;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.model.structure.Element;

public class QuickEditLayer extends CanvasLayer<LayerComponent> {
	private QuickEditWizard wizard;
	private Element activeElement;

	private boolean relationsFlattened;

	@Override
	public void mousePressed(IDocMouseEvent ev) {
		activeElement = ev.getModel().getElementOnTarget(ev.getX(), ev.getY());
		if (activeElement != null) {
			wizard = new QuickEditWizard(activeElement);
			relationsFlattened = false;
		} else {
			wizard = null;
		}
	}

	@Override
	public void mouseDragged(IDocMouseEvent ev) {
		if (wizard == null) {
			// No element was hit when the mouse was pressed
			return;
		}

		// Waypoints are deleted only on the first drag after a press; later drags just recompute
		// anchors.
		if (!relationsFlattened) {
			wizard.removeWaypoints();
			relationsFlattened = true;
		}
		wizard.modifyRelations();
	}
}

/*
 * Input-only layer. It hides every rating visual layer while a mouse button is pressed. On release
 * it restores the enabled ones and refreshes them through the shared RatingVisualsManager.
 */
package tordalor.rating.visual;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;

/**
 * doesn't draw anything
 *
 */
public class RatingControlLayer extends CanvasLayer<LayerComponent> {

	private RatingVisualsManager visualsManager;
	
	public RatingControlLayer(RatingVisualsManager visualsManager) {
		this.visualsManager = visualsManager;
	}
	
	@Override
	public void mousePressed(IDocMouseEvent e) {
		visualsManager.hideAll();
	}
	
	@Override
	public void mouseReleased(IDocMouseEvent e) {
		visualsManager.showActive();
		visualsManager.refreshVisuals();
	}

}

/*
 * Declares the copy-and-paste services the model layer calls: a manager that creates, stores and
 * hands out the current copy content, and the copy content itself. That content pastes its
 * elements into a target model at an offset, or replays a saved list of copied elements onto a
 * given canvas connector at a position.
 */
package seeme.model.ctx;

import java.awt.geom.Point2D;
import java.util.List;

import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

public interface ICopyPasteManager_for_Model {
	void setCurrentCopyContent(ICopyContent forCopySet);
	void setStateOfSeeMeActions(Model m);
	ICopyContent getCurrentCopyContent();

	ICopyContent createCopyContent(Model copyContext, List<Element> forCopyElements);
	
	public static interface ICopyContent {
		List<Element> pasteElementsFromClipboard(Model targetModel, double offsetX, double offsetY);
		
		List<Element> replayPasteElements(Model targetModel, 
				                    CanvasConnector targetCanvasConnector,
				                    List<Element> savedCopiedElements, 
				                    double xPos, double yPos);
		List<Element> getCopiedElements();
		Point2D.Double getPastePosition();
		CanvasConnector getReplayCanvasConnector();
		boolean isEmpty();
	}

}

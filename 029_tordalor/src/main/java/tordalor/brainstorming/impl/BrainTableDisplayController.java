package tordalor.brainstorming.impl;

import com.google.common.eventbus.Subscribe;

import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.canvas.layer.CanvasLayer;
import seeme.gui.SeeMeModel;

import tordalor.brainstorming.IBrainTableController;
import tordalor.brainstorming.IBrainstormingLayerManager;
import tordalor.brainstorming.ISeeMeBrainstormingService;
import tordalor.brainstorming.canvas.BrainTableLayerComponent;
import tordalor.brainstorming.canvas.CardLayerComponent;
import tordalor.brainstorming.canvas.CardStackLayerComponent;
import tordalor.brainstorming.event.BrainTableCreatedEvent;
import tordalor.brainstorming.event.SeeMeModelFocusedEvent;

/**
 * Zeigt alle interessanten BrainTables zu einem SeeMeModel an
 */
public class BrainTableDisplayController {

	private static final Logger LOGGER = Logger
			.getLogger(BrainTableDisplayController.class);

	@Resource
	private ISeeMeBrainstormingService service;

	@Resource
	private IBrainstormingLayerManager brainstormingLayerManager;

	/**
	 * Wird aufgerufen, wenn ein neues Model fokussiert wurde. Daraufhin wird
	 * die Zeichnung aktualisiert.
	 * 
	 * @param event
	 */
	@Subscribe
	public void repaintOnModelFocus(SeeMeModelFocusedEvent event) {
		showBrainTablesForSeeMeModel(event.getModel());
	}

	/**
	 * Wird aufgerufen, wenn ein neues Brainstorming-Element erzeugt wurde.
	 * Daraufhin wird die Zeichnung aktualisiert.
	 * 
	 * @param event
	 *            Event mit BrainTable als Quelle
	 */
	@Subscribe
	public void repaintOnNewBrainTable(BrainTableCreatedEvent event) {
		showBrainTablesForSeeMeModel(event.getController().getSeeMeModel());
	}

	/**
	 * Zeigt alle Controller zum Model an. Dazu werden zunächst die
	 * DrawingLayer geleert und anschliessend alle Controller des Modells
	 * angezeigt.
	 * 
	 * @param model
	 */
	private void showBrainTablesForSeeMeModel(SeeMeModel model) {
		final CanvasLayer<BrainTableLayerComponent> brainTableLayer = brainstormingLayerManager
				.getBrainTableLayer();
		final CanvasLayer<CardStackLayerComponent> cardStackLayer = brainstormingLayerManager
				.getCardStackLayer();
		final CanvasLayer<CardLayerComponent> cardLayer = brainstormingLayerManager
				.getCardLayer();

		brainTableLayer.clear();
		cardStackLayer.clear();
		cardLayer.clear();

		if (model == null) {
			LOGGER.debug("model ist null - keine Anzeige von BrainTables möglich");
			return;
		}

		final List<? extends IBrainTableController> controllers = service
				.getBrainTableControllersForModel(model);

		for (IBrainTableController controller : controllers) {
			// Each controller adds its own components to the layers that were just cleared.
			controller.display();
		}

		// Without a backing model there is nothing to repaint; the controllers are still
		// displayed.
		if (model.getModel() == null) {
			LOGGER.debug("SeeMeModel '" + model
					+ "' hat kein echtes Modell...");
			return;
		}

		// Allgemeines Repaint, damit die Oberflaeche neu gezeichnet wird
		model.getModel().repaint();
	}

}

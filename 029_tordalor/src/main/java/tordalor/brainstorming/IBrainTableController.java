/*
 * Controls one brain table on the canvas. It exposes the table's topic, model, layout, data
 * provider and layer component, and handles moving, editing, selection, bounds, and showing or
 * hiding; a card area controller is attached through a setter.
 */
package tordalor.brainstorming;

import java.awt.geom.Rectangle2D;
import java.util.concurrent.locks.Lock;

import seeme.canvas.layer.LayerComponent;
import seeme.gui.SeeMeModel;

import tordalor.brainstorming.impl.SeeMeBrainstormingTopic;

public interface IBrainTableController {

	IBrainTableDataProvider getBrainTableStateDataProvider();

	IBrainTableLayout getBrainTableLayout();

	LayerComponent getBrainTableLayerComponent();

	void moveTopic();
	void move(int x, int y);

	void editTopic();

	void setSelected(boolean selected);

	boolean isSelected();

	void setBrainTableBounds(Rectangle2D rectangle2D);

	void setCardAreaController(ICardAreaController cardAreaController);

	ICardAreaController getCardAreaController();

	void display();

	void hide();

	SeeMeBrainstormingTopic getTopic();

	SeeMeModel getSeeMeModel();

	/**
	 * A Lock is not released automatically, so callers that lock it must unlock it themselves,
	 * typically in a finally block.
	 */
	Lock getCardsLock();
}

/*
 * Manages the card area of one brain table. It links back to its BrainTableController, creates
 * card elements either from cards or from card layer components, keeps a grid size, and can be
 * shown or hidden.
 */
package tordalor.brainstorming;

import java.awt.geom.Dimension2D;

import tordalor.brainstorming.canvas.CardLayerComponent;
import tordalor.brainstorming.controller.BrainTableController;

public interface ICardAreaController{

	void setBrainTableController(BrainTableController brainTableController);

	void createCardElement(ISeeMeBrainstormingCard iSeeMeBrainstormingCard);

	BrainTableController getBrainTableController();

	void setGridSize(Dimension2D gridsize);

	Dimension2D getGridSize();

	void createCardElementFromComponent(CardLayerComponent cardLayerComponent);

	void display();

	void hide();
}

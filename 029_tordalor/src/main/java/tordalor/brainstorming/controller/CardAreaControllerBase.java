/*
 * Base card area controller that only stores its owning table controller and a grid size. Card
 * creation, display and hide do nothing here, so subclasses supply whatever behaviour they need.
 */
package tordalor.brainstorming.controller;

import java.awt.geom.Dimension2D;

import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.ISeeMeBrainstormingCard;
import tordalor.brainstorming.canvas.CardLayerComponent;

public abstract class CardAreaControllerBase implements ICardAreaController {
    private BrainTableController brainTableController;
    private Dimension2D gridSize;

    @Override
    public BrainTableController getBrainTableController() {
        return brainTableController;
    }

    @Override
    public void setBrainTableController(final BrainTableController brainTableController) {
        // BrainTableController.setCardAreaController calls this with the table when linking and
        // with null when unlinking; nothing calls back from here.
        this.brainTableController = brainTableController;
    }

    @Override
    public Dimension2D getGridSize() {
        return gridSize;
    }

    @Override
    public void setGridSize(final Dimension2D size) {
        this.gridSize = size;
    }

    @Override
    public void createCardElementFromComponent(final CardLayerComponent cardLayerComponent) {
    }

    @Override
    public void createCardElement(final ISeeMeBrainstormingCard card) {
    }

    @Override
    public void display() {

    }

    @Override
    public void hide() {

    }

}

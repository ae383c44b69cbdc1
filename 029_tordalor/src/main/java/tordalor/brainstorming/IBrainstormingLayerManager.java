/*
 * Gives access to the four canvas layers used by brainstorming: brain tables, card stacks, brain
 * table feedback and cards. Each layer is typed to the component class it holds.
 */
package tordalor.brainstorming;

import seeme.canvas.layer.CanvasLayer;

import tordalor.brainstorming.canvas.BrainTableFeedbackComponent;
import tordalor.brainstorming.canvas.BrainTableLayerComponent;
import tordalor.brainstorming.canvas.CardLayerComponent;
import tordalor.brainstorming.canvas.CardStackLayerComponent;

public interface IBrainstormingLayerManager {

	/**
	 * Layer for every BrainTable {@link BrainTableLayerComponent}
	 */
	CanvasLayer<BrainTableLayerComponent> getBrainTableLayer();

	CanvasLayer<CardStackLayerComponent> getCardStackLayer();

	CanvasLayer<BrainTableFeedbackComponent> getFeedbackLayer();

	CanvasLayer<CardLayerComponent> getCardLayer();
}

/*
 * Creates the brainstorming canvas layers on first request, registers each with the shared layer
 * manager, and returns the same instance on later calls; shutdown removes whichever layers were
 * created. The brain-table and card-stack layers are dual layers. The object returned mirrors each
 * added component into two sub-layers: one that only paints and sits behind the canvas, and one
 * that only handles mouse input and sits on top. Only the brain-table control layer posts an event
 * on the bus, and only when a press and its release both miss every component. The feedback and
 * card layers are plain layers added on top.
 */
package tordalor.brainstorming.impl;

import com.google.common.base.Optional;
import com.google.common.eventbus.EventBus;

import java.awt.Graphics;
import java.awt.geom.Point2D;

import javax.annotation.Resource;

import seeme.canvas.LayerManager;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;

import tordalor.brainstorming.IBrainstormingLayerManager;
import tordalor.brainstorming.canvas.BrainTableFeedbackComponent;
import tordalor.brainstorming.canvas.BrainTableLayerComponent;
import tordalor.brainstorming.canvas.CardLayerComponent;
import tordalor.brainstorming.canvas.CardStackLayerComponent;
import tordalor.brainstorming.event.MouseReleasedOnCanvasEvent;

/**
 * Verwaltet alle eigenen Layer.
 */
public class BrainstormingLayerManager implements IBrainstormingLayerManager {

	/**
	 * This must be injected before any getter runs, because the first call to each getter
	 * registers its layer here.
	 */
	@Resource
	private LayerManager layerManager;

	@Resource
	private EventBus eventBus;

	/**
	 * Each flag set to false turns the matching methods into no-ops: painting when paint is false,
	 * every mouse handler when control is false.
	 */
	private static class BrainstormingLayer<T extends LayerComponent> extends CanvasLayer<T> {
		
		private final boolean control;
		private final boolean paint;		
		/**
		 * This records whether the last press hit a component of this layer. A drag that starts on
		 * a component and ends on empty canvas is therefore not reported as a canvas release.
		 */
		private boolean startedOnComponent = false;
		/**
		 * It stays absent until publishEventsOn is called, and passing null leaves it absent.
		 */
		private Optional<EventBus> eventBus = Optional.absent();		
		
		public BrainstormingLayer(boolean control, boolean paint) {
			super();
			this.paint = paint;
			this.control = control;			
		}
		
		@Override
		public void paint(Graphics g, Transformation trans) {
			if (!paint) {
				return;
			}
			super.paint(g, trans);
		}
		
		@Override
		public void mouseClicked(IDocMouseEvent e) {
			if (!control) return;
			super.mouseClicked(e);
		}
		
		@Override
		public void mouseDragged(IDocMouseEvent e) {
			if (!control) return;
			super.mouseDragged(e);
		}
		
		@Override
		public void mouseMoved(IDocMouseEvent e) {
			if (!control) return;
			super.mouseMoved(e);
		}
		
		@Override
		public void mousePressed(IDocMouseEvent e) {
			if (!control) return;
			super.mousePressed(e);
			// The hit test runs after the superclass has handled the press, against the components
			// present at that moment.
			this.startedOnComponent = isComponentHit(e);
		}
		
		@Override
		public void mouseReleased(IDocMouseEvent e) {
			if (!control) return;
			super.mouseReleased(e);
			// A release on empty space after a press on empty space posts the event; a release on
			// empty space after a press on a card posts nothing. A release on a component returns
			// before the flag is reset, but the next press overwrites the flag anyway.
			if (isComponentHit(e)) {
				// Loslassen auf einer Komponente loest kein Canvas-Event aus
				return;
			}
			
			if (!this.startedOnComponent && eventBus.isPresent()) {
				eventBus.get().post(new MouseReleasedOnCanvasEvent());
			}
			
			this.startedOnComponent = false;
		}
		
		@Override
		public void mouseWheelMoved(IDocMouseEvent event) {
			if (!control) return;
			super.mouseWheelMoved(event);
		}
		
		@Override
		public void mouseEntered(IDocMouseEvent event) {
			if (!control) return;
			super.mouseEntered(event);
		}
		
		@Override
		public void mouseExited(IDocMouseEvent event) {
			if (!control) return;
			super.mouseExited(event);
		}
		
		/**
		 * The event is converted through getClickedPoint and tested against each component. The
		 * first hit returns true, and a layer without components returns false.
		 */
		private boolean isComponentHit(IDocMouseEvent e) {
			final Point2D point = getClickedPoint(e);			
			for (T c : getAllComponents()) {
				if (c.isHit(point)) return true;				
			}
			return false;
		}
		
		public void publishEventsOn(EventBus eventBus) {
			this.eventBus = Optional.fromNullable(eventBus);
		}
		
	}
	
	/**
	 * Erstellt zwei Layer: einen zum Malen der Brainstorming-Elemente und einen
	 * darüber zum Behandeln der Interaktion.
	 */
	private static class DualCanvasLayer<T extends LayerComponent> extends CanvasLayer<T> {

		/**
		 * The control sub-layer handles input but never paints; the paint sub-layer paints but
		 * ignores all mouse events.
		 */
		private BrainstormingLayer<T> controlLayer = null;
		private BrainstormingLayer<T> paintLayer = null;

		public DualCanvasLayer() {
			controlLayer = new BrainstormingLayer<T>(true, false);
			controlLayer.setName("BrainTable Control Layer");
			controlLayer.setPrinted(false);

			paintLayer = new BrainstormingLayer<T>(false, true);
			paintLayer.setName("BrainTable Paint Layer");
			paintLayer.setPrinted(false);
		}

		@Override
		public void addLayerComponent(T comp) {
			// Adding, removing and clearing each touch this layer and both sub-layers, so
			// painting, hit-testing and this layer's own component list stay in step.
			super.addLayerComponent(comp);
			controlLayer.addLayerComponent(comp);
			paintLayer.addLayerComponent(comp);
		}

		@Override
		public void removeLayerComponent(T comp) {
			super.removeLayerComponent(comp);
			controlLayer.removeLayerComponent(comp);
			paintLayer.removeLayerComponent(comp);
		}

		@Override
		public void clear() {
			super.clear();
			controlLayer.clear();
			paintLayer.clear();
		}

		/**
		 * The control layer is added in front of the canvas and the paint layer behind it, so both
		 * see the same components in different positions of the stack.
		 */
		protected void addToLayerManager(LayerManager layerManager) {
			layerManager.addLayer(controlLayer);
			layerManager.addLayerBehindCanvas(paintLayer);
		}

		protected void removeFromLayerManager(LayerManager layerManager) {
			layerManager.removeLayer(controlLayer);
			layerManager.removeLayerBehindCanvas(paintLayer);
		}
		
		/**
		 * Only the control sub-layer gets the bus, since the paint sub-layer ignores all mouse
		 * input.
		 */
		public void publishEventsOn(EventBus eventBus) {
			controlLayer.publishEventsOn(eventBus);
		}
	}

	/**
	 * Each field stays null until its getter first runs, which is why shutdown checks for null.
	 */
	private CanvasLayer<BrainTableFeedbackComponent> feedbackLayer = null;
	private DualCanvasLayer<BrainTableLayerComponent> brainTableLayer = null;
	private DualCanvasLayer<CardStackLayerComponent> cardStackLayer = null;
	private CanvasLayer<CardLayerComponent> cardLayer = null;

	/**
	 * Erzeugt den Layer fuer die BrainTables, falls er noch nicht erzeugt wurde.
	 * Sobald die Instanz erzeugt wurde ist eine Addition zum Layer-Manager
	 * notwendig.
	 * 
	 * @return BrainTable-Layer
	 */
	@Override
	public synchronized DualCanvasLayer<BrainTableLayerComponent> getBrainTableLayer() {
		// The getter is synchronized, so two first calls at once still create and register only
		// one layer.
		if (brainTableLayer == null) {
			brainTableLayer = new DualCanvasLayer<BrainTableLayerComponent>();
			brainTableLayer.addToLayerManager(layerManager);
			// Only this layer publishes. The card-stack control layer keeps an absent bus, so
			// releases there post nothing.
			brainTableLayer.publishEventsOn(eventBus);
		}
		return brainTableLayer;
	}

	/**
	 * Erzeugt den Layer fuer die Kartenstapel, falls er noch nicht erzeugt wurde.
	 * Sobald die Instanz erzeugt wurde ist eine Addition zum Layer-Manager
	 * notwendig.
	 * 
	 * @return Kartenstapel-Layer
	 */
	@Override
	public synchronized DualCanvasLayer<CardStackLayerComponent> getCardStackLayer() {
		if (cardStackLayer == null) {
			cardStackLayer = new DualCanvasLayer<CardStackLayerComponent>();
			cardStackLayer.addToLayerManager(layerManager);
		}
		return cardStackLayer;
	}

	/**
	 * Erzeugt den Layer fuer Feedback oberhalb aller anderen Elemente.
	 * 
	 * @return FeedbackLayer fuer Brainstorming
	 */
	@Override
	public synchronized CanvasLayer<BrainTableFeedbackComponent> getFeedbackLayer() {
		if (feedbackLayer == null) {
			feedbackLayer = new CanvasLayer<BrainTableFeedbackComponent>();
			feedbackLayer.setName("Brainstorming Feedback Layer");
			// The feedback and card layers are single layers that both paint and take input, added
			// on top.
			layerManager.addLayer(feedbackLayer);
		}
		return feedbackLayer;
	}
	
	/**
	 * Erzeugt den Layer fuer Karten (Elemente im Kartenstapel) oberhalb aller anderen Elemente.
	 * 
	 * @return CardLayer fuer Brainstorming (singular)
	 */
	@Override
	public synchronized CanvasLayer<CardLayerComponent> getCardLayer() {
		if (cardLayer == null) {
			cardLayer = new CanvasLayer<CardLayerComponent>();
			cardLayer.setName("Brainstorming Card Layer");
			layerManager.addLayer(cardLayer);
		}
		return cardLayer;
	}

	/**
	 * Entfernt alle Layer.
	 */
	public synchronized void shutdown() {
		// The fields are not reset here, so getters called after shutdown return the same layers,
		// now unregistered.
		if (brainTableLayer != null) {
			brainTableLayer.removeFromLayerManager(layerManager);
		}

		if (cardStackLayer != null) {
			cardStackLayer.removeFromLayerManager(layerManager);
		}

		if (feedbackLayer != null) {
			layerManager.removeLayer(feedbackLayer);
		}

		if (cardLayer != null) {
			layerManager.removeLayer(cardLayer);
		}
	}
}

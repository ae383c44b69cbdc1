/*
 * Owns the rating visuals: badge, heatmap and dot layers (each run by a VisualManager), a floating
 * text component, the clock-face layer and a control layer. The active flags record what the user
 * enabled. Layer visibility can be cleared temporarily by hideAll and put back from the flags by
 * showActive. The constructor applies the flags before registering the five layers with the layer
 * manager, so dots start visible and the others hidden. cleanup removes the same five layers.
 */
package tordalor.rating.visual;

import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.system.SeeMeContextFactory;

import tordalor.rating.visual.components.BadgeComponent;
import tordalor.rating.visual.components.DotsComponent;
import tordalor.rating.visual.components.HeatmapComponent;
import tordalor.rating.visual.components.TextComponent;

public class RatingVisualsManager {

	/**
	 * Whether the badges, heatmap and dots should be akkumulated over the
	 * recursive model structure.
	 */
	private boolean akkumulationActive = false;

	private boolean badgesActive = false;
	private boolean heatmapActive = false;
	private boolean dotsActive = true;

	/**
	 * The boolean lets badges and heatmaps add up child ratings when accumulation is on; dots
	 * never accumulate.
	 */
	private VisualManager badgeManager = new VisualManager("RatingBadges", true, BadgeComponent.class, this);
	private VisualManager heatmapManager = new VisualManager("RatingHeatmaps", true, HeatmapComponent.class, this);
	private VisualManager ratingDotsManager = new VisualManager("RatingDots", false, DotsComponent.class, this);
	/**
	 * ClockFace positions itself from raw mouse-event pixels, and this layer is set to the view
	 * coordinate system.
	 */
	private CanvasLayer<LayerComponent> clockFaceLayer = new CanvasLayer<LayerComponent>();
	private RatingControlLayer ratingControlLayer;

	private TextComponent textComponent;

	public RatingVisualsManager() {
		clockFaceLayer.setName("RatingClockFace");
		clockFaceLayer.setViewCoordinateSystem(true);

		ratingControlLayer = new RatingControlLayer(this);
		ratingControlLayer.setName("RatingControl");
		
		textComponent = new TextComponent();
		// The text component lives on the shared feedback layer, not on one of this manager's
		// layers.
		FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(textComponent);

		showActive();

		SeeMeContextFactory.getContext().getLayerManager().addLayer(heatmapManager.getVisualLayer());
		SeeMeContextFactory.getContext().getLayerManager().addLayer(badgeManager.getVisualLayer());
		SeeMeContextFactory.getContext().getLayerManager().addLayer(ratingDotsManager.getVisualLayer());
		SeeMeContextFactory.getContext().getLayerManager().addLayer(clockFaceLayer);
		SeeMeContextFactory.getContext().getLayerManager().addLayer(ratingControlLayer);
	}

	public void cleanup() {
		SeeMeContextFactory.getContext().getLayerManager().removeLayer(heatmapManager.getVisualLayer());
		SeeMeContextFactory.getContext().getLayerManager().removeLayer(badgeManager.getVisualLayer());
		SeeMeContextFactory.getContext().getLayerManager().removeLayer(ratingDotsManager.getVisualLayer());
		SeeMeContextFactory.getContext().getLayerManager().removeLayer(clockFaceLayer);
		SeeMeContextFactory.getContext().getLayerManager().removeLayer(ratingControlLayer);
	}

	public CanvasLayer<LayerComponent> getClockFaceLayer() {
		return clockFaceLayer;
	}

	public boolean isAkkumulationActive() {
		return akkumulationActive;
	}

	public void setAkkumulationActive(boolean active) {
		akkumulationActive = active;
	}

	public boolean isBadgesActive() {
		return badgesActive;
	}

	public void setBadgesActive(boolean active) {
		// Returning early when nothing changes skips a needless refresh and repaint.
		if (badgesActive == active) {
			return;
		}
		badgesActive = active;
		badgeManager.getVisualLayer().setVisible(active);
		badgeManager.refresh();
		SeeMeContextFactory.getContext().getMainView().repaint();
	}

	public boolean isHeatmapActive() {
		return heatmapActive;
	}

	public void setHeatmapActive(boolean active) {
		if (heatmapActive == active) {
			return;
		}
		heatmapActive = active;
		heatmapManager.getVisualLayer().setVisible(active);
		heatmapManager.refresh();
		SeeMeContextFactory.getContext().getMainView().repaint();
	}

	public boolean isDotsActive() {
		return dotsActive;
	}

	public void setDotsActive(boolean active) {
		if (dotsActive == active) {
			return;
		}
		dotsActive = active;
		ratingDotsManager.getVisualLayer().setVisible(active);
		ratingDotsManager.refresh();
		SeeMeContextFactory.getContext().getMainView().repaint();
	}

	public void changeText(String text) {
		textComponent.setText(text);
		SeeMeContextFactory.getContext().getMainView().repaint();
	}

	/**
	 * Only visible layers are refreshed, so a call between hideAll and showActive refreshes
	 * nothing. The repaint happens only if at least one kind of visual is enabled.
	 */
	public void refreshVisuals() {
		if (badgeManager.getVisualLayer().isVisible()) {
			badgeManager.refresh();
		}
		if (heatmapManager.getVisualLayer().isVisible()) {
			heatmapManager.refresh();
		}
		if (ratingDotsManager.getVisualLayer().isVisible()) {
			ratingDotsManager.refresh();
		}
		if (badgesActive || heatmapActive || dotsActive) {
			SeeMeContextFactory.getContext().getMainView().repaint();
		}
	}

	/**
	 * Leaves the flags untouched so showActive can restore the previous state.
	 */
	public void hideAll() {
		badgeManager.getVisualLayer().setVisible(false);
		heatmapManager.getVisualLayer().setVisible(false);
		ratingDotsManager.getVisualLayer().setVisible(false);
	}

	public void showActive() {
		badgeManager.getVisualLayer().setVisible(badgesActive);
		heatmapManager.getVisualLayer().setVisible(heatmapActive);
		ratingDotsManager.getVisualLayer().setVisible(dotsActive);
	}

}

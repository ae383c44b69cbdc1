/*
 * Canvas layer that holds the smart buttons and decides, from mouse events and the controller's
 * current tracker, when button sets open or close. A release with a selecting tracker rebuilds the
 * set through SmartButtonManager, either at once or 100 ms later while semantic clicking. Other
 * releases can schedule a check that shows a temporary select-tool button while the tracker is
 * locked. While a drag button is registered as tracking button, drags and the release go to that
 * button and are consumed. In presentation mode, leaving the canvas opens the gesture set.
 */
package tordalor.smartbuttons;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;

import seeme.canvas.event.Controller;
import seeme.canvas.event.DocMouseEvent;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.SemanticTracker;
import seeme.canvas.event.TextSelectionTracker;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.gui.SeeMeController;
import seeme.gui.SeeMeFrame;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.BasicDragButton;
import tordalor.smartbuttons.buttons.ZoomSmartButton;
import tordalor.smartbuttons.buttons.singlebuttons.SelectionToolSingleButton;
import tordalor.smartbuttons.buttonsets.ButtonSet;
import tordalor.smartbuttons.presmode.GestureButtonSet;

public class SmartButtonsLayer extends CanvasLayer<LayerComponent> {

	/**
	 * BasicDragButton sets this on press and its performOperation clears it; a non-null value
	 * means a drag on a smart button is in progress.
	 */
	private BasicDragButton trackingButton = null;

	public SmartButtonsLayer() {
		this.viewCoordinateSystem = true;
	}

	public void setTrackingButton(BasicDragButton button) {
		this.trackingButton = button;
	}

	private Controller getController() {
		return SeeMeContextFactory.getContext().getController();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see seeme.canvas.layer.CanvasLayer#mousePressed(seeme.canvas.event.IDocMouseEvent )
	 */
	@Override
	public void mousePressed(IDocMouseEvent e) {
		super.mousePressed(e);

		// Once the press is consumed, by the inherited handling or earlier, nothing below runs and
		// the open set stays.
		if (e.isConsumed())
			return;
		// Every unconsumed press hides the temporary select-tool button, but the open set closes
		// only under one of the three selecting trackers.
		SelectionToolSingleButton.getButton().deactivate();
		if (SmartButtonsLayer.this.getController().getCurrentTracker() instanceof SelectTracker
				|| SmartButtonsLayer.this.getController().getCurrentTracker() instanceof SemanticTracker
				|| getController().getCurrentTracker() instanceof TextSelectionTracker) {
			ButtonSet.deactivateCurrentButtonSet();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see seeme.canvas.layer.CanvasLayer#mouseDragged(seeme.canvas.event.IDocMouseEvent )
	 */
	@Override
	public void mouseDragged(IDocMouseEvent e) {
		// A hidden layer ignores drags completely, even one that is already tracking a button.
		if (this.isVisible()) {
			if (this.trackingButton == null)
				super.mouseDragged(e);
			else {
				// The tracking button computes the offset from its own start event; consuming the
				// event keeps the drag from going on as a canvas drag.
				this.trackingButton.mouseDragged(e);
				e.consume();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see seeme.canvas.layer.CanvasLayer#mouseMoved(seeme.canvas.event.IDocMouseEvent)
	 */
	@Override
	public void mouseMoved(IDocMouseEvent e) {
		super.mouseMoved(e);
		for (LayerComponent comp : this.getAllComponents()) {
			// Tests the raw mouse-event point against each component. Every component under the
			// pointer sets the cursor in turn, so where components overlap, the last one returned
			// by getAllComponents decides.
			if (comp.contains(e.getMouseEvent().getPoint())) {
				if (comp instanceof BasicDragButton || comp instanceof ZoomSmartButton) {
					Controller controller = this.getController();
					controller.setCanvasCursor(8);
					e.consume();
				} else {
					Controller controller = this.getController();
					controller.setCanvasCursor(0);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see seeme.canvas.layer.CanvasLayer#mouseReleased(seeme.canvas.event.IDocMouseEvent )
	 */
	@Override
	public void mouseReleased(IDocMouseEvent e) {
		if (!this.isVisible()) // hidden-state of component overrides internal workings
			return;
		if (this.trackingButton == null) {
			super.mouseReleased(e);
			if (e.isConsumed())
				return;
			// A non-selecting tracker or a right-button release takes the lock-check path. For
			// example, a right-click with the select tracker lands here and never rebuilds the
			// set.
			if (!(this.getController().getCurrentTracker() instanceof SelectTracker
					|| this.getController().getCurrentTracker() instanceof SemanticTracker
					|| this.getController().getCurrentTracker() instanceof TextSelectionTracker)
					|| e.isButton3_Right()) {
				// Only trackers with the showSBCLT flag set get the delayed lock check.
				if (getController().getCurrentTracker().showSBCLT) {
					Timer timer = new Timer();
					// A fresh Timer runs CheckLockTask once, 100 ms later, on that Timer's own
					// thread.
					timer.schedule(new CheckLockTask(e), 100);
				}
			} else {
				// The current set is closed first because setupForSelection only toggles off when
				// a set is open; closing it here makes that call open a fresh set.
				ButtonSet.deactivateCurrentButtonSet();
				if (!SeeMeController.isSemanticClicking())
					SmartButtonManager.setupForSelection(e);
				else {
					Timer timer = new Timer();
					// While semantic clicking, the selection is read 100 ms after the release
					// instead of now.
					timer.schedule(new CheckSelectionTask(e), 100);
				}
			}
		} else {
			// The release goes to the drag button. Its inherited mouseReleased calls
			// performOperation when enabled, and that clears trackingButton. ignoreClicks and
			// respondedToMousePressed are inherited fields.
			this.respondedToMousePressed = null;
			this.trackingButton.mouseReleased(e);
			e.consume();
			this.ignoreClicks = true;
		}
	}

	public void mouseExited(IDocMouseEvent event) {
		// display gesture menu
		int x = (event.getMouseEvent().getX());
		// Example: a visible area starting at y 100 with height 800 gives 100 + 800 / 1.618033988
		// ≈ 594.4, truncated to 594. The gesture set opens at that height, at the x where the
		// mouse left.
		int y = (int) (event.getCanvas().getVisibleRect().y + event.getCanvas().getVisibleRect().height / 1.618033988);
		// Copies the exit event with the position replaced, a click count of 0 and no popup
		// trigger.
		MouseEvent mevt = new MouseEvent((Component) event.getMouseEvent().getSource(),
				event.getMouseEvent().getID(), event.getMouseEvent().getWhen(), event.getMouseEvent()
				.getModifiers(), x, y, 0, false, event.getMouseEvent().getButton());
		if (SeeMeFrame.isPresentationModeActive()
				&& getController().getCurrentTracker().showSBCLT) {
			GestureButtonSet.getInstance().activate(new DocMouseEvent(mevt, event.getCanvas(), event.getModel()));
		}
	}

	// Inner Classes

	private class CheckSelectionTask extends TimerTask {
		private IDocMouseEvent event;

		CheckSelectionTask(IDocMouseEvent e) {
			this.event = e;
		}

		@Override
		public void run() {
			SmartButtonManager.setupForSelection(this.event);
		}

	}

	private class CheckLockTask extends TimerTask {
		private IDocMouseEvent event;

		CheckLockTask(IDocMouseEvent e) {
			this.event = e;
		}

		@Override
		public void run() {
			final Controller controller = SmartButtonsLayer.this.getController();
			if (controller.isCurrentTrackerLocked()
					&& !controller.isCurrentlyCreatingRelation()
					&& !controller.isCurrentTrackerHardLocked()) {
				// An already shown select button is deactivated first so that it can be moved. It
				// then reappears 10 px right of and below the release point for 4000 ms.
				SelectionToolSingleButton selectButton = SelectionToolSingleButton.getButton();
				selectButton.deactivate();
				selectButton.x = (this.event.getMouseEvent().getX() + 10);
				selectButton.y = (this.event.getMouseEvent().getY() + 10);
				selectButton.activateForMilliseconds(4000);
			}
		}

	}

}

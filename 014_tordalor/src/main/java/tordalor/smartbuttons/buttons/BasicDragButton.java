/*
 * Base for buttons operated by dragging. A press turns off the layer manager's temporary filter,
 * registers the button as the layer's tracking button and stores the start event. Each drag then
 * passes the offset from that start to performValueOperation. The release runs performOperation,
 * which restores the filter, clears tracking and closes the set.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.LayerManager;
import seeme.canvas.event.IDocMouseEvent;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public abstract class BasicDragButton extends BasicSmartButton {
	private static final long serialVersionUID = 7804769094468327403L;

	protected IDocMouseEvent startEvent;

	public BasicDragButton(ButtonSet context) {
		super(context);
		setCaption("?");
	}

	public void mousePressed(IDocMouseEvent e) {
		LayerManager layerManager = SeeMeContextFactory.getContext().getLayerManager();
		layerManager.setFilterTempEnabled(false);
		ButtonSet.getSmartButtonLayer().setTrackingButton(this);
		this.startEvent = e;
	}

	public void mouseDragged(IDocMouseEvent e) {
		if (this.startEvent != null) {
			// The set's deactivation timer is cancelled on every drag. Example: a start at (100,
			// 50) and a drag at (130, 40) give x = 30 and y = -10.
			this.buttonSet.cancelDeactivationTimer();
			// perform value operation
			double x = e.getX() - this.startEvent.getX();
			double y = e.getY() - this.startEvent.getY();
			performValueOperation(x, y);
		}
	}

	@Override
	public void cleanup() {
		// Dropping the start event makes later drags do nothing until the next press.
		this.startEvent = null;
	}

	public abstract void performValueOperation(double x, double y);

	@Override
	public void performOperation(IDocMouseEvent e) {
		LayerManager layerManager = SeeMeContextFactory.getContext().getLayerManager();
		layerManager.setFilterTempEnabled(true);
		ButtonSet.getSmartButtonLayer().setTrackingButton(null);
		this.buttonSet.deactivate();
	}

	public boolean isPermeable() {
		return false;
	}
}

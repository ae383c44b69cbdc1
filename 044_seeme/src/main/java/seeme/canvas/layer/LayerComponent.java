package seeme.canvas.layer;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.IInputController;
import seeme.canvas.event.DocKeyEvent;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;

/**
 * A component that is its own rectangle; its bounds are the default hit area, and all input
 * handlers do nothing unless overridden.
 */
public abstract class LayerComponent extends Rectangle2D.Double implements IInputController {

	private static final long serialVersionUID = -1357092288437769099L;
	
	/**
	 * Defines the default state of the component!
	 */
	private boolean enabled = true;
	
	/**
	 * Paint method must be implemented to display the component
	 */
	public abstract void paint(Graphics2D g, Transformation trans);
	
	
	/**
	 * Must be implemented to define the subcomponent's behaviour on mouse clicks.
	 * If true, the component is not on top and clicks can pervade downwards to lower modules.
	 * Else the click is consumed on the way through the layers.
	 */
	public abstract boolean isPermeable();
	
	
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Returns whether the component is hit by a point or not
	 * Default implementation is CONTAINS
	 */
	public boolean isHit(Point2D point) {
		return this.contains(point);
	}
	
	@Override
	public void abort() {}
	@Override
	public void delete(DocKeyEvent event) {}
	@Override
	public void mouseClicked(IDocMouseEvent event) {}
	@Override
	public void mouseDragged(IDocMouseEvent event) {}
	@Override
	public void mouseEntered(IDocMouseEvent event) {}
	@Override
	public void mouseExited(IDocMouseEvent event) {}
	@Override
	public void mouseMoved(IDocMouseEvent event) {}
	@Override
	public void mousePressed(IDocMouseEvent event) {}
	@Override
	public void mouseReleased(IDocMouseEvent event) {}
	@Override
	public void mouseWheelMoved(IDocMouseEvent event) {}
}

/*
 * Lets the user draw a broom rectangle: a press adds a new BroomRectComponent to the feedback
 * layer at the press point, replacing the previous one, dragging stretches it between the press
 * point and the mouse, and release either discards it or fixes its start geometry for brooming.
 */
package tordalor.broom;

import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Tracker;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.system.SeeMeContextFactory;

public class BroomRectTracker extends Tracker {
	
	
	BroomRectComponent currentComponent;
	private double x;
	private double y;

	public BroomRectTracker(Controller controller) {
		super(controller);
	}

	public void mousePressed(IDocMouseEvent event) {
		if (currentComponent != null){
			FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(currentComponent);
		}
		currentComponent = new BroomRectComponent();
		x = event.getX();
		y = event.getY();
		currentComponent.setPermeable(true);
		FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(currentComponent);
	    SeeMeContextFactory.getContext().getMainView().repaint();
	}

	public void mouseDragged(IDocMouseEvent event) {
		// Keeps width and height non-negative in any drag direction: press at (100,50) and mouse
		// at (60,80) give x 60, width 40, y 50, height 30.
		if (event.getX() >= x) {
			currentComponent.x = x;
			currentComponent.width = event.getX() - x;
		}
		else {
			currentComponent.width = x - event.getX();
			currentComponent.x = event.getX();
		}
		if (event.getY() >= y) {
			currentComponent.y = y;
			currentComponent.height = event.getY() - y;
		}
		else {
			currentComponent.height = y - event.getY();
			currentComponent.y = event.getY();
		}
		SeeMeContextFactory.getContext().getMainView().repaint();
	}

	public void mouseReleased(IDocMouseEvent event) {
		currentComponent.setPermeable(false);
		// A rectangle 40 units or less wide or high is removed; a larger one keeps its bounds as
		// the start geometry the component brooms from.
		if ((currentComponent.width <= 40) || (currentComponent.height <= 40))
		{
			FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(currentComponent);
			SeeMeContextFactory.getContext().getMainView().repaint();
		}
		else
		{
			currentComponent.startX=currentComponent.x;
			currentComponent.startY=currentComponent.y;
			currentComponent.startHeight=currentComponent.height;
			currentComponent.startWidth=currentComponent.width;
		}
	}

	public boolean isHardLocked() {
		return true;
	}

	public void abort() {
		// Re-enables the model flags BroomRectComponent switches off on press.
		this.getController().getModel().setEmbeddingsChangeable(true);
		this.getController().getModel().setAutomaticalRearrangements(true);
		this.getController().getModel().repaint();
		
	}

	/* (non-Javadoc)
	 * @see seeme.canvas.event.Tracker#destroy()
	 */
	@Override
	public void destroy() {
		// Unlocks the controller's tracker only when a rectangle was created.
		if (this.currentComponent != null){
			FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(currentComponent);
			this.getController().setCurrentTrackerLocked(false);
		}
	}

}

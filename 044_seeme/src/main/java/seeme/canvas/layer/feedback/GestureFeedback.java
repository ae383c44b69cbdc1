package seeme.canvas.layer.feedback;

import java.awt.Graphics2D;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

/**
 * Ein Feedback, welches visuell anzeigt, dass eine Eingabe eine Geste beschreibt,
 * die nicht eindeutig erkannt wurde.
 * 
 */
public class GestureFeedback extends LayerComponent {

    private static final long serialVersionUID = 1L;

    @Override
    public void paint(Graphics2D g, Transformation trans) {
        // Draws the icon at the component's own document x and y without applying the
        // transformation, so the image ignores zoom.
        g.drawImage(SeeMeResourceGrabber.getAnyIcon("wrong_gesture_feedback.gif").getImage(), (int) x, (int) y, SeeMeContextFactory.getContext().getMainView());

    }

    @Override
    public boolean isPermeable() {
        return true;
    }

}

/*
 * A RectangularFeedback whose only addition, setAutoBroom, is deprecated and does nothing.
 */
package seeme.canvas.layer.feedback;

public class SelectTrackerFeedback extends RectangularFeedback {

    private static final long serialVersionUID = -521944549829985135L;
    

    @Deprecated
    public void setAutoBroom(boolean b) {
      
    }
    
    

}

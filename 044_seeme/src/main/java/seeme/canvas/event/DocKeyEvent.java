package seeme.canvas.event;

import java.awt.event.ActionEvent;

import seeme.canvas.Canvas;
import seeme.model.structure.Model;

/**
 * A key event (as a keyboard action) on a canvas, together with the model shown there.
 */
public class DocKeyEvent {

    /**
     * The fields are final and no argument is checked for null. The getters return exactly what
     * was passed in.
     */
    private final ActionEvent itsEvent;

    private final Canvas itsCanvas;

    private final Model itsModel;

    /**
     * @param event the action event of the key binding
     * @param aCanvas the canvas the key was pressed on
     * @param model the model shown on the canvas
     */
    public DocKeyEvent(ActionEvent event, Canvas aCanvas, Model model) {
        itsEvent = event;
        itsCanvas = aCanvas;
        itsModel = model;
    }

    public ActionEvent getActionEvent() {
        return itsEvent;
    }

    public Canvas getCanvas() {
        return itsCanvas;
    }

    public Model getModel() {
        return itsModel;
    }
}

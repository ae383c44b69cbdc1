package seeme.canvas.editor;

/**
 * The mouse trace of the scribble tool: it shows the stroke being drawn in the pen's colour and
 * width until the scribble is created.
 */
public class ScribbleToolMouseTrace extends MouseTrace {

    private static final long serialVersionUID = -4929021622061006417L;

    @Override
    protected float getLineWidth() {
        // A fixed 2 px width, heavier than the 1.5 px of the gesture trace.
        return 2f;
    }
}

package seeme.canvas.recog;

import java.io.Serializable;

import seeme.canvas.editor.MouseTrace;

/**
 * A mouse trace together with the meaning of the gesture it shows; for training and recognition
 * the trace is mapped onto a 10 x 10 matrix (see
 * {@link GesturePatternManager#calculateMappingForTrainingPattern(TrainingPattern)}).
 */
public class TrainingPattern implements Serializable {

    private static final long serialVersionUID = -6447542806409125570L;

    private final MouseTrace mouseTrace;

    private final String meaning;

    /**
     * the mapped trace, 100 values of 0 or 1, row by row
     */
    private double[] matrixPattern;

    /**
     * This is set apart from matrixPattern; doTraining needs both the flag and a matrix.
     */
    private boolean hasMapping = false;

    /**
     * @param mouseTrace the trace
     * @param meaning the meaning of the gesture; null for a trace to be recognized
     */
    public TrainingPattern(MouseTrace mouseTrace, String meaning) {
        // A null meaning is for a trace that is to be recognized; doTraining skips such patterns.
        this.mouseTrace = mouseTrace;
        this.meaning = meaning;
    }

    public MouseTrace getMouseTrace() {
        return mouseTrace;
    }

    public String getMeaning() {
        return meaning;
    }

    public double[] getMatrixPattern() {
        return matrixPattern;
    }

    /**
     * This does not set hasMapping; setHasMapping must also be called.
     */
    public void setMatrixPattern(double[] matrixPattern) {
        this.matrixPattern = matrixPattern;
    }

    /**
     * Marks that the matrix pattern has been calculated.
     */
    public void setHasMapping() {
        hasMapping = true;
    }

    public boolean hasMapping() {
        return hasMapping;
    }
}

package seeme.canvas.recog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * Recognizes gestures with a small neural network (one hidden layer, sigmoid units, trained by
 * back-propagation): the input is the 10 x 10 matrix of a mapped mouse trace, there is one output
 * per trained meaning.
 */
public class PatternRecognizer implements Serializable {

    private static final long serialVersionUID = 4567187271212383340L;

    private static final Logger LOGGER = Logger.getLogger(PatternRecognizer.class);

    /**
     * 100 inputs, one per cell of the 10 x 10 matrix. Each weight row has one more column, which
     * holds the bias.
     */
    private static final int INPUTS = 100;

    private static final int HIDDEN = 24;

    private static final double LEARNING_RATE = 0.3;

    /**
     * the meanings in the order of the outputs; empty while untrained
     */
    private List<String> meanings = new ArrayList<String>();

    /**
     * HIDDEN rows of INPUTS + 1 weights, indexed [hidden][input]; the last column is the bias.
     */
    private double[][] inputWeights;

    /**
     * One row per meaning, each with HIDDEN + 1 weights; the last column is the bias.
     */
    private double[][] outputWeights;

    /**
     * Trains the network anew with the patterns; patterns without mapping are skipped.
     * 
     * @param iterations the number of passes over all patterns
     * @param patterns the mapped training patterns
     */
    public void doTraining(int iterations, List<TrainingPattern> patterns) {
        List<TrainingPattern> usable = new ArrayList<TrainingPattern>();
        List<String> newMeanings = new ArrayList<String>();
        // Meanings are numbered in the order they first appear, and that number is the index of
        // their output.
        for (TrainingPattern tp : patterns) {
            if (tp.hasMapping() && tp.getMatrixPattern() != null && tp.getMeaning() != null) {
                usable.add(tp);
                if (!newMeanings.contains(tp.getMeaning())) {
                    newMeanings.add(tp.getMeaning());
                }
            }
        }
        // Meanings are replaced before the empty check, so training with no usable pattern leaves
        // the network untrained.
        meanings = newMeanings;
        // a fixed seed makes the training repeatable
        Random random = new Random(4711);
        // Weights start uniformly in [-0.5, 0.5).
        inputWeights = randomWeights(random, HIDDEN, INPUTS + 1);
        outputWeights = randomWeights(random, meanings.size(), HIDDEN + 1);
        if (usable.isEmpty()) {
            return;
        }
        for (int i = 0; i < iterations; i++) {
            for (TrainingPattern tp : usable) {
                train(tp.getMatrixPattern(), meanings.indexOf(tp.getMeaning()));
            }
        }
        LOGGER.debug("trained " + usable.size() + " patterns for " + meanings);
    }

    /**
     * @return whether the network knows at least one meaning
     */
    public boolean isTrained() {
        return !meanings.isEmpty() && outputWeights != null;
    }

    /**
     * @param pattern the mapped trace (100 values)
     * @param threshold the output (0..1) the best meaning must reach
     * @return the recognized meaning, or null if none is certain enough
     */
    public String recognize(double[] pattern, double threshold) {
        if (!isTrained()) {
            return null;
        }
        double[] hidden = new double[HIDDEN];
        double[] output = new double[meanings.size()];
        forward(pattern, hidden, output);
        // On equal outputs the meaning that appeared first wins.
        int best = 0;
        for (int o = 1; o < output.length; o++) {
            if (output[o] > output[best]) {
                best = o;
            }
        }
        LOGGER.debug("best: " + meanings.get(best) + " (" + output[best] + ")");
        // The threshold is inclusive: an output of exactly 0.75 passes a threshold of 0.75.
        return output[best] >= threshold ? meanings.get(best) : null;
    }

    /**
     * One back-propagation step for one pattern; the target output is 1 and all others are 0.
     */
    private void train(double[] input, int target) {
        double[] hidden = new double[HIDDEN];
        double[] output = new double[meanings.size()];
        forward(input, hidden, output);
        double[] outputDelta = new double[output.length];
        for (int o = 0; o < output.length; o++) {
            double expected = o == target ? 1.0 : 0.0;
            // The error times the sigmoid derivative o(1 - o).
            outputDelta[o] = (expected - output[o]) * output[o] * (1 - output[o]);
        }
        double[] hiddenDelta = new double[HIDDEN];
        // The hidden deltas must use the output weights from before this step, so they are
        // computed before any weight changes.
        for (int h = 0; h < HIDDEN; h++) {
            double sum = 0;
            for (int o = 0; o < output.length; o++) {
                sum += outputDelta[o] * outputWeights[o][h];
            }
            hiddenDelta[h] = sum * hidden[h] * (1 - hidden[h]);
        }
        for (int o = 0; o < output.length; o++) {
            for (int h = 0; h < HIDDEN; h++) {
                outputWeights[o][h] += LEARNING_RATE * outputDelta[o] * hidden[h];
            }
            // The bias input is a constant 1.
            outputWeights[o][HIDDEN] += LEARNING_RATE * outputDelta[o];
        }
        for (int h = 0; h < HIDDEN; h++) {
            for (int i = 0; i < INPUTS; i++) {
                inputWeights[h][i] += LEARNING_RATE * hiddenDelta[h] * input[i];
            }
            inputWeights[h][INPUTS] += LEARNING_RATE * hiddenDelta[h];
        }
    }

    /**
     * input needs at least INPUTS values. The length of output sets how many meanings are
     * computed.
     */
    private void forward(double[] input, double[] hidden, double[] output) {
        for (int h = 0; h < HIDDEN; h++) {
            double sum = inputWeights[h][INPUTS];
            for (int i = 0; i < INPUTS; i++) {
                sum += inputWeights[h][i] * input[i];
            }
            hidden[h] = sigmoid(sum);
        }
        for (int o = 0; o < output.length; o++) {
            double sum = outputWeights[o][HIDDEN];
            for (int h = 0; h < HIDDEN; h++) {
                sum += outputWeights[o][h] * hidden[h];
            }
            output[o] = sigmoid(sum);
        }
    }

    private static double sigmoid(double x) {
        // The result lies in (0, 1); for example sigmoid(0) = 0.5.
        return 1.0 / (1.0 + Math.exp(-x));
    }

    private static double[][] randomWeights(Random random, int rows, int columns) {
        double[][] w = new double[rows][columns];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                w[r][c] = random.nextDouble() - 0.5;
            }
        }
        return w;
    }
}

package seeme.canvas.recog;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.canvas.editor.MouseTrace;
import seeme.system.SeeMeContextFactory;

/**
 * Recognizes gestures for the gesture tracker. The gestures and their recorded traces
 * ({@link PatternList}) are read from the file named by the setting "gesture network file" (a
 * serialized PatternList); without such a file no gesture has traces and nothing is recognized.
 * The network is trained once, when first needed.
 */
public class PatternManager {

    private static final Logger LOGGER = Logger.getLogger(PatternManager.class);

    private PatternList patternList;

    private PatternRecognizer recognizer;

    /**
     * @return the gestures, read on first use
     */
    public synchronized PatternList getPatternList() {
        // The list is read only once. A missing or unreadable file leaves an empty PatternList
        // cached here, so the file is not read again.
        if (patternList == null) {
            patternList = loadPatternList();
        }
        return patternList;
    }

    /**
     * Recognizes the gesture drawn by the trace.
     * 
     * @param trace the trace of the gesture
     * @return the meaning of the recognized gesture, or null if the trace is not a known gesture
     */
    public synchronized String recognize(MouseTrace trace) {
        // a mapping needs an extent in both directions
        Rectangle2D bounds = trace.getBounds2D();
        // Such traces return null before the network is built or the gesture file is read.
        if (trace.getTrace().size() < 3 || bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
            return null;
        }
        // Building the recognizer also trains it on first use, so the first call can take longer
        // than the rest.
        PatternRecognizer pr = getRecognizer();
        if (!pr.isTrained()) {
            return null;
        }
        TrainingPattern tp = new TrainingPattern(trace, null);
        new GesturePatternManager().calculateMappingForTrainingPattern(tp);
        // The threshold is kept in percent: 75 becomes 0.75, which the best sigmoid output must
        // reach.
        String meaning = pr.recognize(tp.getMatrixPattern(), getPatternList().getPrivateThreshold() / 100.0);
        // A meaning that is not active is dropped, so a gesture can be switched off without
        // retraining the network.
        if (meaning != null && !getPatternList().getActiveMeanings().contains(meaning)) {
            meaning = null;
        }
        return meaning;
    }

    private PatternRecognizer getRecognizer() {
        // The network is trained only when the recognizer is created; later changes to the pattern
        // list do not retrain it here.
        if (recognizer == null) {
            recognizer = new PatternRecognizer();
            if (getPatternList().isOneTrained()) {
                getPatternList().trainNetworkFromPatternList(recognizer);
            }
        }
        return recognizer;
    }

    private static PatternList loadPatternList() {
        String location = SeeMeContextFactory.getContext().getSeeMeSettings().getGestureNetworkFileLocation();
        // A blank setting, or a path that is not a regular file, gives an empty list without a
        // warning.
        if (StringUtils.isNotBlank(location) && new File(location).isFile()) {
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(location));
                return (PatternList) in.readObject();
            } catch (IOException e) {
                LOGGER.warn("gestures could not be read from " + location, e);
            } catch (ClassNotFoundException e) {
                LOGGER.warn("gestures could not be read from " + location, e);
            } catch (ClassCastException e) {
                LOGGER.warn("no gestures in " + location, e);
            } finally {
                IOUtils.closeQuietly(in);
            }
        }
        return new PatternList();
    }
}

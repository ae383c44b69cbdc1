package seeme.canvas.recog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

import seeme.canvas.editor.MouseTrace;
import seeme.commons.ui.SeeMeResourceGrabber;

/**
 * This class is for managing all gestures. A gesture has a meaning, an active status and mouse traces to train the network. Moreover
 * there are two variables to clarify the meaning of a correct recognized pattern.
 * 
 */
public class PatternList implements Serializable {
    /**
     * Logger -
     */
    private static final Logger LOGGER = Logger.getLogger(PatternList.class);

    /**
     * Serializable.
     */
    private static final long serialVersionUID = -2806744286183353623L;
    /**
     * This defines the meaning of a correct recognized pattern
     */
    private int privateThreshold = 70;

    /**
     * This variable defines the radius of an error tolerable pattern.
     */
    private int privateHitRadius = 20;

    /**
     * List Element
     */
    ArrayList<PatternListElement> pl = new ArrayList<>();
    /**
     * List Active
     */
    ArrayList<String> activeMeanings = new ArrayList<>();

    /**
     * Constructor
     */
    public PatternList() {
        // Every new list starts with the 17 resource-defined gestures, all active.
        loadAllGesturesToPatternList();
    }

    /**
     * load all Gestures to the Patternlist
     */
    public void loadAllGesturesToPatternList() {
        // Gesture meanings come from the resource texts "gesture0" to "gesture16". Two equal texts
        // would create duplicate entries.
        for (int i = 0; i < 17; i++) {
            addGesture(SeeMeResourceGrabber.getText("gesture" + i), true);
        }
    }

    /**
     * Get all the active gestures meanings, returned as an arraylist
     * 
     * @return as an arraylist of strings
     */
    public ArrayList<String> getActiveMeanings() {
        ArrayList<String> ret = new ArrayList<String>();
        for (PatternListElement ple : pl) {
            if (ple.isActive()) {
                ret.add(ple.getMeaning());
            }
        }
        return ret;
    }

    /**
     * Set a gesture active
     * 
     * @param meaning
     *            of gesture
     * @param active
     *            status of gesture
     */
    public void setActive(String meaning, boolean active) {
        if (isInList(meaning)) {
            getPatternListElement(meaning).setActive(active);
        }
    }

    /**
     * Get if a gesture is active
     * 
     * @param meaning
     *            of the gesture
     * @param active
     *            status of the gesture
     * @return if the gesture is active
     */
    public boolean isActive(String meaning, boolean active) {
        if (isInList(meaning)) {
            return getPatternListElement(meaning).isActive();
        }

        return false;
    }

    /**
     * Add gesture to patternlist
     * 
     * @param meaning
     *            of gesture
     * @param active
     *            status of gesture
     */
    public void addGesture(String meaning, boolean active) {
        // Duplicates are not checked. With equal meanings, lookups find the last entry added.
        PatternListElement ple = new PatternListElement(meaning, active);
        pl.add(ple);
    }

    public void addGesture(String meaning, boolean active, ArrayList<MouseTrace> traces) {
        PatternListElement ple = new PatternListElement(meaning, active, traces);
        pl.add(ple);
    }

    /**
     * Add gesture to patternlist
     * 
     * @param meaning
     *            The gesture to add
     */
    public void addGesture(String meaning) {
        PatternListElement ple = new PatternListElement(meaning);
        pl.add(ple);
    }

    /**
     * Is the given meaning in the patternlist
     * 
     * @param meaning
     *            to search for
     * @return if it is in the list or not
     */
    public boolean isInList(String meaning) {
        // The whole list is scanned with no early exit. A null meaning on an element would throw
        // at equals.
        boolean ret = false;
        for (PatternListElement ple : pl) {
            if (ple.getMeaning().equals(meaning)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Gets the given PatternListElement
     * 
     * @param meaning
     *            of the element to get
     * @return PatternListElement if in list
     */
    public PatternListElement getPatternListElement(String meaning) {
        // Returns the last match, or null if nothing matches; callers check isInList first.
        PatternListElement retple = null;
        for (PatternListElement ple : pl) {
            if (ple.getMeaning().equals(meaning)) {
                retple = ple;
            }
        }
        return retple;
    }

    /**
     * Delete all MouseTraces for the given meaning in list
     * 
     * @param meaning
     *            to delete the mousetraces
     */
    public void deleteMouseTraces(String meaning) {
        if (isInList(meaning)) {
            getPatternListElement(meaning).deleteMouseTraces();
        }
    }

    /**
     * Delete the mouse traces of all gestures
     */
    public void clearList() {
        for (PatternListElement ple : pl) {
            ple.deleteMouseTraces();
        }
    }

    /**
     * Add MouseTrace to the list
     * 
     * @param mt
     *            to be added to the list
     * @param meaning
     *            of the gesture
     * @return Gibt zurück ob der Methodenaufruf ohne Fehler beendet wurde.
     */
    public boolean addMouseTrace(MouseTrace mt, String meaning) {
        if (isInList(meaning)) {
            getPatternListElement(meaning).addMouseTrace(mt);
            return true;
        }
        return false;
    }

    /**
     * Print all the Patterns with its activity
     */
    public void printPatternList() {
        for (PatternListElement ple : pl) {
            LOGGER.info(ple.getMeaning() + " active :" + ple.active);
        }
    }

    /**
     * Train Network with all information from the ActivePatternList
     * 
     * @param pr
     *            Patternrecognizer
     */
    public void trainNetworkFromPatternList(PatternRecognizer pr, GesturePatternManager gpm2) {
        for (PatternListElement ple : pl) {
            if (ple.isActive()) {
                for (MouseTrace mt : ple.getTraces()) {
                    TrainingPattern tp = new TrainingPattern(mt, ple.getMeaning());
                    // todo: kann das nicht auf der Liste stattfinden, oder verbrauche ich
                    // die traces sonst? oD ist es egal?
                    gpm2.calculateMappingForTrainingPattern(tp);
                    gpm2.addTrainingPattern(tp);
                }
            }
        }
        // Runs 1000 training iterations over all collected patterns.
        pr.doTraining(1000, gpm2.getTrainingPatternList());
    }

    public void trainNetworkFromPatternList(PatternRecognizer pr) {
        // This version uses a new, empty manager, so only the current traces are trained.
        GesturePatternManager gpm2 = new GesturePatternManager();
        for (PatternListElement ple : pl) {
            if (ple.isActive()) {
                for (MouseTrace mt : ple.getTraces()) {
                    TrainingPattern tp = new TrainingPattern(mt, ple.getMeaning());
                    // todo: kann das nicht auf der Liste stattfinden, oder verbrauche ich
                    // die traces sonst? oD ist es egal?
                    gpm2.calculateMappingForTrainingPattern(tp);
                    gpm2.addTrainingPattern(tp);
                }
            }
        }
        pr.doTraining(1000, gpm2.getTrainingPatternList());
    }

    /**
     * Sets all Actives with Meanings from an Arraylist of Strings
     * 
     * @param activeMeanings
     *            ArrayList of the meanings to set active
     */
    public void setActiveMeanings(ArrayList<String> activeMeanings) {
        this.activeMeanings = activeMeanings;
        // Meanings in the argument become active and all others inactive. The second loop sets
        // again what the first already set.
        for (PatternListElement ple : pl) {
            if (activeMeanings.contains(ple.getMeaning())) {
                ple.setActive(true);
            } else {
                ple.setActive(false);
            }
        }
        for (String am : activeMeanings) {
            setActive(am, true);
        }
    }

    /**
     * Is at least one of the patterns recorded?
     * 
     * @return is one recorded
     */
    public boolean isOneTrained() {
        boolean ret = false;
        for (PatternListElement ple : pl) {
            if (ple.isRecorded()) {
                ret = true;
            }

        }
        return ret;
    }

    /**
     * Returns the next Gesture to train
     * 
     * @return One training needed Gesture is returned
     */
    public String getNextTrainingGesture() {
        Iterator<PatternListElement> it = pl.iterator();
        PatternListElement ple = null;
        boolean loop = true;
        // If no active element is unrecorded, this returns the meaning of the last element. An
        // empty list causes a NullPointerException.
        while (loop) {
            if (it.hasNext()) {
                ple = it.next();
                if (ple.isActive() && !ple.isRecorded()) {
                    loop = false;
                }
            } else {
                loop = false;
            }
        }
        return ple.getMeaning();
    }

    /**
     * Are all Active PatternListElements recorded?
     * 
     * @return whether all active ones are recorded
     */
    public boolean isRecorded() {
        // Inactive elements are ignored, so a list with nothing active counts as recorded.
        boolean ret = true;
        for (PatternListElement ple : pl) {
            if (ple.isActive() && !ple.isRecorded()) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * @param privateThreshold
     *            the privateThreshold to set
     */
    public void setPrivateThreshold(int privateThreshold) {
        this.privateThreshold = privateThreshold;
    }

    /**
     * @return the privateThreshold
     */
    public int getPrivateThreshold() {
        return privateThreshold;
    }

    /**
     * @param privateHitRadius
     *            the privateHitRadius to set
     */
    public void setPrivateHitRadius(int privateHitRadius) {
        this.privateHitRadius = privateHitRadius;
    }

    /**
     * @return the privateHitRadius
     */
    public int getPrivateHitRadius() {
        return privateHitRadius;
    }

}

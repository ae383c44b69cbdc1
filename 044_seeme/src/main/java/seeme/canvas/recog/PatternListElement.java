package seeme.canvas.recog;

import java.io.Serializable;
import java.util.ArrayList;

import seeme.canvas.editor.MouseTrace;

/**
 * One gesture of the {@link PatternList}: its meaning, whether it is active (recognized) and the
 * recorded mouse traces it is trained with.
 */
public class PatternListElement implements Serializable {

    private static final long serialVersionUID = 5313915331950961212L;

    private final String meaning;

    /**
     * read directly by {@link PatternList#printPatternList()}
     */
    boolean active;

    private ArrayList<MouseTrace> traces;

    /**
     * an active gesture without traces
     */
    public PatternListElement(String meaning) {
        this(meaning, true);
    }

    public PatternListElement(String meaning, boolean active) {
        this(meaning, active, new ArrayList<MouseTrace>());
    }

    /**
     * The given list is kept, not copied. Null becomes an empty list, so traces is never null.
     */
    public PatternListElement(String meaning, boolean active, ArrayList<MouseTrace> traces) {
        this.meaning = meaning;
        this.active = active;
        this.traces = traces != null ? traces : new ArrayList<MouseTrace>();
    }

    public String getMeaning() {
        return meaning;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public ArrayList<MouseTrace> getTraces() {
        // Returns the element's own list; changes to it change the element.
        return traces;
    }

    public void addMouseTrace(MouseTrace mt) {
        traces.add(mt);
    }

    public void deleteMouseTraces() {
        // Replaces the list instead of clearing it, so a list fetched earlier through getTraces
        // keeps its traces.
        traces = new ArrayList<MouseTrace>();
    }

    /**
     * @return whether at least one trace is recorded for the gesture
     */
    public boolean isRecorded() {
        return !traces.isEmpty();
    }
}

package seeme.commons.profile;

/**
 * The moments during the drawing of an element at which a decoration can be drawn.
 */
public enum DecorationStep {
    /**
     * Called before the drawing of the element was finished.
     */
    BEFORE,

    /**
     * Called on the end of the elemeent were dran but before the decoration of the element
     * itself will be done.
     */
    MIDDLE,

    /**
     * Called on the end of the element were drawn to draw final decoration.
     */
    AFTER
}

/*
 * Holds shared defaults for card size and padding, header and border metrics, a font name and
 * colours all derived from one base colour; the private constructor prevents instances.
 */
package tordalor.brainstorming.controller;

import java.awt.Color;

// TODO get rid ofs some of these 'constants'
public abstract class SeeMeBrainstormingConstants {

    public static final double DEFAULT_MIN_CARD_PADDING = 2;

    /**
     * Same 2 to 5 padding range the card stack controller sets in its own fields.
     */
    public static final double DEFAULT_MAX_CARD_PADDING = 5;

    // auf gutes seitenverhältnis achten

    public static final double DEFAULT_CARD_HEIGHT = 100;

    /**
     * Width is twice the height, giving a 2:1 card.
     */
    public static final double DEFAULT_CARD_WIDTH = 200;

    // TODO jeweils für Canvas / Element ?

    public static final int DEFAULT_BRAINTABLE_HEADER_LINES = 2;

    /**
     * Two header lines of 60 each.
     */
    public static final double DEFAULT_BRAINTABLE_HEADER_LINE_HEIGHT = 60;

    public static final double DEFAULT_BRAINTABLE_HEADER_LINE_PADDING = 5;

    public static final double DEFAULT_BRAINTABLE_BORDER_WIDTH = 1;

    public static final String MODERATION_FONT_NAME = "MODERATIO";

    // TODO Key ...
    // Name liest sich eh komisch

    public static final Color BRAINTABLE_HEADER_GRADIENT_START_COLOR = Color.decode("#ffcc99")
            .brighter();

    /**
     * The start colour is a brighter variant of this end colour, which the card area background
     * also uses.
     */
    public static final Color BRAINTABLE_HEADER_GRADIENT_END_COLOR = Color.decode("#ffcc99");

    public static final Color CARD_AREA_BACKGROUND_COLOR = BRAINTABLE_HEADER_GRADIENT_END_COLOR;

    /**
     * Border and stack colours all use the darker variant of the same base.
     */
    public static final Color BORDER_SELECTED_COLOR = Color.decode("#ffcc99").darker();

    public static final Color BORDER_UNSELECTED_COLOR = Color.decode("#ffcc99").darker();

    public static final Color CARD_STACK_COLOR = Color.decode("#ffcc99").darker();

    private SeeMeBrainstormingConstants() {
    }

}

/*
 * Holds the indication colors on two levels: static global colors and per-instance colors. The
 * globals start at the red over-edge and black inside-element defaults and are changed by the
 * plug-in's settings and menu. Each instance copies the globals into its own fields when it is
 * created. Because the copy happens only at construction, changing a global afterwards does not
 * affect existing instances until their own setters are called.
 */
package tordalor.Indication;

import java.awt.Color;

/**
 * Farbeinstellungen der Indication.
 * Es können
 * Globale Farben gesetzt werden (für ALLE Elemente der Instanz des Programms)
 * Farben pro Instanz gesetzt werden (mit den globalen Farben vorbelegt)
 *
 */
public class IndicationColor {

	private static final Color DEFAULT_OVER_EDGE_COLOR = Color.RED;
	private static final Color DEFAULT_INSIDE_ELEMENT_COLOR = Color.BLACK;

	private static Color GLOBAL_OVER_EDGE_COLOR = DEFAULT_OVER_EDGE_COLOR;
	private static Color GLOBAL_INSIDE_ELEMENT_COLOR = DEFAULT_INSIDE_ELEMENT_COLOR;

	private Color OVER_EDGE_COLOR = GLOBAL_OVER_EDGE_COLOR;
	private Color INSIDE_ELEMENT_COLOR = GLOBAL_INSIDE_ELEMENT_COLOR;

	public static void setGlobalInsideElementIndicationColor(Color color) {
		GLOBAL_INSIDE_ELEMENT_COLOR = color;
	}

	public static void setGlobalOverEdgeIndicationColor(Color color) {
		GLOBAL_OVER_EDGE_COLOR = color;
	}

	/**
	 * Resets only the global color to its default; instance colors keep whatever they copied.
	 */
	public static void resetInsideElementIndicationColor() {
		GLOBAL_INSIDE_ELEMENT_COLOR = DEFAULT_INSIDE_ELEMENT_COLOR;
	}

	public static void resetOverEdgeIndicationColor() {
		GLOBAL_OVER_EDGE_COLOR = DEFAULT_OVER_EDGE_COLOR;
	}

	public static Color getGlobalInsideElementIndicationColor() {
		return GLOBAL_INSIDE_ELEMENT_COLOR;
	}

	public static Color getGlobalOverEdgeIndicationColor() {
		return GLOBAL_OVER_EDGE_COLOR;
	}

	public static Color getDefaultInsideElementIndicationColor() {
		return DEFAULT_INSIDE_ELEMENT_COLOR;
	}

	public static Color getDefaultOverEdgeIndicationColor() {
		return DEFAULT_OVER_EDGE_COLOR;
	}

	public void setInsideElementIndicationColor(Color color) {
		INSIDE_ELEMENT_COLOR = color;
	}

	public void setOverEdgeIndicationColor(Color color) {
		OVER_EDGE_COLOR = color;
	}

	public Color getInsideElementIndicationColor() {
		return INSIDE_ELEMENT_COLOR;
	}

	public Color getOverEdgeIndicationColor() {
		return OVER_EDGE_COLOR;
	}

}

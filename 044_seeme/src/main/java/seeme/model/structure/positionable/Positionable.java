package seeme.model.structure.positionable;

import java.util.Set;

import seeme.model.structure.Element;

/**
 * Interface fuer Komponenten, die ein Element (mit seinen Kindern) verschieben und in der
 * Groesse veraendern.
 * <p>
 * Groessenaenderungen werden als Verschiebung der gezogenen Kante(n) angegeben; die Knoepfe
 * sind im Uhrzeigersinn nummeriert: 1 oben links, 2 oben, 3 oben rechts, 4 rechts, 5 unten
 * rechts, 6 unten, 7 unten links, 8 links.
 */
public interface Positionable {
	/**
	 * Verschiebt das Element so, dass seine linke obere Ecke bei (x, y) liegt.
	 * @param x
	 * @param y
	 */
	void setPosition(double x, double y);

	/**
	 * Verschiebt das Element um den gegebenen Vektor.
	 * @param dx
	 * @param dy
	 */
	void move(double dx, double dy);

	/**
	 * Verschiebt das Element waehrend des Ziehens ohne weitere Pruefungen. Elemente, die an
	 * einen Punkt gesetzt werden (Modifikatoren, Spezifikatoren, Entitaeten auf Relationen),
	 * bekommen (x, y) als neue Mitte, alle anderen werden um (x, y) verschoben. Mitgezogene
	 * Kinder, die selbst ausgewaehlt sind, werden nicht ein zweites Mal bewegt.
	 * @param x
	 * @param y
	 * @param selected die gezogenen Elemente
	 * @param notSelected die uebrigen Elemente
	 */
	void moveFast(double x, double y, Set<Element> selected, Set<Element> notSelected);

	/**
	 * @param dx
	 * @param dy
	 * @return true wenn das Element um den Vektor verschoben werden darf
	 */
	boolean isMoveable(double dx, double dy);

	/**
	 * Veraendert die Groesse, indem die Kante(n) des Knopfs um (dx, dy) verschoben werden.
	 * @param dx
	 * @param dy
	 * @param knob 1 bis 8
	 */
	void resize(double dx, double dy, int knob);

	/**
	 * True only if both the horizontal and the vertical part of the change are allowed.
	 */
	boolean isResizeable(double dx, double dy, int knob);

	/**
	 * Judges only the horizontal part of the change, so a caller can limit each direction
	 * separately.
	 */
	boolean isResizeableInXDirection(double dx, double dy, int knob);

	/**
	 * Judges only the vertical part of the change, the counterpart of the horizontal check.
	 */
	boolean isResizeableInYDirection(double dx, double dy, int knob);

	/**
	 * Veraendert die Groesse so weit wie moeglich.
	 * @return true wenn die gewuenschte Groesse erreicht wurde
	 */
	boolean resizeAsExpected(double dx, double dy, int knob);
}

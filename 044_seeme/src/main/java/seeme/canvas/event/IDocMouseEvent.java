package seeme.canvas.event;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import seeme.canvas.Canvas;
import seeme.model.structure.Model;

/**
 * 
 * Interface fuer MausEvents, die faktisch im Dokument umgesetzt wurden
 * 
 */
public interface IDocMouseEvent {

	/**
	 * Geoffenbart das hinter dem Canvas stehende java.awt.event.MouseEvent
	 * 
	 * @return Originales MouseEvent Objekt
	 */
	MouseEvent getMouseEvent();

	/**
	 * @return Model
	 */
	Model getModel();

	/**
	 * @return Punkt in Dokumentkoordinaten
	 */
	Point2D.Double getPoint();

	/**
	 * @return Der Canvas, auf dem das Event aufgeschlagen ist
	 */
	Canvas getCanvas();

	/**
	 * @return Ursprungspunkt in Viewerkoordinaten
	 */
	Point getOriginalPoint();

	/**
	 * @return Anzahl an erfolgten Klicks auf der Maus (für Doppelklicks)
	 */
	public int getClickCount();

	/**
	 * Event position in document coordinates.
	 */
	double getX();

	double getY();

	boolean isAltDown();

	boolean isShiftDown();

	boolean isControlDown();

	/**
	 * Button tests used by trackers to tell the gestures apart.
	 */
	boolean isButton1_Left();

	boolean isButton2_Middle();

	boolean isButton3_Right();

	/**
	 * Verhindert allgemein das Propagieren dieses Events
	 */
	void consume();

	/**
	 * @return True, wenn das Aufschlagen dieses Events bereits durch einen
	 *         Lauscher verhindert wurde
	 */
	boolean isConsumed();
}

package seeme.canvas.editor;

import java.awt.Point;

import seeme.canvas.Canvas;
import seeme.canvas.event.IDocMouseEvent;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * The situation in which a user interface action (popup menu entry, menu, key) was invoked:
 * the model and canvas, the element it concerns and the click that opened it.
 */
public interface UIContext {

	/**
	 * @return the point of the invoking click in view coordinates; null if the action was not
	 *         invoked by a click.
	 */
	Point getPoint();

	/**
	 * @return the model the action works on
	 */
	Model getModel();

	/**
	 * @return the click that invoked the action; null if there was none.
	 */
	IDocMouseEvent getInvokingClick();

	/**
	 * @return the element the action concerns; null if it concerns no element.
	 */
	Element getElement();

	/**
	 * @return the canvas the model is shown on
	 */
	Canvas getCanvas();
}

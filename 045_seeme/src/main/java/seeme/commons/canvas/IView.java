package seeme.commons.canvas;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IModel;

/**
 * Canvas view contract: zoom, view center, visible area, grid and the model being shown.
 */
public interface IView {

	/** Specifies a bean name, to retrieve by component init. */
	String BEAN_NAME_OVERVIEW = "viewOverview";

	/** Size of canvas in Unit's. */
	int DOC_SIZE = 40000;

	/**
	 * Requests a repaint of only the dirty area; the no-argument form repaints the whole view.
	 */
	void triggerRepaint(Rectangle dirty);

	void triggerRepaint();

	Transformation getTransformation();

	/** @return the current zoomfactor. */
	double getZoom();

	IModel getModel();

	void setModel(IModel model);

	/**
	 * @return the viewCenter
	 */
	Point2D.Double getViewCenter();

	/**
	 * @param viewCenter
	 *            the viewCenter to set
	 */
	void setViewCenter(Point2D.Double viewCenter);

	/**
	 * Setter for zoom factor.
	 * 
	 * @param zoom
	 *            the new zoom factor.
	 */
	void setZoom(double zoom);

	/**
	 * access method for the visible rect
	 * 
	 * @return the visible rect
	 */
	Rectangle getVisibleRect();

	/**
	 * The grid value is only meaningful when isGridActive returns true.
	 */
	boolean isGridActive();

	int getGrid();
}

package seeme.canvas;

import seeme.canvas.tools.Transformation;

/**
 * The listener interface for receiving zoom changes.
 */
public interface IZoomListener {
	
	/**
	 * Zoom changed.
	 * 
	 * @param transformation the new transformation
	 */
	public void zoomChanged(Transformation transformation);
}

package seeme.canvas;

import seeme.canvas.event.DocKeyEvent;
import seeme.canvas.event.IDocMouseEvent;

/**
 * The Interface IInputController.
 */
public interface IInputController {
    
	/**
	 * Delete.
	 */
	public void delete(DocKeyEvent e);

    /**
     * Mouse click.
     */
    public void mouseClicked(IDocMouseEvent e);

    /**
     * Mouse released.
     */
    public void mouseReleased(IDocMouseEvent e);

    /**
     * Mouse moved.
     */
    public void mouseMoved(IDocMouseEvent e);

    /**
     * Mouse dragged.
     */
    public void mouseDragged(IDocMouseEvent e);

    /**
     * Mouse pressed.
     */
    public void mousePressed(IDocMouseEvent e);

    /**
     * Mouse entered.
     */
    public void mouseEntered(IDocMouseEvent e);

    /**
     * Mouse exited.
     */
    public void mouseExited(IDocMouseEvent e);

    /**
     * Mouse wheel moved.
     */
    public void mouseWheelMoved(IDocMouseEvent e);

    /**
     * Stops all internal processes of such an input controller.
     */
    public void abort();
}

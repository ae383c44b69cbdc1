package tordalor.comparison;

import seeme.canvas.IInputController;
import seeme.canvas.event.DocKeyEvent;
import seeme.canvas.event.IDocMouseEvent;

/**
 * Stands in for the editor's input controller, which the main view needs: the tests give it no
 * input.
 */
public class NoInputController implements IInputController
{
	/**
	 * Every callback ignores its event and abort does nothing, so input reaching the main view has
	 * no effect.
	 */
	public void delete(DocKeyEvent e) { }
	public void mouseClicked(IDocMouseEvent e) { }
	public void mouseReleased(IDocMouseEvent e) { }
	public void mouseMoved(IDocMouseEvent e) { }
	public void mouseDragged(IDocMouseEvent e) { }
	public void mousePressed(IDocMouseEvent e) { }
	public void mouseEntered(IDocMouseEvent e) { }
	public void mouseExited(IDocMouseEvent e) { }
	public void mouseWheelMoved(IDocMouseEvent e) { }
	public void abort() { }
}

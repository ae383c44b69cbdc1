package seeme.gui;

import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Remembers the bounds of the main window while it is neither maximized nor iconified, so that
 * the size of the restored window is saved even when the editor is closed maximized.
 */
class BoundsCapturer extends ComponentAdapter {

	@Override
	public void componentResized(ComponentEvent e) {
		capture(e);
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		capture(e);
	}

	private void capture(ComponentEvent e) {
		// Events from other components are ignored.
		if (e.getComponent() instanceof SeeMeFrame) {
			SeeMeFrame frame = (SeeMeFrame) e.getComponent();
			// Only the normal state is stored. Bounds taken while maximized or iconified would
			// overwrite the size of the restored window.
			if (frame.getExtendedState() == Frame.NORMAL) {
				frame.setStoredBounds(frame.getBounds());
			}
		}
	}
}

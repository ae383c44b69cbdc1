package seeme.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

/**
 * Revalidates a panel when the component it listens to is resized, so that a panel of wrapping
 * tool bars takes the height of its rows.
 */
class ToolBarPanelRevalidator extends ComponentAdapter {

	private final JComponent itsPanel;

	ToolBarPanelRevalidator(JComponent aPanel) {
		itsPanel = aPanel;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// A resize does not by itself lay out itsPanel again; revalidate makes it recompute its
		// height.
		itsPanel.revalidate();
	}
}

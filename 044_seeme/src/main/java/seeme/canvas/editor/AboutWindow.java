package seeme.canvas.editor;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

import seeme.commons.ui.SeeMeResourceGrabber;

/**
 * The about window.
 * 
 */
public class AboutWindow {

	/**
	 * The class logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(AboutWindow.class);

	/**
	 * The instance.
	 */
	private static JFrame frame;

	/**
	 * The panel.
	 */
	private static TextScroller panel;

	/**
	 * Static access method.
	 */
	public static void showInfoWindow() {
		// The frame is built only once; later calls while it exists only show it again, reusing
		// the same panel, animation and click listener.
		if (frame == null) {
			frame = new JFrame(SeeMeResourceGrabber.getText("about"));
			frame.setResizable(false);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			int w = 560;
			int h = 300;
			// the frame gets 24 extra pixels in height on top of the centred area
			frame.setBounds(screenSize.width / 2 - w / 2, screenSize.height / 2
					- h / 2, w, h + 24);
			panel = new TextScroller();
			frame.getContentPane().add(panel);
			frame.setIconImage(SeeMeResourceGrabber.getAnyIcon(
					"IconImage16.gif").getImage());
			panel.startAnimation();
			LOGGER.debug("created.");
			frame.addMouseListener(new MouseAdapter() {
				/**
				 * {@inheritDoc}
				 * 
				 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
				 */
				@Override
				public void mouseClicked(MouseEvent e) {
					shutdown();
				}
			});
		}
		frame.setVisible(true);
	}

	/**
	 * Shutdown the about window.
	 */
	private static void shutdown() {
		// The animation is stopped before the frame is disposed, and both fields are cleared, so
		// the next call builds a fresh window.
		panel.stopAnimation();
		frame.dispose();
		frame = null;
		panel = null;
	}
}

package seeme.canvas.editor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.SplashScreen;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

import org.apache.log4j.Logger;

import seeme.commons.ui.SeeMeResourceGrabber;

/**
 * The splash screen while the editor starts. If the JDK already shows a splash screen (started
 * with -splash or by the jar's manifest), a starting note is drawn onto it and the JDK closes it
 * when the first window appears; otherwise the splash image is shown in a window of its own for
 * a few seconds.
 */
public class JDKSplash
{
	private static final Logger LOGGER = Logger.getLogger(JDKSplash.class);

	private static final String SPLASH_IMAGE = "splash.png";

	/**
	 * how long the own splash window stays, in milliseconds
	 */
	private static final int DURATION = 4000;

	public JDKSplash()
	{
		SplashScreen jdkSplash = null;
		try
		{
			// Headless or unsupported toolkits throw here, which counts as no JDK splash.
			jdkSplash = SplashScreen.getSplashScreen();
		}
		catch (UnsupportedOperationException e)
		{
			LOGGER.debug(e, e);
		}
		if (jdkSplash != null)
		{
			Graphics2D g = jdkSplash.createGraphics();
			g.setColor(Color.DARK_GRAY);
			// The note is drawn 10 pixels from the left and bottom edges.
			g.drawString(SeeMeResourceGrabber.getText("splash.starting"), 10, jdkSplash.getSize().height - 10);
			g.dispose();
			// The drawing shows only after update.
			jdkSplash.update();
		}
		else if (SeeMeResourceGrabber.isIconAvailable(SPLASH_IMAGE))
		{
			final JWindow window = new JWindow();
			window.getContentPane().add(new JLabel(SeeMeResourceGrabber.getAnyIcon(SPLASH_IMAGE)));
			window.pack();
			// A null component centres the window on the screen.
			window.setLocationRelativeTo(null);
			window.setVisible(true);
			Timer timer = new Timer(DURATION, new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						window.dispose();
					}
				});
			// Fires once: the window is disposed after DURATION.
			timer.setRepeats(false);
			timer.start();
		}
	}
}

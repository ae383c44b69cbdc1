package tordalor.inbox;

import java.awt.AWTException;
import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JWindow;

/**
 * Closes a frame with an animation: the screen and the frame are captured,
 * the frame is hidden and its picture is animated in a window over the whole
 * screen. This class fades the picture out; subclasses paint other effects
 * for each step in count.
 */
public class Dissolver extends JComponent implements Runnable {

	/**
	 * Number of animation steps.
	 */
	protected static final int STEPS = 20;

	/**
	 * The frame that is closed.
	 */
	protected JFrame frame;

	/**
	 * The window covering the screen in which the animation is painted.
	 */
	protected Window fullscreen;

	/**
	 * Current animation step, 0 to STEPS-1.
	 */
	protected int count;

	/**
	 * Picture of the frame.
	 */
	protected BufferedImage framebuffer;

	/**
	 * Picture of the screen without the frame.
	 */
	protected BufferedImage screenbuffer;

	/**
	 * Hides and disposes the frame with the animation; without screen capture
	 * the frame is only disposed.
	 * @param frame the frame to close
	 */
	public void dissolveExit(JFrame frame) {
		this.frame = frame;
		try {
			Robot robot = new Robot();
			// The frame is captured while it is still visible, so its picture holds its content;
			// only then is it hidden.
			framebuffer = robot.createScreenCapture(frame.getBounds());
			frame.setVisible(false);
			Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
			// Captured after hiding the frame, so this picture shows what lay beneath it.
			screenbuffer = robot.createScreenCapture(screen);
			fullscreen = new JWindow();
			fullscreen.setBounds(screen);
			((JWindow) fullscreen).getContentPane().add(this);
			fullscreen.setVisible(true);
			// The steps run on their own thread, so the caller returns at once; the frame is
			// disposed there when the steps end.
			new Thread(this, "Dissolver").start();
		} catch (AWTException e) {
			// Without a Robot there is no picture to animate, so the frame just closes.
			frame.dispose();
		}
	}

	/**
	 * Runs the animation steps, then closes the animation window and the frame.
	 */
	public void run() {
		try {
			// At 50 ms a step, the 20 steps last about one second.
			for (count = 0; count < STEPS; count++) {
				fullscreen.repaint();
				Thread.sleep(50);
			}
		} catch (InterruptedException e) {
			// Ends the animation early.
		}
		// Reached after the last step or an interrupt; both windows are disposed either way.
		fullscreen.dispose();
		frame.dispose();
	}

	/**
	 * Paints the screen and the frame's picture, fading with every step.
	 */
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// Shifting by the window's position lines the screen picture up with the screen.
		g2d.drawImage(screenbuffer, -fullscreen.getX(), -fullscreen.getY(), null);
		// Opacity falls by 1/20 a step, from 1.0 at count 0 to 0.05 at count 19, so the last step
		// still shows a trace.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f - (float) count / STEPS));
		// The frame's own position puts its picture where the frame stood.
		g2d.drawImage(framebuffer, frame.getX(), frame.getY(), null);
	}
}

package seeme.canvas.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

import seeme.commons.ui.SeeMeResourceGrabber;

/**
 * Panel of the about window: the about text (resource "about.text", lines separated by "\n")
 * scrolls upwards, centred, and starts again from the bottom when it has left the panel.
 */
public class TextScroller extends JPanel
{
	private static final long serialVersionUID = -4316802497612683290L;

	/**
	 * time between two steps of one pixel, in milliseconds
	 */
	private static final int DELAY = 40;

	private final String[] itsLines;

	private final Timer itsTimer;

	/**
	 * position of the first line from the top; NOT_PLACED until the first painting puts the text
	 * below the panel's bottom
	 */
	private int itsOffset = NOT_PLACED;

	private static final int NOT_PLACED = Integer.MIN_VALUE;

	public TextScroller()
	{
		// The pattern splits on a real newline and also on the two characters backslash and "n",
		// so the resource may hold either form.
		itsLines = SeeMeResourceGrabber.getText("about.text").split("\\\\n|\n");
		setBackground(Color.WHITE);
		setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
		itsTimer = new Timer(DELAY, new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Before the first painting the text has no position yet, because only
					// painting knows the panel height. The timer then only repaints.
					if (itsOffset != NOT_PLACED)
					{
						itsOffset--;
					}
					repaint();
				}
			});
	}

	public void startAnimation()
	{
		itsTimer.start();
	}

	public void stopAnimation()
	{
		itsTimer.stop();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		FontMetrics fm = g2.getFontMetrics(getFont());
		int lineHeight = fm.getHeight();
		int textHeight = lineHeight * itsLines.length;
		// The text starts again from the bottom once its last line has gone above the top. With 10
		// lines of 17 px, textHeight is 170, so this happens when the offset reaches -171.
		if (itsOffset == NOT_PLACED || itsOffset < -textHeight)
		{
			itsOffset = getHeight();
		}
		g2.setColor(Color.DARK_GRAY);
		g2.setFont(getFont());
		// drawString takes the baseline, so the ascent is added to put the top of the first line
		// at the offset.
		int y = itsOffset + fm.getAscent();
		for (String line : itsLines)
		{
			// A line wider than the panel gets a negative x and is cut off on both sides.
			g2.drawString(line, (getWidth() - fm.stringWidth(line)) / 2, y);
			y += lineHeight;
		}
	}
}

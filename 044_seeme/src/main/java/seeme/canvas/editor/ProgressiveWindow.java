package seeme.canvas.editor;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import seeme.commons.utils.IProgressListener;

/**
 * A small non-modal window that shows the progress of a longer operation (saving, export,
 * import). The progress steps are percentages; while no step is known the bar runs
 * indeterminately. The window shows itself on {@link #initProgress()} and hides on
 * {@link #finishProgress(boolean)}; it may be fed from any thread.
 */
public class ProgressiveWindow extends JDialog implements IProgressListener
{
	private static final long serialVersionUID = -7270311046263389146L;

	private final JProgressBar itsBar = new JProgressBar(0, 100);

	private final JLabel itsLabel = new JLabel(" ");

	/**
	 * Volatile because any thread writes the step and getProgressStep may read it from another.
	 */
	private volatile float itsStep = UNDEFINED;

	/**
	 * Creates a window centred on the owner.
	 * 
	 * @param owner the frame the window belongs to, may be null
	 * @param title the text shown above the bar, e.g. "Export:"
	 * @return the new, still invisible window
	 */
	public static ProgressiveWindow createProgressiveWindow(Frame owner, String title)
	{
		ProgressiveWindow window = new ProgressiveWindow(owner, title);
		window.setLocationRelativeTo(owner);
		return window;
	}

	private ProgressiveWindow(Frame owner, String title)
	{
		super(owner, title, false);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel(title), BorderLayout.NORTH);
		itsBar.setIndeterminate(true);
		itsBar.setStringPainted(false);
		panel.add(itsBar, BorderLayout.CENTER);
		panel.add(itsLabel, BorderLayout.SOUTH);
		setContentPane(panel);
		// The close button does nothing; only finishProgress hides the window.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setSize(300, 110);
	}

	public void initProgress()
	{
		// Starts a determinate bar at 0 and shows the window; the label is kept.
		update(0, null, Boolean.TRUE);
	}

	public void setProgressStep(float aStep)
	{
		update(aStep, null, null);
	}

	public void setProgressStep(float aStep, String aOverlabel)
	{
		// A null text becomes "", which clears the label, whereas the one-argument variant keeps
		// the old label.
		update(aStep, aOverlabel == null ? "" : aOverlabel, null);
	}

	public float getProgressStep()
	{
		return itsStep;
	}

	public void finishProgress(boolean aSuccessFully)
	{
		// Returns the bar to indeterminate and clears the label before hiding, so the next
		// initProgress starts clean. The success flag does not change what is shown.
		update(UNDEFINED, "", Boolean.FALSE);
	}

	/**
	 * @param aStep the new step
	 * @param aLabel the new label text, null keeps it
	 * @param aVisible the new visibility, null keeps it
	 */
	private void update(final float aStep, final String aLabel, final Boolean aVisible)
	{
		// Set on the caller's thread, so getProgressStep returns the new step before the bar is
		// repainted.
		itsStep = aStep;
		Runnable r = new Runnable()
			{
				public void run()
				{
					if (aStep == UNDEFINED)
					{
						itsBar.setIndeterminate(true);
					}
					else
					{
						itsBar.setIndeterminate(false);
						// Rounds and clamps to the bar's 0..100 range, for example 99.6 gives 100,
						// 130 gives 100 and -5 gives 0.
						itsBar.setValue(Math.max(0, Math.min(100, Math.round(aStep))));
					}
					if (aLabel != null)
					{
						// An empty text is shown as a single space, as in the constructor, so the
						// label keeps its line height.
						itsLabel.setText(aLabel.length() == 0 ? " " : aLabel);
					}
					if (aVisible != null)
					{
						setVisible(aVisible.booleanValue());
					}
				}
			};
		// On the event thread the update runs at once; from other threads it is queued, and
		// invokeLater keeps queued updates in call order.
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
		}
		else
		{
			SwingUtilities.invokeLater(r);
		}
	}
}

/*
 * Base for stand-alone smart buttons that show on the shared smart button layer outside any button
 * set, since the constructor passes null as the set. activate adds the button to the layer and
 * repaints its area. deactivate cancels any pending timer, removes the button and repaints the
 * same area. activateForMilliseconds shows the button and schedules a one-shot deactivation.
 */
package tordalor.smartbuttons.buttons.singlebuttons;

import java.awt.geom.Rectangle2D;
import java.util.Timer;
import java.util.TimerTask;

import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.BasicSmartButton;
import tordalor.smartbuttons.buttonsets.ButtonSet;

public abstract class BasicSingleButton extends BasicSmartButton
{

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = -9005023477504423025L;

    /**
     * Runs on the Timer's background thread, not the UI thread, and drops the outer timer
     * reference after deactivating.
     */
    private class DeactivateTask extends TimerTask
    {

        BasicSingleButton button;

        public DeactivateTask(BasicSingleButton button)
        {
            this.button = button;
        }

        @Override
        public void run()
        {
            button.deactivate();
            timer = null;
        }
    }

    public BasicSingleButton()
    {
        super(null);
    }

    private Timer timer;

    public void activateForMilliseconds(long milliseconds)
    {
        activate();
        // Cancelling first keeps only one deactivation pending, so a repeated call restarts the
        // countdown with the latest duration.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new DeactivateTask(this), milliseconds);
    }

    private Rectangle2D.Double getClipRect()
    {
        // The area is two pixels larger on every side: a 30 by 30 button at (100, 50) repaints 34
        // by 34 at (98, 48).
        return new Rectangle2D.Double(x - 2, y - 2, width + 4, height + 4);
    }

    public void activate()
    {
        ButtonSet.getSmartButtonLayer().addLayerComponent(this);
        SeeMeContextFactory.getContext().getMainView().repaint(getClipRect().getBounds());
    }

    public void deactivate()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        ButtonSet.getSmartButtonLayer().removeLayerComponent(this);
        SeeMeContextFactory.getContext().getMainView().repaint(getClipRect().getBounds());
    }

}

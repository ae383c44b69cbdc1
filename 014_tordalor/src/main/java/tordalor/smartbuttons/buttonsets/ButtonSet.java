/*
 * Base for groups of smart buttons that pop up around a mouse event on the canvas. Subclasses fill
 * the top and bottom rows in initButtonSet. activate closes any set already open, records itself
 * in the static currentButtonSet and lays both rows out around the pointer inside the visible
 * rectangle. It then adds the buttons to the shared smart button layer and starts a timer that
 * closes the set. deactivate removes the buttons, clears currentButtonSet, cancels the timer and
 * repaints the area used at activation, so event and clipRect must already be set by activate.
 */
package tordalor.smartbuttons.buttonsets;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import seeme.canvas.event.IDocMouseEvent;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.SmartButtonsLayer;
import tordalor.smartbuttons.buttons.BasicSmartButton;

public abstract class ButtonSet
{
    /**
     * Milliseconds before an open set closes itself; cancelDeactivationTimer keeps the set open
     * past this.
     */
    public static final long DEACTIVATION_DELAY = 4000;
    protected Vector<BasicSmartButton> buttonsTop = new Vector<BasicSmartButton>();
    protected Vector<BasicSmartButton> buttonsBottom = new Vector<BasicSmartButton>();
    public IDocMouseEvent event;
    /**
     * When true, activating this set first closes the set that is currently open.
     */
    protected boolean singleButtonSetOnly = true;
    protected static ButtonSet currentButtonSet;

    private static SmartButtonsLayer smartButtonLayer;

    private Timer timer;

    /**
     * Runs on the Timer's background thread; it deactivates the set and drops the timer reference.
     */
    private class DeactivateContextTask extends TimerTask
    {
        private ButtonSet context;

        public DeactivateContextTask(ButtonSet context)
        {
            this.context = context;
        }

        @Override
        public void run()
        {
            context.deactivate();
            timer = null;
        }
    }

    public static SmartButtonsLayer getSmartButtonLayer()
    {
        // The layer is created and registered with the layer manager once, on first use, and is
        // then shared by every set and single button.
        if (smartButtonLayer == null)
        {
            smartButtonLayer = new SmartButtonsLayer();
            smartButtonLayer.setName("SmartButtons");
            SeeMeContextFactory.getContext().getLayerManager().addLayer(smartButtonLayer);

        }
        return smartButtonLayer;
    }

    public static ButtonSet getCurrentButtonSet()
    {
        return currentButtonSet;
    }

    public void setMouseEvent(IDocMouseEvent event)
    {
        this.event = event;
    }

    public List<Element> getSelectedElements()
    {
        return this.event.getModel().getAllSelectedElements();
    }

    public abstract void initButtonSet();

    public void activate(IDocMouseEvent event)
    {

        if (singleButtonSetOnly && currentButtonSet != null) currentButtonSet.deactivate();
        currentButtonSet = this;
        this.event = event;

        // position on top
        int buttonslength = buttonsTop.size() * 35 - 5;
        int bottomOffset = 0;
        Rectangle visibleRect = event.getCanvas().getVisibleRect();
        // The top row is centred on the pointer, 60 pixels above it, at a 35 pixel pitch with the
        // trailing 5 removed: four buttons span 4 * 35 - 5 = 135, so a click at x = 300 starts the
        // row at 233.
        Point topLeftTop = new Point(event.getMouseEvent().getX() - buttonslength / 2, event.getMouseEvent().getY() - 60);

        if (topLeftTop.x < visibleRect.x)
        {
            // The row is pushed to 20 pixels inside the left edge: with a visible x of 0, a start
            // of -40 becomes 20.
            topLeftTop.x += visibleRect.x - topLeftTop.x + 20;
        }
        // if buttonline is positioned partially beyond the left edge of screen
        if (topLeftTop.x + buttonslength > visibleRect.x + visibleRect.width)
        {
            // This check runs second, so when a row is wider than the visible area the right-edge
            // placement overrides the left shift.
            topLeftTop.x = visibleRect.x + visibleRect.width - buttonslength - 20;
        }
        // if buttonline is positioned partially beyond the right edge of screen
        if (topLeftTop.y < visibleRect.y)
        {
            // The top row moves to 30 pixels below the pointer, and bottomOffset pushes the bottom
            // row a further 35 down so the two rows do not overlap.
            topLeftTop.y = event.getMouseEvent().getY() + 30;
            bottomOffset = 35;
        }
        // if buttonline is positioned partially beyond the top edge of screen

        // position bottom
        buttonslength = buttonsBottom.size() * 35 - 5;
        // The bottom row sits 30 pixels below the pointer, plus the offset added when the top row
        // was flipped.
        Point topLeftBottom = new Point(event.getMouseEvent().getX() - buttonslength / 2, event.getMouseEvent().getY() + 30 + bottomOffset);
        if (topLeftBottom.x < visibleRect.x)
        {
            topLeftBottom.x += visibleRect.x - topLeftBottom.x + 20;
        }
        // if bottom line is positioned partially beyond the left edge of screen
        if (topLeftBottom.x + buttonslength > visibleRect.x + visibleRect.width)
        {
            topLeftBottom.x = visibleRect.x + visibleRect.width - buttonslength - 20;
        }
        // if bottom line is positioned partially beyond the right edge of screen
        if (topLeftBottom.y + 30 > visibleRect.y + visibleRect.height)
        {
            // Near the bottom edge the bottom row moves to 30 pixels above the pointer, and the
            // top row rises 5 more.
            topLeftBottom.y = event.getMouseEvent().getY() - 30;
            topLeftTop.y -= 5;

        }
        for (BasicSmartButton btn : buttonsTop)
        {
            btn.y = topLeftTop.y;
            // indexOf returns the first match, so the spacing relies on each button object
            // appearing only once in its row.
            btn.x = topLeftTop.x + buttonsTop.indexOf(btn) * 35;
            getSmartButtonLayer().addLayerComponent(btn);
        }
        for (BasicSmartButton btn : buttonsBottom)
        {
            btn.y = topLeftBottom.y;
            btn.x = topLeftBottom.x + buttonsBottom.indexOf(btn) * 35;
            getSmartButtonLayer().addLayerComponent(btn);
        }
        // A running timer is cancelled so reopening the set restarts the full delay instead of
        // closing the set early.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new DeactivateContextTask(this), DEACTIVATION_DELAY);
        // Width is 35 pixels per button of the longer row; clipRect is kept so that deactivate
        // repaints the same region.
        clipRect = new Rectangle(Math.min(topLeftTop.x, topLeftBottom.x), topLeftTop.y, 35 * Math.max(buttonsBottom.size(), buttonsTop.size()),
                topLeftBottom.y + 30);
        event.getCanvas().repaint(clipRect);

    }

    private Rectangle clipRect;

    public void deactivate()
    {
        // Buttons leave the layer and get cleanup called, but the row lists keep them, so the same
        // set can be activated again.
        for (BasicSmartButton btn : buttonsTop)
        {
            getSmartButtonLayer().removeLayerComponent(btn);
            btn.cleanup();
        }
        for (BasicSmartButton btn : buttonsBottom)
        {
            getSmartButtonLayer().removeLayerComponent(btn);
            btn.cleanup();
        }
        currentButtonSet = null;
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        event.getCanvas().repaint(clipRect);
    }

    public static void deactivateCurrentButtonSet()
    {
        // Does nothing when no set is open.
        if (currentButtonSet != null) currentButtonSet.deactivate();
    }

    public void cancelDeactivationTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }
}

/*
 * Turns vertical drag movement into zoom changes around the point where the button set was opened.
 * performValueOperation turns the change in y since its previous call into a step of one hundredth
 * per pixel. zoomCenteredAtFocusPoint scales that step up at higher zoom levels, applies the new
 * zoom through the frame and then shifts the view center relative to the event point.
 * performOperation clears lastPoint so the next drag measures from the origin again.
 */
package tordalor.smartbuttons.buttons;

import java.awt.geom.Point2D;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class ZoomDragButton extends BasicDragButton
{

    private static final long serialVersionUID = 1L;
    /**
     * The previous drag position; while it is null the next call measures from (0, 0), so a first
     * y of 50 yields a step of 0.5.
     */
    private Point2D.Double lastPoint;
    private Point2D.Double newPoint;

    public ZoomDragButton(ButtonSet context)
    {
        super(context);
        setCaption("Z");
        setImage(SeeMeResourceGrabber.getAnyIcon("Zoom.gif").getImage());

    }

    @Override
    public void performValueOperation(double x, double y)
    {
        if (lastPoint == null) lastPoint = new Point2D.Double(0, 0);
        buttonSet.event.getModel().deselectAllDividers();
        newPoint = new Point2D.Double(x, y);
        // Only y counts: going from y = 100 to y = 125 gives a step of 0.25, and a drag upward
        // gives a negative step that zooms out.
        double step = (newPoint.y - lastPoint.y) / 100;
        lastPoint = newPoint;
        zoomCenteredAtFocusPoint(step);
    }

    @Override
    public void performOperation(IDocMouseEvent e)
    {
        super.performOperation(e);
        lastPoint = null;

    }

    public void zoomCenteredAtFocusPoint(double zoomstep)
    {
        Point2D.Double currentViewCenter = buttonSet.event.getCanvas().getViewCenter();
        double oldzoom = buttonSet.event.getCanvas().getZoom();
        // The step doubles above zoom 1 and doubles again above zoom 2, so a step of 0.25 at zoom
        // 2.5 becomes 1.0 and the new zoom is 3.5.
        if (oldzoom > 1) zoomstep = zoomstep * 2;
        if (oldzoom > 2) zoomstep = zoomstep * 2;
        double newzoom = oldzoom + zoomstep;
        // A zoom that would fall below 0.1 is ignored, and the view and zoom are left untouched.
        if (newzoom >= 0.1)
        { // set new zoom but before that move view to focus pt
            // The canvas stays hidden while its center and zoom change and is shown again before
            // the final shift.
            buttonSet.event.getCanvas().setVisible(false);
            // move viewcenter to focuspoint for correct zoom calculation
            buttonSet.event.getCanvas().setViewCenter(buttonSet.event.getPoint());
            // The 0.01 added to the divisor makes the back move slightly shorter than the plain
            // ratio: an offset of 100 going from zoom 1 to 2 gives 100 / 2.01 * 1, about 49.75.
            double extramove = 0.01;

            // calculate vectors to move view to calculate zooming
            Point2D.Double absDistanceVector = new Point2D.Double(((currentViewCenter.x - buttonSet.event.getPoint().x) / (newzoom + extramove)) * oldzoom,
                    ((currentViewCenter.y - buttonSet.event.getPoint().y) / (newzoom + extramove)) * oldzoom);
            Point2D.Double notZoomedBackMoveVector = new Point2D.Double(currentViewCenter.x - buttonSet.event.getPoint().x, currentViewCenter.y
                    - buttonSet.event.getPoint().y);
            // perform actual zooming
            SeeMeContextFactory.getContext().getSeeMeFrame().setZoom(newzoom);

            // The zoom is read back and compared with the old value; if the frame left it
            // unchanged, the unscaled offset between the old center and the event point is used
            // instead of the scaled one.
            double currentzoom = buttonSet.event.getCanvas().getZoom();

            // move view into correct center
            buttonSet.event.getCanvas().setVisible(true);

            // if zoom did not change, the not zoomed back move vector has to used
            if (currentzoom == oldzoom)
            buttonSet.event.getCanvas().moveViewCenter(notZoomedBackMoveVector);
            else
                buttonSet.event.getCanvas().moveViewCenter(absDistanceVector);
        }
    }
}

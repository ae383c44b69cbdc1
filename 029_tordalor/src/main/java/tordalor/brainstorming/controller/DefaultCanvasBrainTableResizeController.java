/*
 * Resize controller that connects a table's resize handles to the canvas. Starting a resize
 * disables the table's layer component and creates a BrainTableResizeTracker, and applying bounds
 * enables the component again and passes the bounds to the table controller. The handle size comes
 * from the resize knob size in the settings, hovering a handle sets the canvas cursor, and the
 * layout it hands out comes from calling copy on the table's layout.
 */
package tordalor.brainstorming.controller;

import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.gui.SeeMeSettings;

import tordalor.brainstorming.IBrainTableController;
import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.IBrainTableResizeController;
import tordalor.brainstorming.tracker.BrainTableResizeTracker;

public class DefaultCanvasBrainTableResizeController implements IBrainTableResizeController {

    @SuppressWarnings("unused")
    private final static Logger LOGGER = Logger.getLogger(DefaultCanvasBrainTableResizeController.class);

    private SeeMeSettings seeMeSettings;

    private IBrainTableController brainTableController;

    private Controller controller;

    public DefaultCanvasBrainTableResizeController(IBrainTableController brainTableController, SeeMeSettings seeMeSettings, Controller controller) {
        this.brainTableController = brainTableController;
        this.seeMeSettings = seeMeSettings;
        this.controller = controller;
    }

    /*
     * (non-Javadoc)
     * @see
     * tordalor.brainstorming.IBrainTableResizeController#resize(tordalor.brainstorming
     * .IBrainTableResizeController.ResizeHandle)
     */
    @Override
    public void resize(ResizeHandle byHandle) {
        // Disabled while the tracker runs; setBrainTableBounds enables it again.
        brainTableController.getBrainTableLayerComponent().setEnabled(false);
        // The tracker is built with the canvas controller, this resize controller and the handle,
        // and is not kept in a field.
        new BrainTableResizeTracker(controller, this, byHandle);
    }

    /*
     * (non-Javadoc)
     * @see
     * tordalor.brainstorming.IBrainTableResizeController#resizeHandleHovered(
     * tordalor.brainstorming.IBrainTableResizeController.ResizeHandle)
     */
    @Override
    public void resizeHandleHovered(ResizeHandle handle) {
        // The cursor is taken from the hovered handle.
        controller.setCanvasCursor(handle.getCursor());
    }

    /*
     * (non-Javadoc)
     * @see tordalor.brainstorming.IBrainTableResizeController#getResizeHandleSize()
     */
    @Override
    public int getResizeHandleSize() {
        return seeMeSettings.getResizeKnobSize();
    }

    /*
     * (non-Javadoc)
     * @see
     * tordalor.brainstorming.IBrainTableResizeController#getBrainTableLayout()
     */
    @Override
    public IBrainTableLayout getBrainTableLayout() {
        // Hands out the result of copy(null) on the table's layout instead of the layout field
        // itself.
        return brainTableController.getBrainTableLayout().copy(null);
    }

    /*
     * (non-Javadoc)
     * @see
     * tordalor.brainstorming.IBrainTableResizeController#setBrainTableBounds(java
     * .awt.geom.Rectangle2D)
     */
    @Override
    public void setBrainTableBounds(Rectangle2D bounds) {
        // Enabling comes first and undoes the disable from resize; the table controller then
        // applies the frame and posts its resized event.
        brainTableController.getBrainTableLayerComponent().setEnabled(true);
        brainTableController.setBrainTableBounds(bounds);
    }

}

package plugins;

import org.apache.log4j.Logger;

import seeme.model.structure.TextContainer;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInPublishedMethod;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.virtualkeyboard.IInputTarget;
import tordalor.virtualkeyboard.OKListener;
import tordalor.virtualkeyboard.TextContainerInputTarget;
import tordalor.virtualkeyboard.VirtualKeyboardManager;

/**
 * TordaLor VirtualKeyboard
 * <p>
 * A VirtualKeyboard for use with touch-devices.
 *
 */

@PlugInDetail(provider = "mustermann",
              displayName = "Virtual Keyboard",
              plugInId = "plugins.VirtualKeyboard",
              icon = "tordalor/virtualkeyboard/images/virtualkeyboard_pluginIcon.png",
              imageBase = "/tordalor/virtualkeyboard/images")
public class VirtualKeyboard extends SimplePlugInImpl{

    /**
     * Shared by every instance of this plug-in.
     */
    private static final Logger LOGGER = Logger.getLogger(VirtualKeyboard.class);



    /** the VirtualKeyboardManager */
    private VirtualKeyboardManager virtualKeyboardManager;

    /** {@inheritDoc} */
    @Override
    public void init() throws PlugInException {
        LOGGER.info("Starting: VirtualKeyboard");
    }

    /** {@inheritDoc} */
    @Override
    public void shutdown() throws PlugInException {
        // nothing happens
    }

    /** @param tc the text container where the virtual keyboard
     * should write to
     * @param isPermeable should the keyboard be permeable for mouse/touch gestures of the underlying canvas
     * */
    @PlugInPublishedMethod
    public void showVirtualKeyboard(TextContainer tc, boolean isPermeable){
        // Deselects the text container's parent before the keyboard opens on it.
        SeeMeContextFactory.getContext().getMainView().getModel().deselectElement(tc.getParent());
        // Wraps the container so the keyboard writes through the generic input target interface.
        showVirtualKeyboard( new TextContainerInputTarget(tc), isPermeable );
    }

    /** @param allow if true the keyboard allows dragging otherwise the keyboard is "locked" in its current position
     * */
    public void setAllowDrag(boolean allow) {
        // Throws a NullPointerException until showVirtualKeyboard has created a manager.
        this.virtualKeyboardManager.setAllowDrag(allow);
    }

    /** @param newX the new x coordinate of the keyboard
     * @param newY the new y coordinate of the keyboard
     * */
    public void setPosition(int newX, int newY) {
        // Needs a manager as well, so call showVirtualKeyboard first.
        this.virtualKeyboardManager.setPosition(newX, newY);
    }

    @PlugInPublishedMethod
    public void showVirtualKeyboard( IInputTarget inputTarget, boolean isPermeable ){
        // Each call builds a new manager with its own frame and layer; the manager held before is
        // dropped here without being closed.
        this.virtualKeyboardManager = new VirtualKeyboardManager( inputTarget, isPermeable);
        // Repaints so the newly added keyboard layer shows at once.
        SeeMeContextFactory.getContext().getMainView().repaint();
    }

    @PlugInPublishedMethod
    public void setPermeable( boolean isPermeable ){
        // Changes only the manager's flag; the frame keeps the permeability it was built with.
        virtualKeyboardManager.setPermeable(isPermeable);
    }

    @PlugInPublishedMethod
    public void addOKListener(OKListener listener){
        // Listeners attach to the current frame only, so they must be added again after the
        // keyboard is shown anew.
        virtualKeyboardManager.frame.addOKListener(listener);
    }

    @PlugInPublishedMethod
    public void removeOKListener(OKListener listener){
        // Removal works only on the frame the listener was added to.
        virtualKeyboardManager.frame.removeOKListener(listener);
    }
}

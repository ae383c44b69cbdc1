package tordalor.virtualkeyboard;

import seeme.canvas.MainView;
import seeme.system.SeeMeContextFactory;

/**
 * TordaLor VirtualKeyboard
 * <p>
 * Manages and holds every element of a VirtualKeyboard
 *
 */

public class VirtualKeyboardManager {

    /** x-axis of VirtualKeyboard */
    private double x;
    /** y-axis of VirtualKeyboard */
    private double y;

    /** Should the VirtualKeyboard be permeable for mouse/pointer/touch "gestures" of the underlying canvas */
    private boolean isPermeable = true;

    /** object the text will be written to */
    private IInputTarget inputTarget;

    /** the FrameComponent that holds all VirtualKeyboard components */
    public FrameComponent frame;

    /** Set the VirtualKeyboard permeable or not */
    public void setPermeable( boolean isPermeable ){
        this.isPermeable = isPermeable;
    }


    /** create a VirtualKeyboard for the given inputTarget
     * @param inputTarget the inputTarget the keyboard writes to
     * @param isPermeable should the keyboard be permeable for mouse/pointer/touch gestures of the underlying canvas
     * */
    public VirtualKeyboardManager( IInputTarget inputTarget, boolean isPermeable ){
        this.inputTarget = inputTarget;
        this.isPermeable = isPermeable;
        this.init();
    }

    /** @param allow if true the keyboard allows dragging otherwise the keyboard is "locked" in its current position */
    public void setAllowDrag(boolean allow) {
        this.frame.setAllowDrag(allow);
    }

    /** @param newX the new x coordinate of the keyboard
     * @param newY the new y coordinate of the keyboard
     * */
    public void setPosition(int newX, int newY) {
        this.frame.setPosition(newX, newY);
    }

    /** create and initialize a virtual keyboard */
    private void init(){

        MainView mainView = SeeMeContextFactory.getContext().getMainView();

        VirtualKeyboardLayer layer = new VirtualKeyboardLayer();

        //create layer for all components of this VirtualKeyboard
        layer.setPriority(100);

        //set the VirtualKeyboard in a position based on the zoom state (to be seen on canvas)
        x = inputTarget.getX()  ;
        // Puts the keyboard 300 above the target.
        y = inputTarget.getY()  - 300 ;
        // If that point is off screen, it is moved to 300 above the center of the visible area,
        // converted to document units.
        if ( !mainView.getVisibleRect().contains(x, y) ){
            y = mainView.getTransformation().toDocument( mainView.getVisibleRect().getCenterY() - 300 );
        }

        // The frame gets its permeability now; later setPermeable calls do not change it.
        this.frame = new FrameComponent(this.inputTarget,(int)this.x, (int)this.y, layer, isPermeable );

        // The layer is added only after the frame has filled it.
        SeeMeContextFactory.getContext().getLayerManager().addLayer( layer );
    }


}

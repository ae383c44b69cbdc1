package tordalor.virtualkeyboard;

import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;

/**
 * TordaLor VirtualKeyboard
 * <p>
 * Layer for all keys of the keyboard.
 *
 */

public class VirtualKeyboardLayer extends CanvasLayer<LayerComponent> {

    /** number of VirtualKeyboards in the whole document */
    static int number = 0;

    /** create a Layer for a VirtualKeyboard Component */
    public VirtualKeyboardLayer(){
        // The counter makes layer names unique, e.g. Keyboard_0, then Keyboard_1; it is never
        // decreased and is not thread safe.
        setName("Keyboard_" + number);
        number++;
    }

}

package tordalor.virtualkeyboard;

/**
 * TordaLor VirtualKeyboard
 * <p>
 * An object implementing this interface should be modified by the virtual keyboard.
 *
 */
public interface IInputTarget {
    /** preferred position of the virtual keyboard */
    enum Position { ABOVE, BELOW, LEFT, RIGHT };
    /** @return the preferred position of the virtual keyboard */

    Position getPreferedPosition();
    /** @return the x-axis of the input target */
    int getX();
    /** @return the y-axis of the input target */
    int getY();
    /** @return the width of the underlying container */
    int getWidth();
    /** @return the height of the underlying container */
    int getHeight();
    /** @return x axis coordinate of the input target's element */
    int getTextX();
    /** @return y coordinate of the input target's element */
    int getTextY();
    /** @return width of the input target's element */
    int getTextWidth();
    /** @return height of the input target's element */
    int getTextHeight();



    /** @return the underlying text of the target */
    String getText();
    /** @param text the new text of the underlying container */
    void setText(String text);
    /** the keyboard was cancelled */
    void cancel();
    /** the keyboard input is finished
     * @param text the text entered on the keyboard
     * */
    void finished(String text);

}

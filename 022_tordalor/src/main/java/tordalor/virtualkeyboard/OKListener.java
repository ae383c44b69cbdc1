package tordalor.virtualkeyboard;

/** An OKListener informs other object to be called when the OK button of the virtual keyboard has been pressed */
public interface OKListener {

    /** @param currentText the current text that has been written by the user when he pressed the ok button
     * @param inputTarget the input target where the virtual keyboard wrote to
     * */
    void okPressed(String currentText, IInputTarget inputTarget);
}

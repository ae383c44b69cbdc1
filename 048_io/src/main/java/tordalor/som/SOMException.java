package tordalor.som;

/**
 * Checked failure while converting between a model and its SOM form.
 */
public class SOMException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Only a message is kept. Subclasses carry further detail in their own fields.
     */
    public SOMException(String aMessage) {
        super(aMessage);
    }
}

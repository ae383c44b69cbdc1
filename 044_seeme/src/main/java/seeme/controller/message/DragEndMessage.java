package seeme.controller.message;

/**
 * A pseudo message sent if the dragging was finished.
 */
public class DragEndMessage extends Message
{
    private static final long serialVersionUID = 1L;

    /**
     * Not recorded and not an undo step; execute() does nothing and returns false.
     */
    public DragEndMessage()
    {
        super();
        setShallBeRecorded(false);
        this.finished = true;
        this.undostep = false;
    }

    @Override
    public boolean execute()
    {
        return false;
    }
}

package seeme.controller.message;

/**
 * The Class ShowNextSnapshotMessage.
 */
public class ShowNextSnapshotMessage extends Message {
    private static final long serialVersionUID = -2794279400088732435L;

    /** The name. */
    @Deprecated
    private String name;

    /**
     * Instantiates a new show next snapshot message.
     */
    public ShowNextSnapshotMessage() {
        setDescription(getResourceGrabber().getText("snapNext"));
    }

    /**
     * Advances the model's snapshot. No element is involved, so replay simply executes again.
     */
    @Override
    public boolean execute() {
        this.model.showNextSnapshot();
        return true;
    }

    @Override
    public void replay() {
        this.execute();
    }

}

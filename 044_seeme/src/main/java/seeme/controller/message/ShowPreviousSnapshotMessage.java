package seeme.controller.message;

/**
 * The Class ShowPreviousSnapshotMessage.
 */
public class ShowPreviousSnapshotMessage extends Message {
    private static final long serialVersionUID = -1175999687307433616L;

    /** The name. */
    @Deprecated
    private String name;

    /**
     * Instantiates a new show previous snapshot message.
     */
    public ShowPreviousSnapshotMessage() {
        setDescription(getResourceGrabber().getText("snapBack"));
    }

    /**
     * Steps the model back one snapshot. No element is involved, so replay simply executes again.
     */
    @Override
    public boolean execute() {
        this.model.showPreviousSnapshot();
        return true;
    }

    @Override
    public void replay() {
        this.execute();
    }

}

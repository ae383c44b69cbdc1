/*
 * Deletes a named snapshot from the model. Replay deletes the same name again, because snapshots
 * are addressed by name and not by element ID.
 */
package seeme.controller.message;

public class DeleteSnapshotMessage extends Message
{
    private static final long serialVersionUID = -7399344639498458640L;
    private String name;

    public DeleteSnapshotMessage(String name)
    {
        super();
        this.name = name;
        setDescription(getResourceGrabber().getText("delSnapshot", new Object[] { name }));

    }

    public boolean execute()
    {
        model.deleteSnapshot(name);
        return true;
    }

    public void replay()
    {
        execute();
    }
}

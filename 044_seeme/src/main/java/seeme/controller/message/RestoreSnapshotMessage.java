/*
 * Restores a model snapshot by its name. execute and replay both call restoreSnapshot on the
 * currently set model, so a replay acts on whichever model is assigned at that time.
 */
package seeme.controller.message;

public class RestoreSnapshotMessage extends Message {
    private static final long serialVersionUID = 6675768882914887925L;
	protected String name;

    public String getSnapshotName(){
        return this.name;
    }

    public RestoreSnapshotMessage(String name) {
        this.name = name;
        this.setDescription( getResourceGrabber().getText("showSnap") + " " + name);
    }

    public boolean execute() {
        this.model.restoreSnapshot(this.name);
        return true;
    }

    public void replay() {
        this.execute();
    }

}

/*
 * Stores a snapshot name and, on execute, asks the message's model to make a snapshot under that
 * name, passing the context's main view.
 */
package seeme.controller.message;

import seeme.commons.canvas.IView;
import seeme.model.ctx.ModelContextFactory;

public class MakeSnapshotMessage extends Message {

	private static final long serialVersionUID = -8068729698965040095L;

	private String name;

	public MakeSnapshotMessage(String aName) {
		super();
		name = aName;
		// The description text is looked up with the snapshot name as its argument.
		setDescription(getResourceGrabber().getText("newSnap", new Object[] { aName }));
	}

	@Override
	public boolean execute() {
		final IView view = ModelContextFactory.getContext().getMainView();
		model.makeSnapshot(name, view);
		return true;
	}

	@Override
	public void replay() {
		// No element references are stored, so replay just executes again against the current
		// model.
		execute();
	}
}

package seeme.jobs;

import javax.swing.JMenuItem;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

/**
 * A plug-in made for the plug-in management test: found in the test classes, not activated, it
 * puts an entry into the plug-in menu while it runs.
 */
@PlugInDetail(plugInId = "seeme.jobs.NotesPlugIn", displayName = "Notes (test plug-in)", description = "test input")
public class NotesPlugIn extends SimplePlugInImpl {

	/**
	 * Package-visible so the test can look for exactly this text in the plug-in menu.
	 */
	static final String ENTRY = "Notes";

	private JMenuItem itsItem;

	@Override
	public void init() throws PlugInException {
		itsItem = new JMenuItem(ENTRY);
		// The item is kept so that shutdown removes this very entry again.
		itsPlugInHost.getPlugInMenu().add(itsItem);
	}

	@Override
	public void shutdown() throws PlugInException {
		itsPlugInHost.getPlugInMenu().remove(itsItem);
	}
}

/*
 * Preferences panel for the web client that only sets a title, a titled border and a two-column
 * layout; it has no input fields, so saving always succeeds.
 */
package tordalor.brainstorming.config;

import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;

public class BrainstormingWebClientPrefPanel extends AbstractPrefPanel {

	private static final long serialVersionUID = 2764689342320209333L;

	private static final String ID = BrainstormingWebClientPrefPanel.class.getName();

	public BrainstormingWebClientPrefPanel() {
		title = "Brainstorming WebClient";
	}

	@Override
	public IPrefPanel.Exitcode saveSettings() throws InvalidInputException {
		return IPrefPanel.Exitcode.OK;
	}

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public void initPrefPanel() {
		setBorder(new TitledBorder("Brainstorming WebClient-Einstellungen:"));
		// MigLayout columns: the first is sized to its content, and the second grows to fill spare
		// width.
		setLayout(new MigLayout("", "[][grow]"));
	}

}

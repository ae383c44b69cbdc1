/*
 * Builds the general-options page of the preferences and moves values between its controls and the
 * inherited seeMeSettings. initPrefPanel lays out a grid of labelled rows and check boxes and then
 * loads the current settings into them. saveSettings validates the user name before writing
 * anything back. It reports RESTART_REQUIRED only when the chosen language differs from the stored
 * one.
 */
package seeme.gui.prefs.impl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeSettings;
import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;

/**
 * The general options: user name, language, anti-aliasing, comments and the checks of the model.
 * A changed language takes effect after a restart.
 */
public class GeneralOptionsPanel extends AbstractPrefPanel {

	private static final long serialVersionUID = -3660513745024393416L;

	/** the id of this panel, to open the preferences on it */
	public static final String ID = "general";

	private final JTextField jt_userName = new JTextField(20);

	/**
	 * The items are the available locales, so selecting a stored locale works only through
	 * Locale.equals against one of these items.
	 */
	private final JComboBox<Locale> jcb_locale = new JComboBox<Locale>(
			SeeMeSettings.AVAILABLE_LANGUAGES.toArray(new Locale[0]));

	private final JCheckBox cb_antialiasing = new JCheckBox(SeeMeResourceGrabber.getText("generalPanel.antialiasing"));

	private final JCheckBox cb_drawingComments = new JCheckBox(SeeMeResourceGrabber.getText("generalPanel.drawingComments"));

	private final JCheckBox cb_errorCheck = new JCheckBox(SeeMeResourceGrabber.getText("generalPanel.errorCheck"));

	private final JCheckBox cb_resizeCheck = new JCheckBox(SeeMeResourceGrabber.getText("generalPanel.resizeCheck"));

	public void initPrefPanel() {
		initComponents();
		initSettings();
	}

	private void initComponents() {
		this.title = SeeMeResourceGrabber.getText("generalPanel.panel.Head");
		setBorder(new TitledBorder(SeeMeResourceGrabber.getText("generalPanel.panel.Title")));
		setLayout(new BorderLayout());
		final JPanel panel = new JPanel(new GridBagLayout());
		// One constraints object is reused for every add; GridBagLayout copies it on add, so later
		// changes do not move components already placed. Rows: user name 0, language 1, check
		// boxes 2 to 5.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		panel.add(new JLabel(SeeMeResourceGrabber.getText("generalPanel.userName")), constraints);
		constraints.gridx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		panel.add(this.jt_userName, constraints);
		constraints.gridx = 0;
		constraints.gridy++;
		// Reset after the text field, so only the user-name field stretches and the combo box
		// keeps its preferred width.
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		panel.add(new JLabel(SeeMeResourceGrabber.getText("generalPanel.language")), constraints);
		constraints.gridx = 1;
		panel.add(this.jcb_locale, constraints);
		constraints.gridx = 0;
		// Each check box spans both columns, one per row, as gridy is increased before each add.
		constraints.gridwidth = 2;
		for (JCheckBox cb : new JCheckBox[] {this.cb_antialiasing, this.cb_drawingComments, this.cb_errorCheck,
				this.cb_resizeCheck}) {
			constraints.gridy++;
			panel.add(cb, constraints);
		}
		add(panel, BorderLayout.NORTH);
	}

	private void initSettings() {
		this.jt_userName.setText(this.seeMeSettings.getUserName());
		// Only the language is taken, so a stored de_DE selects an item equal to plain "de"; if no
		// item is equal, the combo box keeps its current selection.
		this.jcb_locale.setSelectedItem(new Locale(this.seeMeSettings.getLocale().getLanguage()));
		this.cb_antialiasing.setSelected(this.seeMeSettings.isAntialiasing());
		this.cb_drawingComments.setSelected(this.seeMeSettings.isDrawingComments());
		this.cb_errorCheck.setSelected(this.seeMeSettings.isOptionErrorCheck());
		this.cb_resizeCheck.setSelected(this.seeMeSettings.isOptionResizeCheck());
	}

	public String getID() {
		return ID;
	}

	/**
	 * @throws InvalidInputException if the user name is empty
	 */
	public IPrefPanel.Exitcode saveSettings() throws InvalidInputException {
		// "  " becomes null and " Ann " becomes "Ann". The exception is thrown before any setter
		// runs, so a rejected save leaves all settings unchanged.
		String userName = StringUtils.trimToNull(this.jt_userName.getText());
		if (userName == null) {
			throw new InvalidInputException(SeeMeResourceGrabber.getText("generalPanel.userName.missing"));
		}
		this.seeMeSettings.setUserName(userName);
		this.seeMeSettings.setAntialiasing(this.cb_antialiasing.isSelected());
		this.seeMeSettings.setDrawingComments(this.cb_drawingComments.isSelected());
		this.seeMeSettings.setOptionErrorCheck(this.cb_errorCheck.isSelected());
		this.seeMeSettings.setOptionResizeCheck(this.cb_resizeCheck.isSelected());

		Locale locale = (Locale) this.jcb_locale.getSelectedItem();
		// Only languages are compared, so changing de_DE to de counts as no change. The locale is
		// stored only when the language differs, and that is the one case that asks for a restart.
		if (locale != null && !locale.getLanguage().equals(this.seeMeSettings.getLocale().getLanguage())) {
			this.seeMeSettings.setLocale(locale);
			return IPrefPanel.Exitcode.RESTART_REQUIRED;
		}
		return IPrefPanel.Exitcode.OK;
	}
}

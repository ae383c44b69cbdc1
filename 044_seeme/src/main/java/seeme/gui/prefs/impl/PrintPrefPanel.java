/*
 * Shows print options as six check boxes and a combo box of profile providers taken from the
 * profile manager. initSettings loads the flags from seeMeSettings and selects the provider whose
 * name matches the current print profile. saveSettings writes the flags back and installs a new
 * print profile created by the selected provider. It returns OK on every save.
 */
package seeme.gui.prefs.impl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

import seeme.commons.profile.IProfileProvider;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.ProfileListCellRenderer;
import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;
import seeme.system.SeeMeContextFactory;

public class PrintPrefPanel extends AbstractPrefPanel {

	private static final long serialVersionUID = 9131175545410997308L;
	private static final Logger LOGGER = Logger.getLogger(PrintPrefPanel.class);

	// print-pref-values
	private JCheckBox cb_center = new JCheckBox(
			SeeMeResourceGrabber.getText("PrintPrefPanel.centered"));

	private JCheckBox cb_border = new JCheckBox(
			SeeMeResourceGrabber.getText("PrintPrefPanel.framed"));

	private JCheckBox cb_filename = new JCheckBox(
			SeeMeResourceGrabber.getText("PrintPrefPanel.modelname"));

	private JCheckBox cb_date = new JCheckBox(
			SeeMeResourceGrabber.getText("PrintPrefPanel.date"));

	private JCheckBox cb_cutlines = new JCheckBox(
			SeeMeResourceGrabber.getText("PrintPrefPanel.cutlines"));

	private JCheckBox cb_numbers = new JCheckBox(
			SeeMeResourceGrabber.getText("PrintPrefPanel.pagenumbers"));

	/**
	 * Holds IProfileProvider objects drawn by ProfileListCellRenderer; both initSettings and
	 * saveSettings cast its items to that type.
	 */
	private JComboBox cb_profileProviders;

	@Override
	public void initPrefPanel() {
		icon = SeeMeResourceGrabber.getAnyIcon("PageSetup.png");
		title = SeeMeResourceGrabber.getText("PrintPrefPanel.header");
		initComponents();
		initSettings();
		LOGGER.debug("created.");
	}

	@Override
	public String getID() {
		return "print".intern();
	}

	/**
	 * Initalisiere alle Uikomponenten
	 * 
	 * */
	@SuppressWarnings("unchecked")
	private void initComponents() {
		// profile providers offered for printing
		Collection<IProfileProvider> pp = SeeMeContextFactory.getContext()
				.getProfileManager()
				.getAllProfiles(4);
		// The model is built from an array copy of the provider collection, so its order follows
		// the collection's iteration order.
		DefaultComboBoxModel model = new DefaultComboBoxModel(
				pp.toArray());
		cb_profileProviders = new JComboBox(model);
		cb_profileProviders.setRenderer(new ProfileListCellRenderer());
		// gridy starts at RELATIVE (-1), so the first increment gives row 0, and each option takes
		// one row.
		GridBagConstraints constraints = new GridBagConstraints();
		setBorder(new TitledBorder(SeeMeResourceGrabber
				.getText("PrintPrefPanel.header")
				+ ":"));
		this.setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridy++;
		panel.add(cb_center, constraints);
		constraints.gridy++;
		panel.add(cb_border, constraints);
		constraints.gridy++;
		panel.add(cb_filename, constraints);
		constraints.gridy++;
		panel.add(cb_date, constraints);
		constraints.gridy++;
		panel.add(cb_cutlines, constraints);
		constraints.gridy++;
		panel.add(cb_numbers, constraints);
		constraints.gridy++;
		// Keeps the label on the left and lets the combo box fill the rest of the row, with a
		// 4-pixel horizontal gap between them.
		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout(4, 0));
		jp.add(new JLabel(SeeMeResourceGrabber
				.getText("PrintPrefPanel.profile")), BorderLayout.WEST);
		jp.add(cb_profileProviders, BorderLayout.CENTER);
		panel.add(jp, constraints);
		constraints.gridy++;

		// Placed at NORTH, so the rows keep their preferred height.
		this.add(panel, BorderLayout.NORTH);
	}

	/**
	 * Speichere alle Einstellungen
	 * 
	 * */
	@Override
	public IPrefPanel.Exitcode saveSettings() throws InvalidInputException {
		seeMeSettings.setPrintCenter(cb_center.isSelected());
		seeMeSettings.setPrintModelborder(cb_border.isSelected());
		seeMeSettings.setPrintFilename(cb_filename.isSelected());
		seeMeSettings.setPrintDate(cb_date.isSelected());
		seeMeSettings.setPrintCutlines(cb_cutlines.isSelected());
		seeMeSettings.setPrintNumbers(cb_numbers.isSelected());
		// PrintProfile
		SeeMeContextFactory
				.getContext()
				.getProfileManager()
				.setPrintProfile(
						((IProfileProvider) cb_profileProviders.getSelectedItem()).create());
		// Reached after the profile manager has been given a fresh profile from the selected
		// provider's create(); these options never ask for a restart.
		return IPrefPanel.Exitcode.OK;
	}

	/** bereite die Settings auf(anzeigen der einstellungen) */
	private void initSettings() {
		// Each check box mirrors the matching print flag in seeMeSettings.
		cb_center.setSelected(seeMeSettings.isPrintCenter());
		cb_border.setSelected(seeMeSettings.isPrintModelborder());
		cb_filename.setSelected(seeMeSettings.isPrintFilename());
		cb_date.setSelected(seeMeSettings.isPrintDate());
		cb_cutlines.setSelected(seeMeSettings.isPrintCutlines());
		cb_numbers.setSelected(seeMeSettings.isPrintNumbers());
		// Profile
		String id = SeeMeContextFactory.getContext().getProfileManager()
				.getPrintProfile().getName();
		// Matches on names, comparing the current profile's name with each provider's name. If
		// several match, the last one stays selected; if none match, the model keeps its first
		// item. For example, profile "A" with providers [A, B] selects index 0.
		for (int i = 0; i < cb_profileProviders.getModel().getSize(); i++) {
			if (id.equals(((IProfileProvider) cb_profileProviders.getModel().getElementAt(i))
					.getName())) {
				cb_profileProviders.getModel().setSelectedItem(
						cb_profileProviders.getModel().getElementAt(i));
			}
		}
	}

}

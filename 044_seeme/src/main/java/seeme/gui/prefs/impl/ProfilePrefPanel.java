/*
 * Shows every profile provider known to the profile manager as one table row, with a check box
 * that is ticked when the provider's template ID belongs to the current view profile.
 * initPrefPanel builds the table from the manager's view profile. saveSettings turns the ticked
 * rows into a Queue of newly created profiles and installs that Queue as the view profile.
 * saveSettingsLocal only keeps the Queue in the local field, and refreshPanel rebuilds the table
 * from local, so unsaved ticks survive a panelWasChangedAndDisabled and refresh cycle.
 */
package seeme.gui.prefs.impl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileProvider;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;
import seeme.profiles.Queue;
import seeme.system.SeeMeContextFactory;

@SuppressWarnings("serial")
public class ProfilePrefPanel extends AbstractPrefPanel {

	private static final Logger						LOGGER	= Logger.getLogger(ProfilePrefPanel.class);

	private static final long						serialVersionUID	= 4593944283186589600L;

	/**
	 * Renders a profile provider by its name, with its description as tool tip.
	 */
	public static class ProfileProviderTableCellRenderer extends DefaultTableCellRenderer {

		static final long	serialVersionUID	= -3186589600459394428L;

		/**
		 * The value is cast to IProfileProvider because column 1 of ProfileTableModel is filled
		 * with providers, even though that column's class is IProfile.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			IProfileProvider pp = (IProfileProvider) value;
			setText(pp.getName());
			// The tool tip is only set when the description has non-blank text.
			if (pp.getDescription() != null && pp.getDescription().trim().length() > 0)
				setToolTipText(pp.getDescription());
			return this;
		}
	}


	private JTable										table;
	/**
	 * Profile the table is rebuilt from on refresh; saveSettings and saveSettingsLocal replace it.
	 */
	IProfile											local;

	@Override
	public String getID() {
		return "profile".intern();
	}

	@Override
	public void initPrefPanel() {
		this.icon = SeeMeResourceGrabber.getAnyIcon("BCard.png");
		this.title = "Profile";
		initComponents();
		initSettings();
		LOGGER.debug("created");
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		setBorder(new TitledBorder("Profile:"));

		this.table = new JTable();
		add(this.table, BorderLayout.CENTER);
	}

	private void initSettings() {
		this.local = SeeMeContextFactory.getContext().getProfileManager().getViewProfile();
		this.table.setModel(new ProfileTableModel(SeeMeContextFactory.getContext().getProfileManager().getViewProfile()));
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.table.setDefaultRenderer(IProfile.class, new ProfileProviderTableCellRenderer());
		// Column 0 is the check box column and is capped at 25 pixels wide.
		this.table.getColumnModel().getColumn(0).setMaxWidth(25);
	}

	public IPrefPanel.Exitcode saveSettings() throws InvalidInputException {
		List<IProfile> selProfiles = new Vector<IProfile>();
		for (int i = 0; i < this.table.getRowCount(); i++) {
			// Column 0 always holds the Boolean written by the ProfileTableModel constructor.
			if (((Boolean) this.table.getModel().getValueAt(i, 0)).booleanValue()) {
				IProfileProvider pp = (IProfileProvider) this.table.getModel().getValueAt(i, 1);
				// A ticked provider is kept only if it is still registered as a service under
				// IProfileProvider.SERVICE_NAME. Each kept provider yields a new profile from
				// create(), so the saved Queue holds fresh instances.
				List<Object> al = SeeMeContextFactory.getContext().getServiceManager().getServices(IProfileProvider.SERVICE_NAME);
				if (al.contains(pp)) {
					selProfiles.add(pp.create());
				}
			}
		}
		// With no row ticked, the Queue gets an empty profile array.
		Queue pr = new Queue();
		pr.setProfiles(selProfiles.toArray(new IProfile[0]));
		SeeMeContextFactory.getContext().getProfileManager().setViewProfile(pr);

		// Reread from the manager so local matches what the manager now holds.
		this.local = SeeMeContextFactory.getContext().getProfileManager().getViewProfile();
		return IPrefPanel.Exitcode.OK;
	}

	public void saveSettingsLocal() throws InvalidInputException {
		List<IProfile> selProfiles = new Vector<IProfile>();
		for (int i = 0; i < this.table.getRowCount(); i++) {
			if (((Boolean) this.table.getModel().getValueAt(i, 0)).booleanValue()) {
				IProfileProvider pp = (IProfileProvider) this.table.getModel().getValueAt(i, 1);
				List<Object> al = SeeMeContextFactory.getContext().getServiceManager().getServices(IProfileProvider.SERVICE_NAME);
				if (al.contains(pp)) {
					selProfiles.add(pp.create());
				}
			}
		}
		Queue pr = new Queue();
		pr.setProfiles(selProfiles.toArray(new IProfile[0]));

		// Unlike saveSettings, the profile manager is left unchanged here.
		this.local = pr;
	}

	private void initSettingsLocal() {
		// A new model makes the table recreate its columns, so the width limit on column 0 has to
		// be applied again.
		this.table.setModel(new ProfileTableModel(this.local));
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.table.setDefaultRenderer(IProfile.class, new ProfileProviderTableCellRenderer());
		this.table.getColumnModel().getColumn(0).setMaxWidth(25);
	}

	public void refreshPanel() {
		initSettingsLocal();
	}

	/**
	 * Keeps the current ticks in local when the panel is left, so refreshPanel can show them
	 * again.
	 */
	public void panelWasChangedAndDisabled() {
		try {
			saveSettingsLocal();
		} catch (InvalidInputException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Table-Model to list user-selectable providers.
	 */
	public static class ProfileTableModel extends DefaultTableModel {

		static final long							serialVersionUID	= 0;
		/**
		 * Column 0 holds Booleans and column 1 holds providers; getColumnClass indexes this array
		 * directly.
		 */
		private final Class< ? >[]					columnClasses		= new Class[] {	Boolean.class, IProfile.class };

		public Class< ? > getColumnClass(int column) {
			return this.columnClasses[column];
		}

		/**
		 * A Queue contributes the template IDs of all its profiles; any other profile contributes
		 * only its own. A row is ticked when its provider's template ID is among them. For
		 * example, a Queue whose profiles have template IDs "a" and "b" ticks only the providers
		 * with those IDs.
		 */
		public ProfileTableModel(IProfile current) {
			super();
			setColumnCount(this.columnClasses.length);

			Vector<String> vp = new Vector<String>();

			LOGGER.debug("---------------------------------");

			if (current instanceof Queue) {
				Queue profilQ = (Queue) current;
				IProfile[] ps = profilQ.getProfiles();
				for (IProfile profil : ps) {
					vp.add(profil.getTemplateID());
					LOGGER.debug("Adding Profile: " + profil.getName());
				}
			} else {
				LOGGER.debug("TID: " +current.getTemplateID());
				vp.add(current.getTemplateID());
			}

			List<IProfileProvider> allProfiles = SeeMeContextFactory.getContext().getProfileManager().getAllProfiles(1);
			for (IProfileProvider p : allProfiles) {
				boolean sel = vp.contains(p.getTemplateID());
				addRow(new Object[] { sel, p });
			}
		}

		/**
		 * Only the check box column can be edited.
		 */
		public boolean isCellEditable(int row, int column) {
			return column == 0;
		}

	}
}

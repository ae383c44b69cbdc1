/*
 * Modal preferences dialog that lists one entry per registered preference-panel provider and shows
 * the selected panel on the right. init() asks the service manager for providers, builds each
 * panel once through prepare() and stores it with its scroll container in a PrefPanelDescriptor in
 * the list model; lookups, saving and disposal all walk that model. A service listener keeps the
 * model in step with providers added or removed while the dialog is open, and disposePanels
 * unregisters it on OK or cancel. IDs in disabledPanels hide entries in the renderer and block
 * their selection. OK saves every panel, then flushes the base preferences before closing.
 */
package seeme.gui.prefs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

import seeme.commons.swing.SwingTools;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeDialog;
import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeSettings;
import seeme.system.SeeMeContextFactory;
import seeme.system.service.ServiceAdapter;
import seeme.system.service.ServiceEvent;
import seeme.system.service.ServiceListener;

/**
 * A settings dialog.
 * <p>
 *
 */

public class PreferencesDialog extends SeeMeDialog {

	private static final long serialVersionUID = -2304923738966465057L;
	private static final Logger LOGGER = Logger.getLogger(PreferencesDialog.class);

	/**
	 * Holds a preference panel together with the component containing it.
	 * Two descriptors are equal if their panels are of the same class.
	 */
	private static final class PrefPanelDescriptor {
		private final IPrefPanel panel;
		private final JComponent container;

		public IPrefPanel getPreferencesPanel(){return panel; }
		public JComponent getContainerComponent(){return container; }

		/**
		 * Constructor for PrefPanelDescriptor.
		 */
		public PrefPanelDescriptor(IPrefPanel panel, JComponent container) {
			super();
			this.panel = panel;
			this.container = container;
		}

		/**
		 * Only the panel's class takes part, so the removal branch of the service listener can
		 * find the listed entry by preparing a fresh panel from the same provider.
		 */
		public boolean equals(Object aObj) {
			return aObj != null  &&
					aObj instanceof PrefPanelDescriptor && 
					panel.getClass() == ((PrefPanelDescriptor) aObj).panel.getClass();
		}
		
		public int hashCode() {
			return panel.getClass().hashCode();
		}
		
		public String toString() {
			return new ToStringBuilder(this).
			append("panel.class", ClassUtils.getShortClassName(panel.getClass())).
			toString();
		}
	}

	/**
	 * Null means no panel-specific help; it is used until a panel is shown and whenever a
	 * descriptor without a panel is shown.
	 */
	public static final String DEFAULT_HELP_CONTEXT = null;

	/**
	 * Just a list of all panels which are disabled and have not to be shown in the panel.
	 */
	private Set<String> disabledPanels = new HashSet<String>();

	/**
	 * Host whose content setCurrentPanel swaps; init first fills it with a centred prompt label.
	 */
	private JPanel rightPanel;

	private JList list;

	/**
	 * Handed to each AbstractPrefPanel in prepare() and flushed on OK, so setSeeMeSettings must be
	 * called before init() for panels to receive it.
	 */
	private SeeMeSettings seeMeSettings;
	
	/**
	 * Creates a new PreferencesDialog object (modal).
	 */
	public PreferencesDialog(JFrame parentFrame) {
		// Modal, with OK, cancel and help (7), without an icon.
		super(parentFrame, true, null, 7);
		helpID = DEFAULT_HELP_CONTEXT;
	}

	/**
	 * Creates a new PreferencesDialog object (modal).
	 */
	public PreferencesDialog(JDialog parentFrame) {
		super(parentFrame, true, null, 7);
		helpID = DEFAULT_HELP_CONTEXT;
	}

	/**
	 * The list shows the providers in the order this returns.
	 */
	private List<IPrefPanelProvider> getPanelProviders() {
		return SeeMeContextFactory.getContext().getServiceManager().getServices(
				IPrefPanelProvider.SERVICE_NAME, IPrefPanelProvider.class);
	}

	/**
	 * Initializes the dialog.
	 */
	public void init() {

		// Registered here and removed again in disposePanels, which runs on both OK and cancel.
		SeeMeContextFactory.getContext().getServiceManager()
		.addServiceListener(itsServiceListener);

		setTitle(SeeMeResourceGrabber.getText("PreferencesDialog.title"));

		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel listPanel = new JPanel(new BorderLayout());

		rightPanel = new JPanel(new java.awt.BorderLayout());
		JPanel rightPanel_Main = new JPanel(new FlowLayout(FlowLayout.CENTER));

		rightPanel_Main.add(new JLabel(SeeMeResourceGrabber
				.getText("prefs_choose")));

		// The top inset of 50 pushes the prompt down from the top edge until a panel is chosen.
		rightPanel_Main.setBorder(BorderFactory.createEmptyBorder(50, 3, 3, 3));
		rightPanel.add(rightPanel_Main, BorderLayout.CENTER);
		rightPanel.setBorder(BorderFactory.createEmptyBorder());

		DefaultListModel model = new DefaultListModel();

		// SERVICE
		List<IPrefPanelProvider> panelProviders = getPanelProviders();
		// Catching Throwable means a provider whose panel fails to create or initialize is logged
		// and left out, while the remaining panels still load.
		for (IPrefPanelProvider factory : panelProviders) {
			try {
				PrefPanelDescriptor e = prepare(factory);
				model.addElement(e);
			} catch (Throwable e) {
				LOGGER.error(e, e);
			}
		}

		list = new JList(model);

		// render the list-cells with icons
		list.setCellRenderer(new IconDecoratedListCellRenderer());
		list.addListSelectionListener(new ListSelectionListener() {
			// Index of the last entry actually shown. Selecting a disabled entry snaps back to it;
			// if nothing was shown yet (-1), the selection stays but the right side is unchanged.
			int previous = -1;

			public void valueChanged(ListSelectionEvent event) {
				Object selection = list.getSelectedValue();
				if (selection instanceof PrefPanelDescriptor) {
					PrefPanelDescriptor prefPanelInfo = (PrefPanelDescriptor) selection;

					if (!disabledPanels
							.contains(((PrefPanelDescriptor) selection).getPreferencesPanel().getID())) {
						setCurrentPanel(prefPanelInfo);
						previous = list.getSelectedIndex();
					} else {
						if (previous != -1) {
							list.setSelectedIndex(previous);
						}
					}
				}
			}
		});

		list.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);

		listPanel.setBorder(BorderFactory.createEmptyBorder());
		listPanel.add(list, BorderLayout.CENTER);

		// The horizontal scroll bar is off, so the list column keeps its preferred width, which
		// the widest entry sets.
		JScrollPane scrollPane = new JScrollPane(listPanel,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		mainPanel.add(scrollPane, BorderLayout.WEST);
		mainPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		mainPanel.add(rightPanel, BorderLayout.CENTER);

		getContentPane().add(mainPanel, BorderLayout.CENTER);
		// Fixed 700x600 size. Panels larger than the right area scroll inside their own container
		// from createRightPanel.
		setSize(700, 600);
		helpID = DEFAULT_HELP_CONTEXT;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * The list of panels is decorated with icons.
	 *
	 */
	private class IconDecoratedListCellRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = -2133140279943951991L;

		@Override
		public Component getListCellRendererComponent(JList jlist, Object obj,
				int i, boolean flag, boolean flag1) {
			// The super call clears any icon left from the previous cell because the value is not
			// an Icon, so entries without an icon show none. The text is then replaced by the
			// panel title.
			super.getListCellRendererComponent(jlist, obj, i, flag, flag1);
			PrefPanelDescriptor entry = (PrefPanelDescriptor)obj;
			setVerticalTextPosition(SwingConstants.BOTTOM);
			setHorizontalTextPosition(SwingConstants.CENTER);
			setHorizontalAlignment(SwingConstants.CENTER);
			// A 1-pixel light gray bottom line separates entries, with 2 pixels of vertical and 3
			// pixels of horizontal padding.
			setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY),
					BorderFactory.createEmptyBorder(2, 3, 2, 3)));
			setText(entry.getPreferencesPanel().getTitle());
			Icon icon = entry.getPreferencesPanel().getIcon();
			if (icon!=null) {
				icon = SwingTools.toImageIcon(icon);
				setIcon(icon);
			}
			setToolTipText(entry.getPreferencesPanel().getDescription());
			// Disabled IDs render invisible and disabled; the list listener rejects their
			// selection separately.
			setVisible(! disabledPanels.contains((entry).getPreferencesPanel().getID()));
			setEnabled(! disabledPanels.contains((entry).getPreferencesPanel().getID()));
			return this;
		}
	}

	/**
	 * Settings are injected before initPrefPanel2 so the panel's initialization can use them. The
	 * container is built once here and reused each time the panel is shown.
	 */
	private PrefPanelDescriptor prepare(IPrefPanelProvider factory) {
		IPrefPanel tempPanel = factory.create();
		if (tempPanel instanceof AbstractPrefPanel) {
			AbstractPrefPanel tempPanel2 = (AbstractPrefPanel) tempPanel;
			tempPanel2.setSeeMeSettings(seeMeSettings);
		}
		tempPanel.initPrefPanel2();
		JPanel rightSubPanel = createRightPanel(tempPanel.getJComponent());
		PrefPanelDescriptor e = new PrefPanelDescriptor(tempPanel, rightSubPanel);
		return e;
	}

	/**
	 * Wraps the panel in a scroll pane with both bars shown as needed, inside a top-aligned
	 * vertical BoxLayout panel.
	 */
	private JPanel createRightPanel(JComponent base) {
		JPanel retPanel = new JPanel();
		retPanel.setBorder(null);
		retPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		retPanel.setLayout(new BoxLayout(retPanel, BoxLayout.Y_AXIS));
		JScrollPane jsc = new JScrollPane(base, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		retPanel.add(jsc);
		return retPanel;
	}

	/**
	 * Set the panel with the given id as the current panel in preferences.
	 */
	public void setCurrentPanel(String id) {
		// Linear search by ID: the first match wins, and an unknown ID leaves the view unchanged.
		// This path does not consult disabledPanels.
		for (int i = 0; i < list.getModel().getSize(); i++) {
			PrefPanelDescriptor panel = (PrefPanelDescriptor) list.getModel()
					.getElementAt(i);
			if (id.equals(panel.getPreferencesPanel().getID())) {
				setCurrentPanel(panel);
				// Passing true scrolls the entry into view; the selection change also reaches the
				// list listener.
				list.setSelectedValue(panel, true);
				return;
			}
		}
	}

	/**
	 * Last panel shown, kept so it can be told via panelWasChangedAndDisabled when another panel
	 * replaces it.
	 */
	IPrefPanel lastPrefPanel = null;
	private void setCurrentPanel(PrefPanelDescriptor panel) {
		// Fires only when the new panel is a different one by IPrefPanel equals; reselecting the
		// same panel does not fire it.
		if ( lastPrefPanel!=null && !lastPrefPanel.equals(panel.getPreferencesPanel())) {
			lastPrefPanel.panelWasChangedAndDisabled();
		}
		rightPanel.setVisible(false);
		// The new container replaces all prior content, and revalidate makes the layout pick up
		// the change.
		rightPanel.removeAll();
		rightPanel.add(panel.getContainerComponent(), BorderLayout.CENTER);
		rightPanel.setVisible(true);
		rightPanel.revalidate();

		if (panel.getPreferencesPanel() != null) {
			helpID = panel.getPreferencesPanel().getHelpID();
			// refreshPanel runs every time a panel is shown, while initPrefPanel2 ran only once,
			// in prepare.
			panel.getPreferencesPanel().refreshPanel();
			lastPrefPanel = panel.getPreferencesPanel();
		} else {
			helpID = DEFAULT_HELP_CONTEXT;
			lastPrefPanel = null;
		}
	}

	/**
	 * Returns a String array which contains the IDs of all available panels.
	 * @return the IDs of the available panels
	 */
	public String[] getAllPanels() {
		// IDs come in list-model order, disabled panels included.
		String[] panelIds = new String[list.getModel().getSize()];
		for (int i = 0; i < list.getModel().getSize(); i++) {
			panelIds[i] = ((PrefPanelDescriptor) list.getModel().getElementAt(i))
			.getPreferencesPanel().getID();
		}
		return panelIds;
	}

	/**
	 * Press Button ok
	 */
	protected void okActionPerformed(ActionEvent evt) {
		// Collects results across panels: a single RESTART_REQUIRED is enough, e.g. OK,
		// RESTART_REQUIRED, SKIP gives true.
		boolean restart = false;
		PrefPanelDescriptor current = null;
		try {
			for (int i = 0; i < list.getModel().getSize(); i++) {
				PrefPanelDescriptor panel
						= (PrefPanelDescriptor) list.getModel().getElementAt(i);
				if (panel.getPreferencesPanel() != null) {
					current = panel;
					IPrefPanel.Exitcode ec = panel.getPreferencesPanel().saveSettings();
					LOGGER.debug(panel.getPreferencesPanel().getID() + "#saveSettings= "
							+ ec);
					restart |= (ec == IPrefPanel.Exitcode.RESTART_REQUIRED);
				}
			}
		} catch (InvalidInputException e) {
			// Saving stops at the failing panel, which is selected so the user sees it. Panels
			// earlier in the list have already saved, and the dialog stays open.
			list.setSelectedValue(current, true);
			SeeMeMessage.displayInfo(SeeMeResourceGrabber.getText("settings.conflict", new Object[]{e.getMessage()}));
			return;
		}
		if (restart) {
			SeeMeMessage.displayInfo(SeeMeResourceGrabber.getText("Preferences.restartRequired"));
			// After the restart notice the dialog is disabled, yet the base preferences are still
			// flushed and the dialog closes below.
			this.setEnabled(false);
		}
		try {
			// A flush failure is logged and shown but does not stop the dialog from closing.
			seeMeSettings.getBasePrefs().flush();
		} catch (IOException e) {
			LOGGER.warn(e, e);
			SeeMeMessage.displayError(e.toString());
		}
		super.okActionPerformed(evt);
		// Panels are disposed after the base OK handling; cancel does the same without saving.
		disposePanels();
	}

	/**
	 * Disposes every listed panel and removes the service listener, so later provider changes no
	 * longer touch this dialog.
	 */
	private void disposePanels() {
		for (int i = 0; i < list.getModel().getSize(); i++) {
			PrefPanelDescriptor panel = (PrefPanelDescriptor) list.getModel().getElementAt(i);
			if (panel.getPreferencesPanel() != null) {
				panel.getPreferencesPanel().disposePanel();
			}
		}
		SeeMeContextFactory.getContext().getServiceManager().removeServiceListener(itsServiceListener);
	}

	protected void cancelActionPerformed(ActionEvent aEvt) {
		super.cancelActionPerformed(aEvt);
		disposePanels();
	}

	/**
	 * Keeps the list model in step with provider changes while the dialog is in use.
	 */
	private transient ServiceListener<IPrefPanelProvider> itsServiceListener = new ServiceAdapter<IPrefPanelProvider>(IPrefPanelProvider.SERVICE_NAME) {
		protected void serviceChangedFiltered(ServiceEvent<IPrefPanelProvider> aEvent) {
			IPrefPanelProvider provider = aEvent.getService();

			DefaultListModel model = (DefaultListModel) list.getModel();
			// For event type 1 the provider is inserted at its index in the service manager's
			// current list, e.g. index 2 in that list becomes model entry 2.
			if (aEvent.getType() == 1) {
				List<IPrefPanelProvider> services = SeeMeContextFactory.getContext().getServiceManager().getServices(
						IPrefPanelProvider.SERVICE_NAME, IPrefPanelProvider.class);
				int idx = ArrayUtils.indexOf(services.toArray(), provider);
				PrefPanelDescriptor panelDesc = prepare(provider);
				model.add(idx, panelDesc);

			} else if (aEvent.getType() == 4) {
				// find the panel of the same class and remove it
				int size = model.getSize();
				// For event type 4 a new panel is prepared only to match by class. The first
				// listed entry of that class is removed, and both it and the new panel are
				// disposed.
				PrefPanelDescriptor panelDesc = prepare(provider);
				for (int i = 0; i < size; i++) {
					PrefPanelDescriptor elementAt = (PrefPanelDescriptor) model.elementAt(i);
					if (elementAt.equals(panelDesc)) {
						model.remove(i);
						elementAt.panel.disposePanel();
						panelDesc.panel.disposePanel();
						return;
					}
				}
			}
		}
	};

	/**
	 * Returns the disabledPanels.
	 * @return Set the disabled panels, all entries are the ids of the panels
	 */
	public Set<String> getDisabledPanels() {
		// Returns the live set, so IDs added by callers take effect on the next render and
		// selection.
		return disabledPanels;
	}

	public void setSeeMeSettings(SeeMeSettings aSeeMeSettings) {
		seeMeSettings = aSeeMeSettings;
	}

}

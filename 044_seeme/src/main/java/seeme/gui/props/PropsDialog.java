/*
 * Dialog that lists the properties pages that apply to one object and shows the selected page on
 * the right. Each showPropertiesFor call builds fresh panels from all registered providers and
 * asks each whether it can show the object. Only the panels that answer true are listed, and
 * selecting a list entry swaps that page's scrollable container into the right area. init must run
 * first, and setPropsManager must be called before showing so that new panels receive the manager.
 */
package seeme.gui.props;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeDialog;
import seeme.system.SeeMeContextFactory;

/**
 * this class is responsible for the rendering of properties panels
 */
public class PropsDialog extends SeeMeDialog {

	private static final long serialVersionUID = 2123771245665124609L;

	private static final Logger LOGGER = Logger.getLogger(PropsDialog.class);

	/**
	 * Holds PropsPanelInfo entries; the renderer and the selection listener both rely on that.
	 */
	private JList list;

	private PropsManager propsManager;

	/**
	 * Swap area that starts with a prompt label and afterwards holds exactly one page container.
	 */
	private JPanel rightPanel;

	public PropsDialog(final JFrame aParent, final boolean aModal) {
		super(aParent, aModal, null, 0);
	}

	public PropsDialog(final JDialog aParent, final boolean aModal) {
		super(aParent, aModal, null, 0);
	}

	public void showPropertiesFor(final Object anObject) {
		// Read before the model is replaced, so the earlier choice can be restored when it is
		// still offered.
		Object old = list.getSelectedValue();
		final List<PropsPanelInfo> x = new Vector<PropsPanelInfo>();
		for (final PropsPanelInfo info : getPropsInfo()) {
			final IPropsPanel panel = info.getPropsPanel();
			// Every new panel sees the object; only panels whose hook returns true are listed, in
			// provider order.
			final boolean observable = panel.changedObservedObject(anObject);
			if (observable) {
				x.add(info);
			}
		}
		ListModel model = new AbstractListModel() {
			private static final long serialVersionUID = 6669096426170249375L;

			@Override
			public int getSize() {
				return x.size();
			}

			@Override
			public Object getElementAt(final int i) {
				return x.get(i);
			}
		};
		list.setModel(model);
		// With no applicable page, index 0 is out of range and JList leaves the selection empty.
		if (x.contains(old)) {
			list.setSelectedValue(old, true);
		} else {
			list.setSelectedIndex(0);
		}
		repaint();
		setVisible(true);
	}

	public void init() {
		setTitle(SeeMeResourceGrabber.getText("PropertiesDialog.title"));
		final JPanel mainPanel = new JPanel(new BorderLayout());
		final JPanel listPanel = new JPanel(new BorderLayout());
		rightPanel = new JPanel(new BorderLayout());

		// Placeholder prompt shown until the first list selection replaces it.
		JPanel rightPanel_Main = new JPanel(new FlowLayout(FlowLayout.CENTER));
		rightPanel_Main.add(new JLabel(SeeMeResourceGrabber.getText("prefs_choose")));
		rightPanel_Main.setBorder(BorderFactory.createEmptyBorder(50, 3, 3, 3));

		rightPanel.add(rightPanel_Main, BorderLayout.CENTER);
		rightPanel.setBorder(BorderFactory.createEmptyBorder());

		list = new JList();
		list.setCellRenderer(new IconDecoratedListCellRenderer());
		// Selection changes, including those made by showPropertiesFor, decide which page is
		// displayed.
		list.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent anEvent) {
				Object selection = list.getSelectedValue();
				if (selection instanceof PropsPanelInfo) {
					PropsPanelInfo propsPanelInfo = (PropsPanelInfo) selection;
					setCurrentPanel(propsPanelInfo);
				}
			}
		});
		list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listPanel.setBorder(BorderFactory.createEmptyBorder());
		listPanel.add(list, BorderLayout.CENTER);
		mainPanel.add(listPanel, BorderLayout.WEST);
		mainPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		mainPanel.add(rightPanel, BorderLayout.CENTER);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		setSize(700, 600);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * Creates one new panel per provider on every call. The manager is set before init so that
	 * init can use it. A provider whose creation or setup throws is logged and skipped, so one
	 * throwing provider does not remove the others.
	 */
	private List<PropsPanelInfo> getPropsInfo() {
		List<PropsPanelInfo> p = new Vector<PropsPanelInfo>();
		for (IPropPanelProvider provider : getPanelProviders()) {
			try {
				IPropsPanel tempPanel = provider.create();
				tempPanel.setPropertiesManager(propsManager);
				tempPanel.init();
				p.add(new PropsPanelInfo(tempPanel, createRightPanel(tempPanel.getJComponent())));
			} catch (Throwable t) {
				LOGGER.warn(t, t);
			}
		}
		return p;
	}

	private List<IPropPanelProvider> getPanelProviders() {
		return SeeMeContextFactory.getContext().getServiceManager()
				.getServices(IPropPanelProvider.SERVICE_NAME, IPropPanelProvider.class);
	}

	/**
	 * Wraps a page in a vertical box with scroll bars shown on demand, so long pages scroll
	 * instead of stretching the dialog.
	 */
	private JPanel createRightPanel(final JComponent base) {
		JPanel retPanel = new JPanel();
		retPanel.setBorder(null);
		retPanel.setAlignmentY(TOP_ALIGNMENT);
		retPanel.setLayout(new BoxLayout(retPanel, BoxLayout.Y_AXIS));

		JScrollPane jsc = new JScrollPane(base,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		retPanel.add(jsc);
		return retPanel;
	}

	private void setCurrentPanel(final PropsPanelInfo aPanel) {
		// Hidden during the swap and revalidated afterwards, so the new page is laid out before it
		// appears.
		rightPanel.setVisible(false);
		rightPanel.removeAll();
		rightPanel.add(aPanel.getContainerComponent(), BorderLayout.CENTER);
		rightPanel.setVisible(true);
		rightPanel.revalidate();
	}

	public void setPropsManager(final PropsManager aPropsManager) {
		propsManager = aPropsManager;
	}

	/**
	 * Pairs a panel with its prebuilt scroll container, so switching pages reuses the same
	 * components.
	 */
	private static class PropsPanelInfo {
		private final IPropsPanel panel;

		private final JComponent container;

		private IPropsPanel getPropsPanel() {
			return panel;
		}

		private JComponent getContainerComponent() {
			return container;
		}

		public PropsPanelInfo(final IPropsPanel p, final JComponent aBase) {
			this.panel = p;
			this.container = aBase;
		}
	}

	/**
	 * The superclass call resets icon and text from the value. The text is then replaced by the
	 * panel title, and the icon is set only when the panel has one. The cast assumes every list
	 * value is a PropsPanelInfo.
	 */
	private static class IconDecoratedListCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = -3595900815521112288L;

		@Override
		public Component getListCellRendererComponent(final JList jlist,
													  final Object aObject,
													  final int index,
													  final boolean isSelected,
													  final boolean hasFocus) {
			super.getListCellRendererComponent(jlist, aObject, index, isSelected, hasFocus);

			PropsPanelInfo entry = (PropsPanelInfo) aObject;

			setVerticalTextPosition(SwingConstants.CENTER);
			setHorizontalTextPosition(SwingConstants.RIGHT);
			setHorizontalAlignment(SwingConstants.CENTER);

			Border bottom = BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY);

			Border chained = BorderFactory.createCompoundBorder(bottom,
					BorderFactory.createEmptyBorder(2, 3, 2, 3));

			setBorder(chained);

			setText(entry.getPropsPanel().getTitle());
			if (entry.getPropsPanel().getIcon() != null) {
				setIcon(entry.getPropsPanel().getIcon());
			}
			return this;
		}
	}
}

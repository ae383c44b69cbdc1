/*
 * Shows brainstorming topics in a table and the prompts of the selected topic in a list below it,
 * both built in init once the service is injected. Selecting a row, or any TopicPromptEvent on the
 * service's event bus, reloads the prompt list from the service. A popup click on a prompt opens a
 * menu whose edit and delete actions are bound to the topic and prompt ids. Components are stacked
 * in one grid column through shared constraints, whose row counter grows with each addition.
 */
package tordalor.brainstorming.gui.inspector;

import com.google.common.eventbus.Subscribe;

import de.privinia.brainstorming.IBrainstormingPrompt;
import de.privinia.brainstorming.IBrainstormingTopic;
import de.privinia.brainstorming.UnknownBrainstormingTopicException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import seeme.gui.inspector.Inspector;

import tordalor.brainstorming.ISeeMeBrainstormingPrompt;
import tordalor.brainstorming.ISeeMeBrainstormingService;
import tordalor.brainstorming.action.DeletePromptAction;
import tordalor.brainstorming.action.EditPromptAction;
import tordalor.brainstorming.event.TopicPromptEvent;

/**
 * Inspector of the brainstorming plug-in: the topics of all sessions with their state and a menu
 * of topic actions (third column), below it the prompts of the selected topic with a menu to edit
 * or delete them. Further components (such as debug tools) can be added at the bottom.
 */
public class BrainstormingInspector extends Inspector {

	private static final long serialVersionUID = 6553493004592564406L;

	@Resource
	private ISeeMeBrainstormingService service;

	private JTable topicsTable;

	private final DefaultListModel<IBrainstormingPrompt> prompts = new DefaultListModel<IBrainstormingPrompt>();

	/**
	 * Shared by every addComponent call; after init only gridy changes, so each component lands in
	 * the next row.
	 */
	private final GridBagConstraints constraints = new GridBagConstraints();

	/**
	 * Builds the content once the service is injected and follows its events.
	 */
	@PostConstruct
	public void init() {
		title = "Brainstorming";
		inspectorBody.setLayout(new GridBagLayout());
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		topicsTable = new JTable(new TopicsTableModel(service));
		topicsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		topicsTable.setDefaultRenderer(IBrainstormingTopic.class, new TopicCellRenderer());
		// The state column is edited with a combo box of all topic states, and the third column is
		// kept narrow because it only shows the menu opener.
		topicsTable.getColumnModel().getColumn(1).setCellEditor(
				new DefaultCellEditor(new JComboBox<IBrainstormingTopic.TopicState>(IBrainstormingTopic.TopicState.values())));
		topicsTable.getColumnModel().getColumn(2).setMaxWidth(30);
		topicsTable.addMouseListener(new TopicsTableMouseAdapter(service));
		// Any selection change, including a cleared selection, reloads the prompts, so the list
		// follows the selected row.
		topicsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				updatePrompts();
			}
		});
		JScrollPane topicsPane = new JScrollPane(topicsTable);
		topicsPane.setPreferredSize(new Dimension(150, 100));
		addComponent(topicsPane);

		final JList<IBrainstormingPrompt> promptList = new JList<IBrainstormingPrompt>(prompts);
		promptList.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// The list holds prompt objects, and only their text is handed to the default
				// renderer.
				return super.getListCellRendererComponent(list, ((IBrainstormingPrompt) value).getText(), index,
						isSelected, cellHasFocus);
			}
		});
		// The popup check runs on both press and release because platforms differ in which of the
		// two is the popup trigger.
		promptList.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showPromptPopup(promptList, e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPromptPopup(promptList, e);
			}
		});
		JScrollPane promptPane = new JScrollPane(promptList);
		promptPane.setPreferredSize(new Dimension(150, 80));
		addComponent(promptPane);

		// Registered last, after the table and list exist, because events call updatePrompts,
		// which reads both.
		service.getEventBus().register(this);
	}

	@PreDestroy
	public void shutdown() {
		// Unregisters from the same bus, so a closed inspector gets no more prompt events.
		service.getEventBus().unregister(this);
	}

	/**
	 * Adds a component below the others.
	 */
	public void addComponent(JComponent c) {
		// gridy starts at 0 and is raised before each add, so the first component sits in row 1.
		// removeComponent does not lower it, so later components still go below all earlier rows.
		constraints.gridy++;
		inspectorBody.add(c, constraints);
		inspectorBody.revalidate();
	}

	public void removeComponent(JComponent c) {
		inspectorBody.remove(c);
		inspectorBody.revalidate();
	}

	/**
	 * A prompt of a topic was added, removed or changed.
	 */
	@Subscribe
	public void promptsChanged(TopicPromptEvent event) {
		updatePrompts();
	}

	private IBrainstormingTopic getSelectedTopic() {
		int row = topicsTable.getSelectedRow();
		if (row < 0 || row >= topicsTable.getRowCount()) {
			return null;
		}
		// The view row is mapped to the model row so the right topic is found when the table is
		// sorted; column 0 of the model holds the topic.
		return (IBrainstormingTopic) topicsTable.getModel().getValueAt(topicsTable.convertRowIndexToModel(row), 0);
	}

	private void updatePrompts() {
		// Cleared first, so with no selection or an unknown topic the list stays empty.
		prompts.clear();
		IBrainstormingTopic topic = getSelectedTopic();
		if (topic == null) {
			return;
		}
		try {
			// Prompts are fetched afresh from the service by id rather than taken from the table's
			// topic object.
			for (ISeeMeBrainstormingPrompt prompt : service.getTopic(topic.getId()).getPrompts()) {
				prompts.addElement(prompt);
			}
		} catch (UnknownBrainstormingTopicException e) {
			// the topic was removed meanwhile: no prompts to show
		}
	}

	private void showPromptPopup(JList<IBrainstormingPrompt> list, MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		// locationToIndex gives -1 for an empty list and otherwise the nearest prompt, also for
		// clicks below the last one.
		int index = list.locationToIndex(e.getPoint());
		IBrainstormingTopic topic = getSelectedTopic();
		if (index < 0 || topic == null) {
			return;
		}
		String promptId = prompts.get(index).getId();
		JPopupMenu popup = new JPopupMenu();
		popup.add(new EditPromptAction(service, topic.getId(), promptId));
		popup.add(new DeletePromptAction(service, topic.getId(), promptId));
		popup.show(list, e.getX(), e.getY());
	}

	/**
	 * Every cell holds the topic: the first column shows its name, the second its state, the third
	 * the opener of the topic menu.
	 */
	private static class TopicCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			IBrainstormingTopic topic = (IBrainstormingTopic) value;
			Object shown;
			// Mapped to the model column so each cell shows the right part of the topic after
			// columns are moved; any column past the second shows the menu opener.
			switch (table.convertColumnIndexToModel(column)) {
			case 0:
				shown = topic.getName();
				break;
			case 1:
				// A topic without a state shows an empty cell.
				shown = topic.getState() == null ? "" : topic.getState().name();
				break;
			default:
				shown = "...";
			}
			return super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
		}
	}
}

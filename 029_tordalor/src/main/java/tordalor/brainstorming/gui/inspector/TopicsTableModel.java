/*
 * Flattens the topics of every session the service reports into one list and serves it as a Swing
 * table model, rebuilding the list whenever the service's event bus posts a model-focus or
 * session-change event. Each rebuild first tells the registered listeners that all old rows were
 * deleted, then that all new rows were inserted. Every cell of a row holds the same topic object,
 * so renderers and editors decide what each column shows. A cell edit is not stored here but
 * passed to the service as a change of that topic's state.
 */
package tordalor.brainstorming.gui.inspector;

import com.google.common.eventbus.Subscribe;

import de.privinia.brainstorming.IBrainstormingTopic;
import de.privinia.brainstorming.UnknownBrainstormingTopicException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import tordalor.brainstorming.ISeeMeBrainstormingService;
import tordalor.brainstorming.ISeeMeBrainstormingSession;
import tordalor.brainstorming.event.BrainstormingSessionChangeEvent;
import tordalor.brainstorming.event.SeeMeModelFocusedEvent;
import tordalor.brainstorming.util.ResourceHelper;

public class TopicsTableModel implements TableModel {

	private Collection<TableModelListener> tableModelListeners = new LinkedList<TableModelListener>();

	private List<IBrainstormingTopic> topics = new ArrayList<IBrainstormingTopic>();

	private IBrainstormingTopic selected;

	private ISeeMeBrainstormingService service;

	public TopicsTableModel(ISeeMeBrainstormingService service) {
		this.service = service;
		// Guava's event bus delivers the two @Subscribe events below once the model is registered.
		// No update runs here, so the table stays empty until the first such event arrives.
		this.service.getEventBus().register(this);
	}

	@Override
	public int getRowCount() {
		return topics.size();
	}

	@Override
	public int getColumnCount() {
		// Only the first two columns get a header text from the resources; the third column's
		// header is an empty string. The mouse adapter opens its popup on the third view column.
		return 3;
	}

	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return ResourceHelper.getStringFromResource("topic");
		case 1:
			return ResourceHelper.getStringFromResource("state");
		default:
			return "";
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Every column reports the topic type, so the table looks up renderers and editors
		// registered for IBrainstormingTopic in all columns.
		return IBrainstormingTopic.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// first column not editable
		return columnIndex > 0;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The column index is ignored: each cell of a row returns that row's topic.
		return topics.get(rowIndex);
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// The edited value must be a TopicState. The service changes the state by topic id, and
		// the list here stays as it is until the next update.
		IBrainstormingTopic topic = topics.get(rowIndex);
		try {
			service.setTopicState(topic.getId(),
					(IBrainstormingTopic.TopicState) aValue);
		} catch (UnknownBrainstormingTopicException e) {
			// TODO: log
			e.printStackTrace();
		}
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		// A listener added twice is kept once, so it receives each change event only once.
		if (tableModelListeners.contains(l)) {
			return;
		}

		tableModelListeners.add(l);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		tableModelListeners.remove(l);
	}

	@Subscribe
	public void modelChanged(SeeMeModelFocusedEvent event) {
		update();
	}

	@Subscribe
	public void updateTopics(BrainstormingSessionChangeEvent event) {
		update();
	}

	private void update() {
		// The clear is reported as a single DELETE event over rows 0 to size-1, so 5 old topics
		// give rows 0–4. It is skipped for an empty list, where the range would be 0 to -1.
		if (!topics.isEmpty()) {
			int size = topics.size();
			topics.clear();

			TableModelEvent tme = new TableModelEvent(this, 0, size - 1,
					TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE);
			for (TableModelListener l : tableModelListeners) {
				l.tableChanged(tme);
			}
		}

		List<? extends ISeeMeBrainstormingSession> sessions = service
				.getSessions();
		// Topics are appended session by session, in the order getSessions returns them.
		for (ISeeMeBrainstormingSession session : sessions) {
			topics.addAll(session.getTopics());
		}

		// With no topics at all, the selection is dropped and no INSERT event is sent.
		if (topics.isEmpty()) {
			selected = null;
			return;
		}

		// The selection is kept while an equal topic is still in the list; otherwise it falls back
		// to the first topic.
		if (selected == null || !topics.contains(selected)) {
			selected = topics.get(0);
		}

		int size = topics.size();

		// One INSERT event covers every new row, so 3 topics give rows 0–2.
		TableModelEvent tme = new TableModelEvent(this, 0, size - 1,
				TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);
		for (TableModelListener l : tableModelListeners) {
			l.tableChanged(tme);
		}
	}

}

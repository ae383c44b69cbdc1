/*
 * Opens a context popup for a topic when the user clicks the third visible column of a topics
 * table. The popup offers edit, add-prompt, convert and close actions, each bound to the service
 * and the topic's id. The event's component must be a JTable whose model returns an
 * IBrainstormingTopic from getValueAt, as the topics table model does for every cell.
 */
package tordalor.brainstorming.gui.inspector;

import de.privinia.brainstorming.IBrainstormingTopic;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import plugins.BrainstormingReloaded;

import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.brainstorming.ISeeMeBrainstormingService;
import tordalor.brainstorming.action.AddPromptToTopicAction;
import tordalor.brainstorming.action.CloseTopicAction;
import tordalor.brainstorming.action.ConvertBrainTableToElementAction;
import tordalor.brainstorming.action.EditTopicAction;

public class TopicsTableMouseAdapter extends MouseAdapter {

	private ISeeMeBrainstormingService service;

	public TopicsTableMouseAdapter(ISeeMeBrainstormingService service) {
		this.service = service;
	}

	public ISeeMeBrainstormingService getService() {
		return service;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		JTable topics = (JTable) (e.getComponent());
		Point p = new Point(e.getX(), e.getY());
		int col = topics.columnAtPoint(p);
		int row = topics.rowAtPoint(p);

		// only a click on the third column opens the popup
		if (col != 2) {
			return;
		}

		// outside of table
		if (row < 0 || row >= topics.getRowCount()) {
			return;
		}

		// The view column is mapped to its model index through the column's header name, because
		// the user may have reordered the view's columns.
		int mcol = topics.getColumn(topics.getColumnName(col)).getModelIndex();
		IBrainstormingTopic topic = (IBrainstormingTopic) topics.getModel()
				.getValueAt(row, mcol);

		String topicId = topic.getId();
		JPopupMenu popup = new JPopupMenu();
		popup.add(new EditTopicAction(getService(), topicId));
		popup.add(new AddPromptToTopicAction(getService(), topicId));

		// The convert submenu holds one action per target element type string: activity, entity,
		// role and meta-basic element.
		JMenu convertMenu = new JMenu(SeeMeResourceGrabber.getText(
				BrainstormingReloaded.class, "convert-to"));
		convertMenu.add(new ConvertBrainTableToElementAction(getService(),
				topicId, "ACTIVITY"));
		convertMenu.add(new ConvertBrainTableToElementAction(getService(),
				topicId, "ENTITY"));
		convertMenu.add(new ConvertBrainTableToElementAction(getService(),
				topicId, "ROLE"));
		convertMenu.add(new ConvertBrainTableToElementAction(getService(),
				topicId, "METABASICELEMENT"));
		
		popup.add(convertMenu);
		popup.add(new CloseTopicAction(getService(), topicId));

		// The popup opens at the cell's left edge, just below it: a cell at x 200, y 40 with
		// height 16 puts the popup at (200, 56).
		Rectangle cellRect = topics.getCellRect(row, col, false);
		popup.show(e.getComponent(), cellRect.x, cellRect.y + cellRect.height);
	}

}

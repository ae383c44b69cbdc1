/*
 * Builds a two-column Swing table over a RecordedMessages tape. The model supplies the rows, and
 * the constructor then narrows the index column and right-aligns it.
 */
package tordalor.controller.messagerecording;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import seeme.controller.messagerecording.RecordedMessages;

class RecordedMessagesTable extends JTable {

	/**
	 * Default serial version uid.
	 */
	private static final long serialVersionUID = 8622152116120667951L;

	RecordedMessagesTable(RecordedMessages tape) {
		super();

		setModel(new RecordedMessagesTableModel(tape));

		TableColumnModel colmodel = getColumnModel();
		colmodel.getColumn(0).setPreferredWidth(20);
		colmodel.getColumn(1).setPreferredWidth(200);

		// Right-align the contents of the index column
		TableColumn namecol = colmodel.getColumn(0);
		// A separate renderer is set on column 0 only, so the message column keeps the table's
		// default rendering.
		DefaultTableCellRenderer r = new DefaultTableCellRenderer();
		r.setHorizontalAlignment(SwingConstants.RIGHT);
		namecol.setCellRenderer(r);
	}

}

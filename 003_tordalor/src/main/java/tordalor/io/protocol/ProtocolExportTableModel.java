/*
 * Table data for the export dialog. Each row is a tape index holding either a text comment or a
 * macro with non-empty comments, in ascending order. Rows are built once in the constructor, so
 * later recording does not change them. The columns are a snapshot checkbox that starts checked
 * and is the only editable cell, the message text, and the tape index.
 */
package tordalor.io.protocol;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.MessageRecorder;
import seeme.model.structure.Model;

public class ProtocolExportTableModel extends AbstractTableModel {

	private static final Logger LOGGER = Logger.getLogger(ProtocolExportTableModel.class); 
	
	private static final long serialVersionUID = 0L;

	/**
	 * Column order matches COLUMN_TYPES and the second dimension of data.
	 */
	private static final String[] COLUMN_NAMES = new String[] {"Snapshot", "Message", "Index"};
	private static final Class<?>[] COLUMN_TYPES = new Class<?>[] {Boolean.class, String.class, Integer.class}; 
	private Object[][] data;
	
	public ProtocolExportTableModel(Model model) {
		MessageRecorder mrec = model.getMessageRecorder();
		List<Integer> indizes = new Vector<Integer>();
		int lastIndex = model.getTape().getLastIndex();
		for(int i = 0; i <= lastIndex; i++) {
			if(mrec.getTape().isIndexOfMakroMessage(i) && !mrec.getCommentsInMakro(i).equals("")) {
				indizes.add(Integer.valueOf(i));
			}else if(mrec.getTape().isIndexOfTextCommentMessage(i)) {
				indizes.add(Integer.valueOf(i));
			}
		}
		
		// The second pass repeats the same tests to choose each row's text. Macro rows show their
		// raw comments after "MAKRO: ", and any other row shows an error text.
		data = new Object[indizes.size()][3];
		for (int i = 0; i < indizes.size(); i++) {
			int j = indizes.get(i).intValue();
			data[i][0] = Boolean.TRUE;
			if(mrec.getTape().isIndexOfMakroMessage(j) && !mrec.getCommentsInMakro(j).equals("")) {
				data[i][1] = "MAKRO: "+mrec.getCommentsInMakro(j);
			}else if(mrec.getTape().isIndexOfTextCommentMessage(j)) {
				data[i][1] = mrec.getDescriptionOfMessageAtIndex(j);
			}else {
				LOGGER.warn("Fehler!");
				data[i][1] = SeeMeResourceGrabber.getText("error")+"!!!";
			}
			data[i][2] = Integer.valueOf(j);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return data.length;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int col) {
		return COLUMN_NAMES[col];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		return data[row][col];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int c) {
		return COLUMN_TYPES[c];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int col) {
		// Only the Snapshot checkbox can be edited; the text and index stay fixed.
		return col == 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object,
	 *      int, int)
	 */
	public void setValueAt(Object value, int row, int col) {
		data[row][col] = value;
		// Notifies listeners so that a JTable showing this model redraws the changed cell.
		fireTableCellUpdated(row, col);
	}
}

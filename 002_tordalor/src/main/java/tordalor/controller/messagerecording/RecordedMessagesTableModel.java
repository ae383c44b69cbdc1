/*
 * Adapts a RecordedMessages tape to Swing's table model. Row count and cell values are read from
 * the tape on each call, and tape interval callbacks are forwarded as table row events so that
 * attached tables update. No row data is cached here, so a view shows whatever the tape holds when
 * it asks.
 */
package tordalor.controller.messagerecording;

import javax.swing.table.AbstractTableModel;

import seeme.commons.message.IMessage;
import seeme.controller.messagerecording.RecordedMessages;
import seeme.model.message.TapeListener;

/**
 * This model is used to show recorded messages in a grid.
 */
class RecordedMessagesTableModel extends AbstractTableModel implements TapeListener {

    /**
     * Default serial version uid.
     */
    private static final long serialVersionUID = 1691662011816898575L;

    private static final String[] COLUMN_NAMES = { "Index", "Message" };
    private static final Class<?>[] COLUMN_TYPES = { Integer.class, String.class };

    private final RecordedMessages tape;

    RecordedMessagesTableModel(RecordedMessages tape) {
        this.tape = tape;
        // Registering in the constructor ties this model to the tape, so later changes arrive
        // through the three interval methods at the end of the class.
        this.tape.addListener(this);
    }

    //===============================================================
    // Definitions for TableModel and row content definitions
    //===============================================================

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public int getRowCount() {
        return tape.getSize();
    }

    @Override
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return COLUMN_TYPES[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Column 0 shows the row number itself, not anything stored in the message. If the tape
        // returns no message for a row, both columns yield null, as does any column number other
        // than 0 or 1.
        IMessage rm = tape.getMessage(row);

        if (rm != null) {
            switch (column) {
            case 0:
                return Integer.valueOf(row);
            case 1:
                return rm.getDescription();
            }
        }

        return null;
    }

    /**
     * The start and end indices are passed through unchanged, so the tape's intervals must already
     * be in table row terms.
     */
    public void onIntervalAdded(int startIndex, int endIndex) {
        fireTableRowsInserted(startIndex, endIndex);
    }

    public void onIntervalChanged(int startIndex, int endIndex) {
        fireTableRowsUpdated(startIndex, endIndex);
    }

    public void onIntervalRemoved(int startIndex, int endIndex) {
        fireTableRowsDeleted(startIndex, endIndex);
    }

}

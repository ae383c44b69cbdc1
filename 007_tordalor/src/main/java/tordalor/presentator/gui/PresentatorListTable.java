package tordalor.presentator.gui;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import tordalor.presentator.list.PresentatorList;

/** Displays the elements of a presentator list in a table. */
public class PresentatorListTable
extends JTable {


    private static final long serialVersionUID = -3919348153238265711L;
    /** Creates a new PresentatorListTable. */
    public PresentatorListTable(final PresentatorList pl) {
    	super();
        // The model needs five columns, because the widths below index 0 to 4.
        this.setModel(new tordalor.presentator.gui.PresentatorListTableModel(pl));
        TableColumnModel colmodel = this.getColumnModel();
        colmodel.getColumn(0).setPreferredWidth(30);
        colmodel.getColumn(1).setPreferredWidth(200);
        colmodel.getColumn(2).setPreferredWidth(30);
        colmodel.getColumn(3).setPreferredWidth(200);

        // the PID does not need to appear in the table
        colmodel.getColumn(4).setPreferredWidth(0);
        colmodel.getColumn(4).setMinWidth(0);
        colmodel.getColumn(4).setMaxWidth(0);
        colmodel.getColumn(4).setWidth(0);
    }

}

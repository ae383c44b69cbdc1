/*
 * Table model that turns a presentator list into a fixed five-column array built once in the
 * constructor: type, name, linked flag, modeller info and PID. Each list element is matched by its
 * PID to an element of the current model's presentator tree, which supplies the type and name.
 * Only the linked column can be edited; setValueAt writes into the array and notifies the table.
 */
package tordalor.presentator.gui;

import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

import plugins.Presentator;

import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.presentator.list.PresentatorList;
import tordalor.presentator.list.PresentatorListElement;
import tordalor.presentator.tree.PTreeBasicElement;
import tordalor.presentator.tree.PTreeElement;
import tordalor.presentator.tree.PTreeEntityOnRelation;
import tordalor.presentator.tree.PTreeModifier;
import tordalor.presentator.tree.PresentatorTree;
import tordalor.presentator.utils.PresentatorUtils;

public class PresentatorListTableModel
extends AbstractTableModel {

    private static final long serialVersionUID = 7883789348146665354L;
    private Object data[][];
    private int arraylength;

    public PresentatorListTableModel(final PresentatorList pl) {
        // create data array
        arraylength = pl.size();
        // One row per list element and one column per entry in COLUMNNAMES.
        data = new Object[arraylength][5];

        // fill the data array
        // now pick the data to put in the corresponding column
        int pos = 0;
        String elName = "";
        String info = "";

        // get the presentator tree of the current model

        PresentatorTree pt = PresentatorUtils.getPTreeToActualModel();

        long elPid = 0;
        int i = 0;

        for (
                Iterator<PresentatorListElement> it = pl
                        .getAllElements(); it
                        .hasNext();) {
            // Every PID in the list must be found in the current model's tree, since the looked-up
            // element is used without a null check.
            PresentatorListElement ple = (PresentatorListElement) it.next();
            elPid = ple.getPid();

            // for each element get the accurate element from the tree
            PTreeElement pte = pt.getPTreeElementByPID(elPid);

            // set the type
            data[i][0] = pte.getType();

            // set the element name
            if (pte.getClass() == PTreeBasicElement.class) {
                // The name is taken only from these three exact classes; getClass is compared, so
                // subclasses of them do not match.
                elName = ((PTreeBasicElement) pte).getName();
            }else if (pte.getClass() == PTreeEntityOnRelation.class) {
                elName = ((PTreeEntityOnRelation) pte).getName();
            }else if (pte.getClass() == PTreeModifier.class) {
                elName = ((PTreeModifier) pte).getName();
            }
            data[i][1] = elName;

            // set the linked field
            if (ple.getPosition() != pos) {
                // A row is linked when its position equals the previous row's position, with pos
                // starting at 0; positions 0, 1, 1, 2 give true, false, true, false.
                data[i][2] = Boolean.valueOf(false);
            }else {
                data[i][2] = Boolean.valueOf(true);
            }

            // set the info field
            info = ple.getModellerInfo();
            data[i][3] = info;

            // ensure a comparison with the right position
            pos = ple.getPosition();

            // set PID for backup
            data[i][4] = Long.valueOf(elPid);
            // i is the row index and advances once per list element, matching the array size taken
            // from pl.size().
            i++;
        }
    }

    /**
     * The names are read from the resource bundle once, when the class is initialised, and their
     * count fixes getColumnCount.
     */
    final static String[] COLUMNNAMES = {
        SeeMeResourceGrabber.getText(Presentator.class, "pres.Type"),
        SeeMeResourceGrabber.getText(Presentator.class, "pres.Name"),
        SeeMeResourceGrabber.getText(Presentator.class, "pres.Linked"),
        SeeMeResourceGrabber.getText(Presentator.class, "pres.Info"),
        SeeMeResourceGrabber.getText(Presentator.class, "pres.PID")};

    final static Class<?>[] COLUMNTYPES = new Class<?>[]{
        String.class, String.class, Boolean.class, String.class, Long.class
    };

    @Override
	public int getColumnCount() {
        return COLUMNNAMES.length;
    }

    @Override
	public int getRowCount() {
        return data.length;
    }

    @Override
	public String getColumnName(final int col) {
        return COLUMNNAMES[col];
    }

    @Override
	public Object getValueAt(final int row, final int col) {
        return data[row][col];
    }

    @Override
	public Class<?> getColumnClass(final int c) {
        // an empty list has no first row to take the class from
        if (data.length == 0) {
            return COLUMNTYPES[c];
        }
        // With at least one row, the class is taken from the first row's value in that column
        // rather than from COLUMNTYPES.
        return getValueAt(0, c).getClass();
    }

    @Override
	public boolean isCellEditable(final int row, final int col) {
        // Only column 2, the linked flag, accepts edits; all other cells are read-only.
        if (col == 2) {
            return true;
        }else {
            return false;
        }

    }

    @Override
	public void setValueAt(final Object value,
            final int row, final int col) {
        data[row][col] = value;
        // Fires the update so the table view redraws the changed cell.
        fireTableCellUpdated(row, col);
    }

}

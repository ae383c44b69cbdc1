/*
 * Shows rules through RulesTableModel with a narrow active column and a wide name column; the id
 * column stays in the model but is squeezed to zero width.
 */
package tordalor.presentator.gui;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import tordalor.presentator.rules.SetOfRules;

public class RulesTable extends JTable {
	
	private static final long serialVersionUID = -3023875927543342603L;

	public RulesTable(SetOfRules sor){
		//set TableModel
		this.setModel(new RulesTableModel(sor));
		//set column size -> 3rd column is hidden
		TableColumnModel colmodel = this.getColumnModel();    
	    colmodel.getColumn(0).setPreferredWidth(20);
	    colmodel.getColumn(1).setPreferredWidth(350);
	    // Setting the min and max width to 0 as well keeps the user from dragging the id column
	    // open.
	    colmodel.getColumn(2).setPreferredWidth(0);
	    colmodel.getColumn(2).setMinWidth(0);
	    colmodel.getColumn(2).setMaxWidth(0);
	    colmodel.getColumn(2).setWidth(0);
	}
}

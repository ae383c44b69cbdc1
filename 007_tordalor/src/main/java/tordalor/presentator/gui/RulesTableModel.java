/*
 * Copies a rule set once into a fixed rows-by-three array of active flag, name and id, then serves
 * and changes cells from that array, so later changes to the set show only after a new model is
 * built.
 */
package tordalor.presentator.gui;

import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

import plugins.Presentator;

import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.presentator.rules.SetOfRules;
import tordalor.presentator.rules.SingleRule;

public class RulesTableModel extends AbstractTableModel{

	private static final long serialVersionUID = 7377698634238812018L;
	private Object data [][];
	private int arraylength;
	//constructor -> receives SOR -> creates data Array
	public RulesTableModel(SetOfRules sor){
		// The array length comes from size(), so the iterator has to yield exactly that many
		// rules.
		arraylength=sor.size();
		data=new Object[arraylength][3];
		//iterate sor
		int i=0;
		for(Iterator<SingleRule> it=sor.getAllRules();it.hasNext();){
			SingleRule r=it.next();
			//active Status
			data[i][0]=r.isActive();
			//name of rule
			data[i][1]=r.getName();
			//id -> hidden column
			data[i][2]=r.getId();
			i++;
		}
	}

                                 
	/**
	 * The headers are looked up once, when the class loads.
	 */
	static final String[] COLUMNNAMES = {SeeMeResourceGrabber.getText(Presentator.class,"pres.Active"),
			SeeMeResourceGrabber.getText(Presentator.class,"pres.Name"),
			SeeMeResourceGrabber.getText(Presentator.class,"pres.ID")};
	static final Class<?>[] COLUMNTYPES = { Boolean.class,String.class,Integer.class};

	@Override
    public int getColumnCount(){
		return COLUMNNAMES.length;
	}
	@Override
    public int getRowCount() {
		return data.length;
	}
	@Override
    public String getColumnName(int col) {
		return COLUMNNAMES[col];
	}
	@Override
    public Object getValueAt(int row, int col) {
		return data[row][col];
	}
	@Override
    public Class<?> getColumnClass(int c) {
		// The class is read from row 0's actual value, e.g. Boolean for column 0, which gives that
		// column a checkbox.
		return getValueAt(0,c).getClass();
	}
	//column 1,2 are not editable
	@Override
    public boolean isCellEditable(int row, int col){return (col!=0)?false:true;}
	// set data to table
	@Override
    public void setValueAt(Object value, int row, int col) {
		// RulesDialog's move buttons swap rows by calling this once per column, and the fired
		// event redraws each cell.
		data[row][col] = value;
		fireTableCellUpdated(row, col);
	}
}

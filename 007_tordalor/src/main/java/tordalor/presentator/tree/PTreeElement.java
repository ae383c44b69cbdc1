package tordalor.presentator.tree;

import java.util.ArrayList;
import java.util.Iterator;

/***********************************************************************
 * This is the basic class, from which all elements in the
 * Presentator tree are derived. It contains fundamental information
 * an all these elements, e.g. the PID, a type and some additional information.
 ***********************************************************************/
public class PTreeElement {

	// Information saved below every tree element

	/**
	 * Information saved below every Tree element - the PID of the element.
	 */
	private long pid = 0;

	/**
	 * Information saved below every Tree element - the type of the element.
	 */
	private String type = "";

	/**
	 * Information saved below every Tree element - few additional information
	 * about this element.
	 */
	private ArrayList<String> infos = new ArrayList<String>();


	/**
	 * Package-private, so only classes in this package can construct elements or subclass it.
	 */
	PTreeElement() {}


    /**
     * Getter of the PID, which is located as private attribute
     * in the superclass PTreeElement.
     *
     * @return The pid of the element
     */
    public long getPID() {
		// The PID is 0 until setPID is called; the lookups in PresentatorTree compare against this
		// value.
		return pid;
	}


    /**
     * Setter of the PID, which is located as private attribute
     * in the superclass PTreeElement.
     *
     * @param pid The pid of the element
     */
    public void setPID(long pid) {
		this.pid = pid;
	}


    /**
     * Getter of the type, which is located as private attribute
     * in the superclass PTreeElement.
     *
     * @return The type of the element
     */
    public String getType() {
		return type;
	}


    /**
     * Setter of the type, which is located as private attribute
     * in the superclass PTreeElement.
     *
     * @param type The type of the element
     */
    public void setType(String type) {
		// Null is stored as given; the default is the empty string.
		this.type = type;
	}


    /**
     * Helper functions to add additional informations to the
     * tree element PTreeElement. These informations ar saved
     * in the ArrayList infos, which is an private attribute.
     *
     * @param newInfo Adding an additional information to the array infos.
     */
    public void addInfo(String newInfo) {

    	// Infos keep insertion order and may repeat.
    	infos.add(newInfo);
    }


    /**
     * Helper functions to get the additional informations of
     * the tree element PTreeElement. These informations are saved
     * in the ArrayList infos, which is an private attribute.
     *
     * @return The informations of the Typelement
     */
    public Iterator<String> getInfos() {

    	// The iterator is live; its remove() deletes infos from this element.
    	return infos.iterator();
    }

}

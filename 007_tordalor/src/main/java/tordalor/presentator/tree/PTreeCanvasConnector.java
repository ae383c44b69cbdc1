package tordalor.presentator.tree;

import java.util.ArrayList;
import java.util.Iterator;

/***********************************************************************
 * This class stands for all elements in the
 * Presentator tree to connect Actions, States, Entities (Actor, Artefact ...),
 * or an CompositeCircle.
 ***********************************************************************/
public class PTreeCanvasConnector extends PTreeElement {

	/**
	 * All three lists hold PIDs, keep insertion order and allow duplicates.
	 */
	private ArrayList<Long> childs = new ArrayList<Long>();
	private ArrayList<Long> outgoings = new ArrayList<Long>();
	private ArrayList<Long> incomings = new ArrayList<Long>();


    /**
     * The child with the given PID is added to the existing childs.
     *
     * @param newChildPID The PID of a new child
     */
    public void addChild(long newChildPID) {

		childs.add(new Long(newChildPID));
	}


    /**
     * Returns all childs of the element.
     *
     * @return All childs of the element
     */
    public Iterator<Long> getChilds() {

		return childs.iterator();
	}


    /**
     * Returns whether the element has childs or not.
     *
     * @return true, if the element has childs.
     */
    public boolean hasChilds() {

		// Same result as !childs.isEmpty().
		Iterator<Long> it = childs.iterator();

		return it.hasNext();
	}


	// --- Relation Connecting Information:
	// Every element in the model (Relation, Container etc.) can be
	// associated with other elements. This associations are represented
	// in the Presentator tree as List of incommings and outgonings.
	// They are saved as PIDs.

    	/**
    	* Adding an incomming, represented to a specific relation. This relation
    	* starts anywhere and ends at the specfic PTreeElement (this object).
    	*
    	* @param newIncomingPID The PID of the starting element of the
     	* relation.
     	*/
	public void addIncoming(long newIncomingPID) {

		// The PID names the element where the relation starts; this object is its end.
		incomings.add(new Long(newIncomingPID));
	}


	/**
     * Returns all incomings.
     *
     * @return All incomings
     */
    public Iterator<Long> getIncomings() {

		return incomings.iterator();
	}


	/**
    	 * Adding a new outgoing, represented to a specific relation. This relation
     	* starts at the element (this object) and ends anywhere.
     	*
     	* @param newOutgoingPID The PID of the ending element of the
     	* relation.
     	*/
  	public void addOutgoing(long newOutgoingPID) {

    	// The PID names the element where the relation ends; this object is its start.
    	outgoings.add(new Long(newOutgoingPID));
  	}


    /**
    	 * Returns all outgoings.
    	 *
    	 * @return All outgoings
     	*/
    	public Iterator<Long> getOutgoings() {

      	// The iterator is live, so its remove() drops outgoings from this element.
      	return outgoings.iterator();
   	}

}

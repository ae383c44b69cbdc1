package tordalor.presentator.tree;

import java.util.ArrayList;
import java.util.Iterator;

/***********************************************************************
 * This class stands for all elements in the
 * Presentator tree to connect Actions, States, Entities (Actor, Artefact ...),
 * or an CompositeCircle.
 ***********************************************************************/
public class PTreeConnector extends PTreeElement {

	// Information saved below the tree element

	/**
	 * Information saved below the Tree element - whether
	 * it is enclosed in a another tree element or not.
	 */
	private int embedLevel = 0;


	// --- Relation Connecting Information:
	// Every element in the model (Relation, Container etc.) can be
	// associated with other elements. This associations are represented
	// in the Presentator Tree as List of incommings and outgonings.
	// They are saved as PIDs.

	/**
	 * Lists of all outgoings and incomings. An incoming is represented to a specific relation,
	 * which starts anywhere and ends at this object.
	 */
	private ArrayList<Long> outgoings = new ArrayList<Long>();
	/**
	 * Both lists hold PIDs in insertion order and accept the same PID more than once.
	 */
	private ArrayList<Long> incomings = new ArrayList<Long>();


    /**
     * Getter of the embedding level.
     *
     * @return The embedding level
     */
    public int getEmbedLevel() {
		return embedLevel;
	}


    /**
     * Setter of embedding level.
     *
     * @param embedLevel The embedding level
     */
    public void setEmbedLevel(int embedLevel) {
		this.embedLevel = embedLevel;
	}


    /**
     * Adding an incoming, represented to a specific relation. This
     * relation starts anywhere and ends at the specfic PTreeElement (this
     * object).
     *
     * @param newIncomingPID The PID of the starting element of the relation
     */
    public void addIncoming(long newIncomingPID) {

		// The incoming PID is the start of a relation that ends at this connector.
		incomings.add(new Long(newIncomingPID));
	}


    /**
     * Returns all incomings, which represents all relations, which end at
     * this Element.
     *
     * @return All incomings
     */
    public Iterator<Long> getIncomings() {

		// The iterator is live on the internal list; removing through it changes this connector.
		return incomings.iterator();
	}


    /**
     * Adding a new outgoing, represented to a specific relation. This relation
     * starts at the specfic PTreeElement (this object) and ends anywhere.
     *
     * @param newOutgoingPID The PID of the ending element of the relation
     */
    public void addOutgoing(long newOutgoingPID) {

		// The outgoing PID is the end of a relation that starts at this connector.
		outgoings.add(new Long(newOutgoingPID));
	}


    /**
     * Returns all outgoings, which represents all relations, which starts at
     * this Element.
     *
     * @return All outgoings
     */
    public Iterator<Long> getOutgoings() {

		// The result is empty, not null, when no outgoing was added.
		return outgoings.iterator();
	}

}

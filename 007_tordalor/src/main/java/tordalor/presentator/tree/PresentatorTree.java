package tordalor.presentator.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

import tordalor.presentator.utils.PIDCalculator;
import tordalor.presentator.utils.PresentatorUtils;

/**********************************************************************************
 * This class contains the presentator tree and its handling of all Presentator Tree elements.
 **********************************************************************************/
public class PresentatorTree {

    /**
     * GLOBAL VARIABLE: The presentator tree - a Set of all
     * Objects of the tree (derived classes from the class
     * PTreeElement).
     */
  private Set<Object> pTree = new HashSet<Object>();

    /**
     * Deletes all element of a set.
     */
    public void clear() {
          // A new set is assigned instead of clearing the old one, so iterators taken earlier keep
          // seeing the previous elements.
          pTree = new HashSet<Object>();
    }

    /**
     * Adds an PTreeElement to the presentator tree.
     *
     * @param treeElement The PTreeElement to add
     */
    public void addElement(Object treeElement) {
         // Any object is accepted, but every lookup method casts entries to PTreeElement and
         // throws on other types.
         pTree.add(treeElement);
    }


    /**
     * Returns all elements of the tree, which are all subclasses from the generic class PTreeElement.
     *
     * @return All elements of the tree
     */
    public Iterator<Object> getAllElements() {

      // Iteration order follows the HashSet and is not the order elements were added.
      return pTree.iterator();
    }


    /**
     * Returns the specific elements of the tree, which has the given SeeMe Execution ID.
     *
     * @param sid The SeeMe Execution ID of the PTreeElement to check
     * @return The specific element of the tree
     */
    public PTreeElement getPTreeElementBySID(long sid){

      PTreeElement pte;
	
      // --- Check all elements in the presentator tree!
      Iterator<Object> it = pTree.iterator();
      while (it.hasNext()) {

		// --- Is it an element with the given SID?
		pte = (PTreeElement)it.next();
		// Matches on the SeeMe ID taken from the PID, so elements sharing that ID are ambiguous
		// and the one found depends on hash order.
		if (PIDCalculator.getSeeMeID(pte.getPID()) == sid) {

		  	// Got it!
		  	return pte;
		}
      }

      // Null means no element matched; callers must check for it.
      return null;
    }


    /**
     * Returns the specific elements of the tree, which has the given PID.
     *
     * @param pid The PID of the PTreeElement to check
     * @return The specific element of the tree
     */
    public PTreeElement getPTreeElementByPID(long pid) {

    	PTreeElement pte;
	
    	// --- Check all elements in the presentator tree!
	Iterator<Object> it = pTree.iterator();
	while (it.hasNext()) {

	  // --- Is it an element with the given PID?
	  pte = (PTreeElement)it.next();
	  // Linear scan over the whole set, and the first match in hash order wins.
	  if (pte.getPID() == pid) {

	    // Got it!
	    return pte;
	  }
	}

	// Null when the PID is absent, including for an empty tree.
	return null;
    }


    /**
     * Returns an element from the real SeeME model (not from the tree),
     * which has the given PID.
     *
     * @param pid The PID of the element to check
     * @return The specific element of the SeeME model
     */
    public static Element getSeeMeElementByPID(long pid) {

    	long seeMeID;
    	Element seeMeElement;

		// --- Project out the SeeME ID!
		seeMeID = PIDCalculator.getSeeMeID(pid);

		// --- Taking the Model:
		Model actualModel = PresentatorUtils.getModelToPresentatorTree();

		// --- Iterate over all elements!
		List<Element> elements = actualModel.getAllElements();

		// --- Check all elements in the SeeMe model!
		Iterator<Element> it = elements.iterator();
		while (it.hasNext()) {

	  		// --- Has the element the given SeeME ID?
	  		seeMeElement = it.next();
	  		// The comparison unboxes getID(), so an element with a null ID throws a
	  		// NullPointerException.
	  		if (seeMeElement.getID().longValue() == seeMeID) {

	    		// Got it!
	    			return seeMeElement;
				}
		}

		// Null when no model element has this SeeMe ID.
		return null;
    }



    /**
     * Returns an iterator over all elements of the given type.
     *
     * @param type The type of searched PTreeElements
     * @return All PTreeElements of a given type
     */
    public Iterator<PTreeElement> getPTreeElementsByType(int type) {

      	PTreeElement pte;
      	// Matches are copied into a new list, so the returned iterator is not affected by later
      	// changes to the tree.
      	ArrayList <PTreeElement> foundElements = new ArrayList <PTreeElement> ();

      	// --- Check all elements!
      	Iterator<Object> it = pTree.iterator();
      	while (it.hasNext()) {

				pte = (PTreeElement) it.next();

			// --- Is it an element of the given type?
			if (PIDCalculator.getType(pte.getPID()) == type) {

				// --- Got it!
				foundElements.add(pte);
			}
      	}

		// --- To an Iterator:
	   	Iterator<PTreeElement> found = foundElements.iterator();

      	return found;
    }


    /**
     * Returns an iterator over all elements of the given types.
     *
     * @param type The int array containing the types of searched PTreeElements
     * @return All PTreeElements of the given types
     */
    public Iterator<PTreeElement> getPTreeElementsByType(int [] type) {

      	PTreeElement pte;
      	ArrayList <PTreeElement> foundElements = new ArrayList <PTreeElement> ();

      	// --- Check all elements in the presentator tree!
      	Iterator<Object> it = pTree.iterator();
      	while (it.hasNext()) {

        		pte = (PTreeElement) it.next();

			// --- Is it an element of the given types?
         	int elType = PIDCalculator.getType(pte.getPID());
			// An element is added once per matching entry, so a type listed twice adds the element
			// twice.
			for (int i = 0; i < type.length; i++) {

					if (type[i] == elType) {

	   				foundElements.add(pte);
				}
			}
      	}

		// --- To an Iterator:
	   	Iterator<PTreeElement> found = foundElements.iterator();

      	// An empty type array yields an empty iterator.
      	return found;
    }


    /**
     * Returns whether the tree is empty or not.
     *
     * @return Whether the tree is empty or not
     */
    public boolean isEmpty() {

      return pTree.isEmpty();
    }

}

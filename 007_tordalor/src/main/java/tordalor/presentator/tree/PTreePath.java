package tordalor.presentator.tree;

import java.util.ArrayList;
import java.util.Iterator;

import tordalor.presentator.utils.PIDCalculator;
import tordalor.presentator.utils.PresentatorUtils;

/***********************************************************************
 * This is the class for all main elements or paths,
 * who are in the Laufstrasse.
 ***********************************************************************/
public class PTreePath extends PTreeSubPath {

	/**
	 * An bidirectional path contains many unidirectional subpartes (child unidirectional
	 * paths) as a list saved as PIDs (referenced).
	 */
	private ArrayList<Long> subPaths = new ArrayList<Long>();


    /**
     * Returns all subpaths of the path.
     *
     * @return All subpaths
     */
    public Iterator<Long> getSubPaths() {

      	return subPaths.iterator();
  	}


    /**
     * Adds a new subpath.
     *
     * @param newSubPath The new subpath
     */
    public void addSubPath(long newSubPath) {

        // Sub-path PIDs keep insertion order; duplicates are not rejected.
        subPaths.add(new Long(newSubPath));
    }


    /**
     * Returns whether the path has a counter way or not.
     *
     * @return Whether the path has a counter way or not
     */
    public boolean hasBackPath() {

		boolean hasBackPath = false;

		// --- Is it a path type which always counts as having a back path?
		int type = PIDCalculator.getType(getPID());
		// These six type codes always count as having a back path, without searching the tree.
		if ((type == 51)
			|| (type == 52)
			|| (type == 61)
			|| (type == 62)
			|| (type == 71)
			|| (type == 72)) {

			hasBackPath = true;
		}
		else {

			// --- An element...
			PTreeElement pte;

			// --- Searches the model...
			Iterator<Object> it = PresentatorUtils.getPTreeToActualModel().getAllElements();

			// --- Check all paths in the presentator tree!
			while (it.hasNext()) {

				// The cast requires every tree entry to be a PTreeElement, or a ClassCastException
				// is thrown.
				pte = (PTreeElement) it.next();

				// --- Is it a path?
				if (pte.getClass() == PTreePath.class) {

					// --- Back path?
					PTreePath ptp = (PTreePath) pte;

					// --- Does it run from this path's end to its start?
					if ((ptp.getStartElement() == getEndElement())
						&& (ptp.getEndElement() == getStartElement())) {

						// The loop keeps going after a match; the result only becomes true and
						// never goes back to false.
						hasBackPath = true;
					}
				}
			}
		}

		return hasBackPath;
    }

}

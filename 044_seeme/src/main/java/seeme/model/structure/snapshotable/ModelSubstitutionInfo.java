/*
 * Holds an ordered, serializable list of substitution entries that callers add, remove and
 * enumerate.
 */
package seeme.model.structure.snapshotable;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Die Substitutionsrelationen, die beim Erzeugen eines Snapshots im Modell bestanden.
 */
public class ModelSubstitutionInfo implements Serializable {
	private static final long serialVersionUID = 8315398164624467815L;

	private Vector<SubstitutionInfo> substitutions = new Vector<SubstitutionInfo>();

	public void addSubstitution(SubstitutionInfo si) {
		substitutions.add(si);
	}

	public void removeSubstitution(SubstitutionInfo si) {
		// Removes only the first entry equal to si; an absent entry leaves the list unchanged.
		substitutions.remove(si);
	}

	public Enumeration<SubstitutionInfo> getSubstitutions() {
		return substitutions.elements();
	}
}

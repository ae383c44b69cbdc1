package seeme.model.structure.snapshotable;

import java.util.Map;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;

/**
 * Snapshot-Komponente der Ankerpunkte. Sie speichert {@link SnapshotOfAnchorPoint}s, die sich
 * zusaetzlich merken, ob der Ankerpunkt spezifiziert war. Ein Ankerpunkt, dessen Spezifikation
 * sich seit dem Snapshot geaendert hat, wird nicht wiederhergestellt (seine Relation wird dann
 * versteckt).
 */
public class SnapshotComponentOfAnchorpoint extends SnapshotComponent {
	private static final long serialVersionUID = 2119412546036416232L;

	/**
	 * Standardkonstruktor
	 * @param kompositum
	 */
	public SnapshotComponentOfAnchorpoint(Element kompositum) {
		super(kompositum);
	}

	/*
	 * @see seeme.model.structure.snapshotable.SnapshotComponent#makeSnapshot(java.lang.String, java.util.Map)
	 */
	@Override
	public void makeSnapshot(String name, Map<Object, Object> crt) {
		super.makeSnapshot(name, crt);
		// Replaces the plain snapshot just made by the base class with one that also records the
		// current specification.
		exchangeSnapshot(name, versionUpdate(getSnapshot(name)));
	}

	/**
	 * @param name
	 * @return true wenn der Ankerpunkt jetzt genauso spezifiziert ist wie im Snapshot
	 */
	public boolean hasSameSpecificationAsInSnapshot(String name) {
		Snapshot ss = getSnapshot(name);
		// A missing or not yet upgraded snapshot counts as matching, since null fails instanceof
		// as well.
		if (!(ss instanceof SnapshotOfAnchorPoint)) {
			return true;
		}
		// kompositum must be an AnchorPoint; otherwise this cast throws ClassCastException.
		return ((SnapshotOfAnchorPoint) ss).isSpecified() == ((AnchorPoint) kompositum).isSpecified();
	}

	/**
	 * Ersetzt den Snapshot mit dem gegebenen Namen.
	 * @param name
	 * @param ss
	 */
	public void exchangeSnapshot(String name, Snapshot ss) {
		snapshots.put(name, ss);
	}

	/**
	 * Wandelt einen einfachen Snapshot (aeltere Modelle) in einen Ankerpunkt-Snapshot um; die
	 * Spezifikation wird dabei vom aktuellen Zustand des Ankerpunkts uebernommen.
	 * @param ss
	 * @return der Ankerpunkt-Snapshot
	 */
	public Snapshot versionUpdate(Snapshot ss) {
		if (ss instanceof SnapshotOfAnchorPoint) {
			return ss;
		}
		SnapshotOfAnchorPoint sap = new SnapshotOfAnchorPoint();
		// Fields are copied by reference, so the new snapshot shares presentation and hidesteps
		// with the old one.
		sap.setName(ss.getName());
		sap.setPresentation(ss.getPresentation());
		sap.setParent(ss.getParent());
		sap.setHidestepList(ss.getHidestepList());
		sap.setHidestep(ss.getHidestep());
		sap.setHidingHidestepReference(ss.getHidingHidestepReference());
		// Right after an upgrade hasSameSpecificationAsInSnapshot is therefore true for this
		// snapshot.
		sap.setSpecified(((AnchorPoint) kompositum).isSpecified());
		return sap;
	}
}

package seeme.model.structure.snapshotable;

/**
 * Snapshot eines Ankerpunkts; merkt sich zusaetzlich, ob der Ankerpunkt spezifiziert war
 * (seine Lage auf dem Elternelement also fest vorgegeben war).
 */
public class SnapshotOfAnchorPoint extends Snapshot {
	private static final long serialVersionUID = -5129476316350447434L;

	/**
	 * Starts false; only setSpecified changes it.
	 */
	private boolean specified;

	public boolean isSpecified() {
		return specified;
	}

	public void setSpecified(boolean specified) {
		this.specified = specified;
	}
}

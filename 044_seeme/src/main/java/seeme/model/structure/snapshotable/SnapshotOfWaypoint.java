package seeme.model.structure.snapshotable;

import seeme.model.structure.extensible.ExtensibleComponent;

/**
 * Snapshot eines Waypoints. Da Waypoints zwischen Snapshots entstehen und verschwinden,
 * speichert er zusaetzlich die UUID und die Erweiterungen des Waypoints, damit dieser neu
 * erzeugt werden kann, und bei aktivem Shrinker seine Lage in den Sektoren.
 */
public class SnapshotOfWaypoint extends Snapshot {
	private static final long serialVersionUID = 4662066616453003569L;

	/**
	 * Null until setUUID is called.
	 */
	private String uuid;

	private ExtensibleComponent extensibleComponent;

	/** Index des waagerechten Sektors, in dem der Waypoint liegt; kleiner 0: in keinem */
	private int indexOfContainingHorizontalSector = -1;

	/** Abstand vom Anfang des waagerechten Sektors */
	private Double positioninHorizontalSector;

	/** Index des senkrechten Sektors, in dem der Waypoint liegt; kleiner 0: in keinem */
	private int indexOfContainingVerticalSector = -1;

	/** Abstand vom Anfang des senkrechten Sektors */
	private Double positioninVerticalSector;

	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	public ExtensibleComponent getExtensibleComponent() {
		return extensibleComponent;
	}

	/**
	 * Stored as given, not copied, so later changes to the component also show through this
	 * snapshot.
	 */
	public void setExtensibleComponent(ExtensibleComponent extensibleComponent) {
		this.extensibleComponent = extensibleComponent;
	}

	public int getIndexOfContainingHorizontalSector() {
		return indexOfContainingHorizontalSector;
	}

	public void setIndexOfContainingHorizontalSector(int index) {
		this.indexOfContainingHorizontalSector = index;
	}

	/**
	 * Null until set; a position is only read together with a horizontal index of 0 or more.
	 */
	public Double getPositioninHorizontalSector() {
		return positioninHorizontalSector;
	}

	public void setPositioninHorizontalSector(Double position) {
		this.positioninHorizontalSector = position;
	}

	public int getIndexOfContainingVerticalSector() {
		return indexOfContainingVerticalSector;
	}

	public void setIndexOfContainingVerticalSector(int index) {
		this.indexOfContainingVerticalSector = index;
	}

	/**
	 * Null until set; it goes with a vertical index of 0 or more.
	 */
	public Double getPositioninVerticalSector() {
		return positioninVerticalSector;
	}

	public void setPositioninVerticalSector(Double position) {
		this.positioninVerticalSector = position;
	}
}

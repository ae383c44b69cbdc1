package seeme.model.structure.snapshotable;

import java.io.Serializable;

/**
 * Optionen fuer das Zeigen von Snapshots: ob der im Snapshot gespeicherte Zoom bzw. die
 * gespeicherte Position der Ansicht beim Wiederherstellen uebergangen werden.
 */
public class SnapshotPresentationOptions implements Serializable {
	/**
	 * Both flags start false, so by default the stored zoom and position are applied.
	 */
	private static final long serialVersionUID = 3902283742734402136L;

	/** true: der gespeicherte Zoom wird nicht gesetzt */
	private boolean overrideStoredZoom;

	/** true: die gespeicherte Position der Ansicht wird nicht gesetzt */
	private boolean overrideStoredPosition;

	public boolean overrideStoredZoom() {
		return overrideStoredZoom;
	}

	public boolean overrideStoredPosition() {
		return overrideStoredPosition;
	}
}

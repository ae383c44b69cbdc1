package seeme.model.event;

import seeme.model.structure.Model;

/**
 * Fired when the snapshots of a model changed: one was made, restored or deleted, or the number of
 * available snapshots changed.
 */
public class SnapshotEvent extends ModelEvent
{
	private static final long serialVersionUID = 4380153316938311602L;

	/** The available snapshots changed; no single snapshot is meant. */
	public static final int CHANGED = 0;
	/** A snapshot was deleted. */
	public static final int DELETED = 1;
	/** A snapshot was made. */
	public static final int MADE = 2;
	/** A snapshot was restored or shown. */
	public static final int RESTORED = 4;

	/**
	 * Not checked against the constants; any value other than CHANGED, even an unknown one, makes
	 * the model dirty.
	 */
	private final int kind;

	private final String snapshotName;

	public SnapshotEvent(Model aModel)
	{
		// The plain change: no snapshot name, and the model does not become dirty.
		this(aModel, CHANGED, null);
	}

	public SnapshotEvent(Model aModel, int aKind, String aSnapshotName)
	{
		super(aModel);
		kind = aKind;
		snapshotName = aSnapshotName;
	}

	/**
	 * One of CHANGED, DELETED, MADE or RESTORED.
	 */
	public int getKind()
	{
		return kind;
	}

	/**
	 * Name of the snapshot concerned, null for CHANGED.
	 */
	public String getSnapshotName()
	{
		return snapshotName;
	}

	/**
	 * Making, deleting and restoring a snapshot change what is saved; a mere change of the number
	 * of available snapshots does not.
	 */
	@Override
	public boolean affectsPersistence()
	{
		return kind != CHANGED;
	}
}

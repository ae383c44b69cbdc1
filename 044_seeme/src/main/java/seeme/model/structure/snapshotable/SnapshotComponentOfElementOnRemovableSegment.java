package seeme.model.structure.snapshotable;

import seeme.model.structure.Element;
import seeme.model.structure.Segment;
import seeme.model.structure.VerticalSegment;

/**
 * Snapshot-Komponente fuer Elemente, die in einem Segment ihres Elternelements liegen. Segment-
 * linien koennen zwischen zwei Snapshots entstehen oder entfernt werden; dabei wechselt das
 * Element nur das Segment, nicht aber das Element, in dem es liegt. Beim Vergleich des Parents
 * mit dem im Snapshot werden Segmente daher uebergangen.
 */
public class SnapshotComponentOfElementOnRemovableSegment extends SnapshotComponent {
	private static final long serialVersionUID = 6652004618719870165L;

	/**
	 * Standardkonstruktor
	 * @param kompositum
	 */
	public SnapshotComponentOfElementOnRemovableSegment(Element kompositum) {
		super(kompositum);
	}

	/*
	 * @see seeme.model.structure.snapshotable.SnapshotComponent#hasSameParentAsInSnapshot(java.lang.String)
	 */
	@Override
	public boolean hasSameParentAsInSnapshot(String snapshotname) {
		// An exact parent match wins; only otherwise are segments skipped on both sides.
		if (super.hasSameParentAsInSnapshot(snapshotname)) {
			return true;
		}
		Snapshot snap = getSnapshot(snapshotname);
		Element sparent = containerOf(snap.getParent());
		// A null snapshot parent never matches here, even if the current parent is null too.
		return sparent != null && sparent == containerOf(kompositum.getParent());
	}

	/**
	 * @param e
	 * @return das erste Element oberhalb von e (oder e selbst), das kein Segment ist
	 */
	private static Element containerOf(Element e) {
		Element c = e;
		// Walks through nested segments: an element in a vertical segment inside a segment of X
		// yields X; a segment without parent yields null.
		while (c instanceof Segment || c instanceof VerticalSegment) {
			c = c.getParent();
		}
		return c;
	}
}

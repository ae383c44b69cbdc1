package seeme.model.structure.snapshotable;

import java.util.Map;

import seeme.model.structure.Element;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;

/**
 * Snapshot-Komponente der Modifikatoren. Wie bei Basiselementen werden die (senkrechten)
 * Segmentlinien gemerkt. Liegt der Modifikator auf einer Relation, deren Waypoints sich seit
 * dem Snapshot geaendert haben, wird sein Segmentindex auf die vorhandenen Segmente begrenzt.
 */
public class SnapshotComponentOfModifier extends SnapshotComponentOfBasicElement {
	private static final long serialVersionUID = 7361126096066467046L;

	/**
	 * Standardkonstruktor
	 * @param kompositum
	 */
	public SnapshotComponentOfModifier(Element kompositum) {
		super(kompositum);
	}

	/*
	 * @see seeme.model.structure.snapshotable.SnapshotComponent#restoreSnapshot(java.lang.String, java.util.Map)
	 */
	@Override
	public void restoreSnapshot(String name, Map<Object, Object> crt) {
		super.restoreSnapshot(name, crt);
		// Only modifiers on a relation are clamped; elsewhere the restored index stays as is.
		if (kompositum instanceof Modifier && kompositum.getParent() instanceof Relation) {
			Modifier m = (Modifier) kompositum;
			Relation rel = (Relation) m.getParent();
			// n Relationspunkte bilden n-1 Segmente
			int lastSegment = rel.getRelationPointContainer().size() - 2;
			if (m.getSegmentIndex() > lastSegment) {
				// With fewer than two points lastSegment is negative; max keeps the index at 0.
				m.setSegmentIndex(Integer.valueOf(Math.max(0, lastSegment)));
			}
			else if (m.getSegmentIndex() < 0) {
				m.setSegmentIndex(Integer.valueOf(0));
			}
		}
	}
}

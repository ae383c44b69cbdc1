package seeme.model.structure.snapshotable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import seeme.model.structure.Element;
import seeme.model.structure.Segment;
import seeme.model.structure.VerticalSegment;

/**
 * Snapshot-Komponente der Basiselemente. Zusaetzlich zur Presentation merkt sie sich je
 * Snapshot die Abstaende der Segmentlinien des Elements, die nach dem Wiederherstellen aller
 * Elemente mit {@link #restoreSegmentlines(String)} zurueckgesetzt werden.
 */
public class SnapshotComponentOfBasicElement extends SnapshotComponentOfElementOnRemovableSegment {
	private static final long serialVersionUID = -3124431434606811296L;

	/** Snapshotname -&gt; (Segmentlinie -&gt; Abstand) */
	private Hashtable<String, Hashtable<Element, Double>> segmentDistances = new Hashtable<String, Hashtable<Element, Double>>();

	/**
	 * Standardkonstruktor
	 * @param kompositum
	 */
	public SnapshotComponentOfBasicElement(Element kompositum) {
		super(kompositum);
	}

	/*
	 * @see seeme.model.structure.snapshotable.SnapshotComponent#makeSnapshot(java.lang.String, java.util.Map)
	 */
	@Override
	public void makeSnapshot(String name, Map<Object, Object> crt) {
		super.makeSnapshot(name, crt);
		Hashtable<Element, Double> distances = new Hashtable<Element, Double>();
		// Horizontal and vertical segment lines share one map, keyed by the segment element.
		for (Segment seg : kompositum.getSegmentChilds()) {
			distances.put(seg, Double.valueOf(seg.getDistance()));
		}
		for (VerticalSegment seg : getVerticalSegments()) {
			distances.put(seg, Double.valueOf(seg.getDistance()));
		}
		// Replaces an earlier map of the same name, so lines removed since then are no longer
		// remembered.
		getSegmentDistances().put(name, distances);
	}

	/*
	 * @see seeme.model.structure.snapshotable.SnapshotComponent#deleteSnapshot(java.lang.String)
	 */
	@Override
	public void deleteSnapshot(String name) {
		super.deleteSnapshot(name);
		getSegmentDistances().remove(name);
	}

	/*
	 * @see seeme.model.structure.snapshotable.SnapshotComponent#removeSnapshotReferences(seeme.model.structure.Element)
	 */
	@Override
	public void removeSnapshotReferences(Element elem) {
		super.removeSnapshotReferences(elem);
		for (Hashtable<Element, Double> distances : getSegmentDistances().values()) {
			// Drops a removed segment line from every snapshot so no map keeps holding it.
			distances.remove(elem);
		}
	}

	/**
	 * Setzt die Segmentlinien des Elements auf ihre Abstaende im Snapshot zurueck. Linien, die
	 * es beim Snapshot noch nicht gab, bleiben unveraendert.
	 * @param name
	 */
	public void restoreSegmentlines(String name) {
		// Meant to run after all elements are restored; an unknown name changes nothing.
		Hashtable<Element, Double> distances = getSegmentDistances().get(name);
		if (distances == null) {
			return;
		}
		for (Segment seg : kompositum.getSegmentChilds()) {
			Double d = distances.get(seg);
			// null means the line was added after the snapshot; lines removed since then are
			// simply not visited.
			if (d != null) {
				seg.setDistance(d.doubleValue());
			}
		}
		for (VerticalSegment seg : getVerticalSegments()) {
			Double d = distances.get(seg);
			if (d != null) {
				seg.setDistance(d.doubleValue());
			}
		}
	}

	private List<VerticalSegment> getVerticalSegments() {
		List<VerticalSegment> segs = kompositum.getVerticalSegmentChilds();
		// A missing vertical list counts as empty, so the loops need no null check.
		return segs == null ? new ArrayList<VerticalSegment>() : segs;
	}

	private Hashtable<String, Hashtable<Element, Double>> getSegmentDistances() {
		// kann nach Persistenz aelterer Modelle fehlen
		if (segmentDistances == null) {
			segmentDistances = new Hashtable<String, Hashtable<Element, Double>>();
		}
		return segmentDistances;
	}
}

package seeme.model.structure.snapshotable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPointContainer;
import seeme.model.structure.WayPoint;
import seeme.model.structure.hideable.Hidestep;

/**
 * Snapshot-Komponente der Relationen. Neben dem Zustand der Relation selbst haelt sie je
 * Snapshot die Snapshots ihrer Waypoints in deren Reihenfolge. Beim Wiederherstellen wird der
 * Verlauf der Relation daraus neu aufgebaut: vorhandene Waypoints (gleiche UUID) werden
 * wiederverwendet, fehlende neu erzeugt und im Snapshot nicht vorhandene entfernt.
 */
public class SnapshotComponentOfRelation extends SnapshotComponent {
	private static final long serialVersionUID = -7803322839017786301L;

	/** Snapshotname -&gt; Snapshots der Waypoints in Reihenfolge */
	private Hashtable<String, Vector<SnapshotOfWaypoint>> waypointSnapshots = new Hashtable<String, Vector<SnapshotOfWaypoint>>();

	/**
	 * Standardkonstruktor
	 * @param kompositum
	 */
	public SnapshotComponentOfRelation(Element kompositum) {
		super(kompositum);
	}

	/*
	 * @see seeme.model.structure.snapshotable.SnapshotComponent#makeSnapshot(java.lang.String, java.util.Map)
	 */
	@Override
	public void makeSnapshot(String name, Map<Object, Object> crt) {
		super.makeSnapshot(name, crt);
		Vector<SnapshotOfWaypoint> wpss = new Vector<SnapshotOfWaypoint>();
		// The vector keeps the relation's waypoint order, which restoreSnapshot rebuilds.
		for (WayPoint wp : getRelation().getWayPoints()) {
			SnapshotComponentOfWaypoint scow = getWaypointComponent(wp);
			scow.createSnapshot(name, crt);
			// The vector holds the same object the waypoint component stores, so both see later
			// changes.
			wpss.add((SnapshotOfWaypoint) scow.getSnapshot(name));
		}
		getWaypointSnapshots().put(name, wpss);
	}

	/*
	 * @see seeme.model.structure.snapshotable.SnapshotComponent#restoreSnapshot(java.lang.String, java.util.Map)
	 */
	@Override
	public void restoreSnapshot(String name, Map<Object, Object> crt) {
		super.restoreSnapshot(name, crt);
		Vector<SnapshotOfWaypoint> wpss = getWaypointSnapshots().get(name);
		// Without a waypoint list only the relation itself is restored; its waypoints stay as they
		// are.
		if (wpss == null) {
			return;
		}
		Relation rel = getRelation();
		RelationPointContainer rpc = rel.getRelationPointContainer();
		// The copy is iterated while removing and also serves as the pool of reusable waypoints.
		List<WayPoint> current = new ArrayList<WayPoint>(rel.getWayPoints());
		for (WayPoint wp : current) {
			rel.removeWayPoint(wp);
		}
		for (SnapshotOfWaypoint sowp : wpss) {
			// Matched by UUID; a reused waypoint leaves the pool, so current ends up holding only
			// waypoints absent from the snapshot.
			WayPoint wp = findWaypoint(current, sowp.getUUID());
			if (wp != null) {
				current.remove(wp);
			}
			else {
				wp = recreateWaypoint(rel, sowp);
			}
			// hinter den letzten Waypoint, vor Ankerpunkt 2
			rpc.insertBefore(rpc.getLast(), wp);
			SnapshotComponentOfWaypoint scow = getWaypointComponent(wp);
			// Registers the snapshot on the waypoint so recreateSnapshot finds it, also for a
			// waypoint just created.
			scow.addSnapshot(name, sowp);
			scow.recreateSnapshot(name, crt);
		}
		// Waypoints, die es im Snapshot nicht gab, werden entfernt; andere Snapshots koennen sie
		// ueber ihre UUID wieder erzeugen
		for (WayPoint wp : current) {
			if (wp.hasParent()) {
				wp.getParent().removeChild(wp);
			}
			wp.setDeleted(true);
		}
	}

	/*
	 * @see seeme.model.structure.snapshotable.SnapshotComponent#deleteSnapshot(java.lang.String)
	 */
	@Override
	public void deleteSnapshot(String name) {
		super.deleteSnapshot(name);
		getWaypointSnapshots().remove(name);
		// Only waypoints currently on the relation are cleaned; removed ones keep their entry
		// under this name.
		for (WayPoint wp : getRelation().getWayPoints()) {
			if (wp.hasSnapshotComponent()) {
				wp.getSnapshotComponent().deleteSnapshot(name);
			}
		}
	}

	/*
	 * @see seeme.model.structure.snapshotable.SnapshotComponent#removeSnapshotReferences(seeme.model.structure.Element)
	 */
	@Override
	public void removeSnapshotReferences(Element elem) {
		super.removeSnapshotReferences(elem);
		for (Vector<SnapshotOfWaypoint> wpss : getWaypointSnapshots().values()) {
			for (SnapshotOfWaypoint sowp : wpss) {
				// Clearing the parent makes recreateWaypoint fall back to the canvas connector.
				if (elem.equals(sowp.getParent())) {
					sowp.setParent(null);
				}
				if (sowp.getHidestepList() != null) {
					for (Hidestep hs : new ArrayList<Hidestep>(sowp.getHidestepList().getHidesteps())) {
						hs.removePresentations(elem);
					}
				}
				if (sowp.getHidestep() != null) {
					sowp.getHidestep().removePresentations(elem);
				}
				if (sowp.getHidingHidestepReference() != null) {
					sowp.getHidingHidestepReference().removePresentations(elem);
				}
			}
		}
	}

	/**
	 * Uebernimmt fuer Modelle bis Version 1.2, in denen die Waypoints ihre Snapshots selbst
	 * hielten, deren Snapshots in die Waypointlisten der Relation.
	 * @param version Version, aus der aktualisiert wird
	 */
	public void versionUpdate(double version) {
		// Version 1.2 itself is still converted; later models already hold the lists.
		if (version > 1.2) {
			return;
		}
		Enumeration<String> names = getSnapshotNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			// Names already converted are skipped, so repeated calls change nothing.
			if (getWaypointSnapshots().containsKey(name)) {
				continue;
			}
			Vector<SnapshotOfWaypoint> wpss = new Vector<SnapshotOfWaypoint>();
			for (WayPoint wp : getRelation().getWayPoints()) {
				SnapshotComponentOfWaypoint scow = getWaypointComponent(wp);
				Snapshot ss = scow.getSnapshot(name);
				// A waypoint without a snapshot of this name is left out, so restoring that
				// snapshot removes it.
				if (ss == null) {
					continue;
				}
				SnapshotOfWaypoint sowp;
				if (ss instanceof SnapshotOfWaypoint) {
					sowp = (SnapshotOfWaypoint) ss;
				}
				else {
					sowp = new SnapshotOfWaypoint();
					sowp.setName(ss.getName());
					sowp.setPresentation(ss.getPresentation());
					sowp.setParent(ss.getParent());
					sowp.setHidestepList(ss.getHidestepList());
					sowp.setHidestep(ss.getHidestep());
					sowp.setHidingHidestepReference(ss.getHidingHidestepReference());
					scow.addSnapshot(name, sowp);
				}
				// Set from the current waypoint, also overwriting values an existing waypoint
				// snapshot held.
				sowp.setUUID(wp.getUUID());
				sowp.setExtensibleComponent(wp.getExtensibleComponent());
				wpss.add(sowp);
			}
			getWaypointSnapshots().put(name, wpss);
		}
	}

	/**
	 * Erzeugt einen Waypoint, den es seit dem Snapshot nicht mehr gibt, mit seiner alten
	 * Identitaet neu.
	 */
	private WayPoint recreateWaypoint(Relation rel, SnapshotOfWaypoint sowp) {
		Element parent = sowp.getParent();
		// A parent removed or deleted since the snapshot is replaced by the canvas connector.
		if (parent == null || parent.isDeleted()) {
			parent = rel.getModel().getCanvasConnector();
		}
		WayPoint wp = new WayPoint(parent, rel);
		if (sowp.getUUID() != null && wp.getIdentifiableComponent() != null) {
			// Keeping the old UUID lets later restores match this waypoint again.
			wp.getIdentifiableComponent().setUUID(sowp.getUUID());
		}
		if (sowp.getExtensibleComponent() != null) {
			wp.setExtensibleComponent(sowp.getExtensibleComponent());
		}
		return wp;
	}

	private static WayPoint findWaypoint(List<WayPoint> wps, String uuid) {
		if (uuid == null) {
			return null;
		}
		for (WayPoint wp : wps) {
			if (uuid.equals(wp.getUUID())) {
				return wp;
			}
		}
		return null;
	}

	/**
	 * @return die Snapshot-Komponente des Waypoints; aeltere Waypoints bekommen eine
	 */
	private static SnapshotComponentOfWaypoint getWaypointComponent(WayPoint wp) {
		if (!(wp.getSnapshotComponent() instanceof SnapshotComponentOfWaypoint)) {
			// A missing component or one of another type is replaced; snapshots of a replaced one
			// are lost.
			wp.setSnapshotComponent(new SnapshotComponentOfWaypoint(wp));
		}
		return (SnapshotComponentOfWaypoint) wp.getSnapshotComponent();
	}

	private Relation getRelation() {
		return (Relation) kompositum;
	}

	private Hashtable<String, Vector<SnapshotOfWaypoint>> getWaypointSnapshots() {
		// kann nach Persistenz aelterer Modelle fehlen
		if (waypointSnapshots == null) {
			waypointSnapshots = new Hashtable<String, Vector<SnapshotOfWaypoint>>();
		}
		return waypointSnapshots;
	}
}

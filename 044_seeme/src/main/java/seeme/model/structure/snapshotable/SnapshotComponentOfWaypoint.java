/*
 * Waypoint variant of the snapshot component in which the public makeSnapshot and restoreSnapshot
 * do nothing. Snapshots are instead taken and restored through the package-level methods, which
 * store SnapshotOfWaypoint records in the inherited table. A full snapshot also records the
 * identifier, the extensible component and, when the shrink manager is active, the waypoint's
 * sector indexes and distances. A substitution snapshot keeps only a clone of the presentation and
 * the parent. In both kinds the stored presentation has its back reference cleared, and the
 * restored copy has it set again.
 */
package seeme.model.structure.snapshotable;

import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.WayPoint;
import seeme.model.structure.extensible.ExtensibleComponent;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.Presentation;

/**
 * Komponente die einem Waypoint hinzugefügt wird. Sie erlaubt dem Waypoint, bedingt Snapshots zu speichern.
 */
public class SnapshotComponentOfWaypoint extends SnapshotComponent {
    /* ************************* */
    /*          Felder           */
    /* ************************* */

    /** Loggingklasse */
    private static final Logger LOGGER = Logger.getLogger(SnapshotComponentOfWaypoint.class);

    private static final long serialVersionUID = -6399334781497329612L;

    /* *************************** */
    /*          Methoden           */
    /* *************************** */

    /**
     * Standardkonstruktor.
     * @param kompositum
     */
    public SnapshotComponentOfWaypoint(Element kompositum) {
        // The element given here is expected to be a WayPoint when the shrink manager is active,
        // because createSnapshot casts it.
        super(kompositum);
    }

    /**
     * Erzeugt einen snapshot
     * @param name
     * @param crt
     */
    void createSnapshot(String name, Map<Object, Object> crt) {
        // Builds a full snapshot. Each part is run through duplicate(crt) as in the superclass,
        // plus the waypoint-specific fields below.
        SnapshotOfWaypoint ss = new SnapshotOfWaypoint();
        ss.setName(name);

        Presentation p = kompositum.getPresentation();
        Presentation cp = (Presentation) p.duplicate(crt);
        // The stored copy has no owner, and recreateSnapshot sets the owner again on the copy it
        // hands to the element.
        cp.setKompositum(null); // Referenz wird beim Wiederherstellen wieder gesetzt
        ss.setPresentation(cp);

        ss.setUUID(kompositum.getIdentifiableComponent().getUUID());
        // The extensible component is stored as the object itself, cast to ExtensibleComponent, so
        // any other implementation throws ClassCastException here.
        ss.setExtensibleComponent((ExtensibleComponent) kompositum.getExtensibleComponent());

        ss.setParent(kompositum.getParent());

        if (kompositum.hasInnerMousehole()) {
            HidestepList hsl = kompositum.getHidestepList(); // kann null werden??
            if (hsl == null) {
                LOGGER.warn("SnapshotComponentOfWaypoint.createSnapshot():Nullpointer statt Hidestepliste erhalten");
            }
            else {
                HidestepList chsl = hsl.duplicate(crt);
                ss.setHidestepList(chsl);
            }
        }

        if (kompositum.hasOuterMousehole()) {
            OuterMousehole omh = kompositum.getOuterMousehole();
            if (omh.hasHidestep()) {
                Hidestep hs = omh.getHidestep();
                Hidestep chs = hs.duplicate(crt);
                ss.setHidestep(chs);
            }
        }

        if (kompositum.hasHidingHidestep()) { // kann vorkommen, wenn der WP bereits hidden ist
            // Reuses the copy already mapped in crt during this pass, and otherwise duplicates.
            if (crt.containsKey(kompositum.getHidingHidestep())) {
                Hidestep sshs = (Hidestep) crt.get(kompositum.getHidingHidestep());
                ss.setHidingHidestepReference(sshs);
            }
            else {
                Hidestep chs = kompositum.getHidingHidestep().duplicate(crt);
                ss.setHidingHidestepReference(chs);
            }
        }

        if (kompositum.getModel().shrinkManagerIsActive()) {
            // This cast requires the element to be a WayPoint.
            WayPoint wp = (WayPoint) kompositum;
            int horizsecindex = wp.getModel().getShrinkManager().getIndexOfContainingHorizontalSector(wp);
            ss.setIndexOfContainingHorizontalSector(horizsecindex);
            // A negative index skips the distance lookup, so only the index is stored. The same
            // holds for the vertical sector below.
            if (horizsecindex >= 0) {
                Double pos = wp.getModel().getShrinkManager().getCurrentDistanceInHorizontalSector(horizsecindex, wp);
                ss.setPositioninHorizontalSector(pos);
            }
            int vertsecindex = wp.getModel().getShrinkManager().getIndexOfContainingVerticalSector(wp);
            ss.setIndexOfContainingVerticalSector(vertsecindex);
            if (vertsecindex >= 0) {
                Double pos = wp.getModel().getShrinkManager().getCurrentDistanceInVerticalSector(vertsecindex, wp);
                ss.setPositioninVerticalSector(pos);
            }
        }

        // Replaces any earlier snapshot of this name in the inherited table.
        snapshots.put(name, ss);
    }

    /**
     * Stellt den snapshot wieder her
     * @param name
     * @param crt
     */
    void recreateSnapshot(String name, Map<Object, Object> crt) {
        // An unknown name throws NullPointerException on the next line. A plain Snapshot stored
        // under this name, for example through the inherited addSnapshot(String, Snapshot), throws
        // ClassCastException here.
        SnapshotOfWaypoint ss = (SnapshotOfWaypoint) snapshots.get(name);

        Presentation sp = ss.getPresentation();
        Presentation cp = (Presentation) sp.duplicate(crt);
        kompositum.setPresentation(cp);
        // The owner is set on the restored copy only after it has been given to the element.
        cp.setKompositum(kompositum); // Rückreference herstellen

        // Only the presentation and the hide steps are written back. The stored identifier,
        // extensible component and sector values are not read by this method.
        if (kompositum.hasInnerMousehole()) {
            HidestepList shsl = ss.getHidestepList();
            if (shsl != null) {
                HidestepList chsl = shsl.duplicate(crt);
                kompositum.setHidestepList(chsl);
            }
        }

        if (kompositum.hasOuterMousehole()) {
            if (ss.getHidestep() != null) {
                Hidestep shs = ss.getHidestep();
                OuterMousehole omh = kompositum.getOuterMousehole();
                Hidestep chs = shs.duplicate(crt);
                omh.setHidestep(chs);
            }
        }

        // If no hiding hide step was stored, the element's current one stays.
        if (ss.getHidingHidestepReference() != null) {
            if (crt.containsKey(ss.getHidingHidestepReference())) {
                Hidestep sshs = (Hidestep) crt.get(ss.getHidingHidestepReference());
                kompositum.setHidingHidestep(sshs);
            }
            else {
                Hidestep chs = ss.getHidingHidestepReference().duplicate(crt);
                kompositum.setHidingHidestep(chs);
            }
        }

        if (!kompositum.getParent().equals(ss.getParent())) {
        }
    }

    /*
     * (non-Javadoc)
     * @see seeme.model.structure.snapshotable.SnapshotComponent#makeSnapshot(java.lang.String, java.util.Map)
     */
    public void makeSnapshot(String name, Map<Object, Object> crt) {
        // Overriding ist hier absichtlich, hier ist die Methode auf NoOp
    }

    /*
     * (non-Javadoc)
     * @see seeme.model.structure.snapshotable.SnapshotComponent#restoreSnapshot(java.lang.String, java.util.Map)
     */
    public void restoreSnapshot(String name, Map<Object, Object> crt) {
        // Overriding ist hier absichtlich, hier ist die Methode auf NoOp
    }

    /*
     * (non-Javadoc)
     * @see seeme.model.structure.snapshotable.SnapshotComponent#getSnapshot(java.lang.String)
     */
    public Snapshot getSnapshot(String name) {
        // Returns null for an unknown name, without the superclass's null check on the table.
        return snapshots.get(name);
    }

    /*
     * (non-Javadoc)
     * @see seeme.model.structure.snapshotable.SnapshotComponent#addSnapshot( java.lang.String,
     * seeme.model.structure.snapshotable.Snapshot)
     */
    public void addSnapshot(String name, SnapshotOfWaypoint sowp) {
        // This is an overload, not an override, because the parameter type differs. The call
        // chosen depends on the declared type of the snapshot argument.
        snapshots.put(name, sowp);
    }

    /**
     * Erzeugt einen substitution-snapshot.
     * In diesen werden nur die Presentations kopiert, keine in-Hidesteps o.ä.
     * @param name
     */
    void createSubstitutionSnapshot(String name) {
        // Uses clone() and no crt table, so no hide steps, identifier or sector data are taken.
        SnapshotOfWaypoint ss = new SnapshotOfWaypoint();
        ss.setName(name);

        Presentation p = kompositum.getPresentation();
        Presentation cp = (Presentation) p.clone();
        cp.setKompositum(null); // Referenz wird beim Wiederherstellen wieder gesetzt
        ss.setPresentation(cp);

        // The parent is stored even though recreateSubstitutionSnapshot does not read it.
        // hasSameParentAsInSnapshot can still compare it.
        ss.setParent(kompositum.getParent());

        snapshots.put(name, ss);
    }

    /**
     * Stellt den substitution-snapshot wieder her
     * @param name
     */
    void recreateSubstitutionSnapshot(String name) {
        // Requires a SnapshotOfWaypoint under this name. Otherwise it throws NullPointerException
        // or ClassCastException.
        SnapshotOfWaypoint ss = (SnapshotOfWaypoint) snapshots.get(name);

        Presentation sp = ss.getPresentation();
        // The element receives a clone, not the stored object, so the same substitution snapshot
        // can be restored again.
        Presentation cp = (Presentation) sp.clone();
        kompositum.setPresentation(cp);
        cp.setKompositum(kompositum); // Rückreference herstellen
    }

}

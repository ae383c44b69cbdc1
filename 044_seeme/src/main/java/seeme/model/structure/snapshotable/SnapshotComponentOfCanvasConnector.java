/*
 * Snapshot component for canvas connectors that declares its own snapshots table and controler
 * field. These hide the fields of the same name in SnapshotComponent, so every method declared
 * here works on this class's table. It takes and restores snapshots with the same steps as the
 * superclass, with two differences. The hide step list is kept whenever the connector has a
 * hideable component, rather than only with an inner mousehole, and no debug messages are written.
 * delete() uses the model stored by setSnapshotBase() and does not look it up itself.
 */
package seeme.model.structure.snapshotable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.BasicModel;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.Presentation;

/**
 * Komponente die den CanvasConnectoren hinzugefügt wird, um Snapshotfähigkeiten
 * zu ermöglichen
 */
public class SnapshotComponentOfCanvasConnector extends SnapshotComponent {
    /** Das Loggingobjekt */
    private static final Logger LOGGER = Logger.getLogger(SnapshotComponentOfCanvasConnector.class);

    private static final long serialVersionUID = -5291704908820730074L;

    /* *********************** */
    /*          Felder         */
    /* *********************** */

    /** Die snapshots */
    protected Hashtable<String, Snapshot> snapshots = new Hashtable<String, Snapshot>();

    /**
     * This is separate from the superclass field of the same name. Only setSnapshotBase() declared
     * here sets it, and delete() reads it with no null check, so setSnapshotBase() must run before
     * delete().
     */
    private BasicModel controler;

    /* ************************* */
    /*          Methoden         */
    /* ************************* */

    /**
     * Standardkonstruktor
     * @param kompositum
     */
    public SnapshotComponentOfCanvasConnector(Element kompositum) {
        // The superclass constructor keeps the connector as the element these methods work on.
        super(kompositum);
    }

    /**
     * @return Die Namen der snapshots
     */
    public Enumeration<String> getSnapshotNames() {
        // Unlike getSnapshot, this runs no null check before using the table.
        return snapshots.keys();
    }

    /**
     * @return Die snapshots
     */
    public Enumeration<Snapshot> getSnapshots() {
        return snapshots.elements();
    }

    /**
     * Returns null for an unknown name. A missing table is first replaced by an empty one.
     */
    public Snapshot getSnapshot(String name) {
        if (snapshots == null) { // kann nach persistenz notwendig sein
            snapshots = new Hashtable<String, Snapshot>();
        }
        return snapshots.get(name);
    }

    /**
     * Erzeugt einen snapshot
     * @param name
     * @param crt
     */
    public void makeSnapshot(String name, Map<Object, Object> crt) {
        // The same steps as SnapshotComponent.makeSnapshot, but written against this class's table
        // and without debug output.
        Snapshot ss = new Snapshot();
        ss.setName(name);

        Presentation p = kompositum.getPresentation();
        Presentation cp = (Presentation) p.duplicate(crt);
        ss.setPresentation(cp);

        ss.setParent(kompositum.getParent());

        // The canvas connector keeps the steps of hidden top-level elements without having an
        // inner mousehole, so its step list is kept whenever it is hideable.
        if (kompositum.hasHideableComponent()) {
            // If the list is null, only a warning is logged. The warning text names
            // SnapshotComponent, not this class.
            HidestepList hsl = kompositum.getHidestepList(); // kann null werden??
            if (hsl == null) {
                LOGGER.warn("SnapshotComponent.makeSnapshot():Nullpointer statt Hidestepliste erhalten");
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

        // Reuses the copy already in crt for this hiding hide step, so snapshots from one pass
        // share it. Otherwise a new duplicate is made.
        if (kompositum.hasHidingHidestep()) {
            if (crt.containsKey(kompositum.getHidingHidestep())) {
                Hidestep sshs = (Hidestep) crt.get(kompositum.getHidingHidestep());
                ss.setHidingHidestepReference(sshs);
            }
            else {
                Hidestep chs = kompositum.getHidingHidestep().duplicate(crt);
                ss.setHidingHidestepReference(chs);
            }
        }

        // A snapshot of the same name in this table is replaced.
        snapshots.put(name, ss);
    }

    /**
     * Stellt den snapshot wieder her
     * @param name
     * @param crt
     */
    public void restoreSnapshot(String name, Map<Object, Object> crt) {
        // An unknown name gives null here and a NullPointerException when its presentation is
        // read.
        Snapshot ss = snapshots.get(name);

        Presentation sp = ss.getPresentation();
        Presentation cp = (Presentation) sp.duplicate(crt);
        kompositum.setPresentation(cp);

        // Mirrors the condition in makeSnapshot. The list is written back only if the connector is
        // hideable and the snapshot holds a list.
        if (kompositum.hasHideableComponent()) {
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

        // With no stored hiding hide step, the connector's current one is kept.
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
    }

    /**
     * Loescht den snapshot mit dem gegebenen Namen
     * @param name
     */
    public void deleteSnapshot(String name) {
        // Removes the snapshot from this class's table only.
        snapshots.remove(name);
    }

    /**
     * Ermittelt ob ein snapshot auf das Element gespeichert wurde
     * @param name
     * @return true wenn ein snapshot auf das Element gespeichert wurde, sonst false
     */
    public boolean existsForElement(String name) {
        return snapshots.containsKey(name);
    }

    /**
     * Same order as the superclass: parent links first, then hide step presentations, then hiding
     * hide steps.
     */
    public void removeSnapshotReferences(Element elem) {
        removeParentElementReferences(elem); // Reference auf Parent-Element löschen
        removeElementReferencesInHidesteps(elem);
        removeHidingHidestepReference(elem);
    }

    /**
     * Uses equals, and parentElem must not be null. Only the parent link is cleared, and the
     * snapshot stays.
     */
    private void removeParentElementReferences(Element parentElem) {
        Enumeration<String> keys = snapshots.keys();
        while (keys.hasMoreElements()) {
            String curKey = keys.nextElement();
            Snapshot sn = snapshots.get(curKey);
            if (parentElem.equals(sn.getParent())) {
                sn.setParent(null); // Parent Reference löschen
            }
        }
    }

    private void removeElementReferencesInHidesteps(Element elem) {
        // aus den Presentations (Hidesteps) des Snapshots die Elementreferenz entfernen
        Enumeration<String> keys = snapshots.keys();
        // Walks the live Hashtable key enumeration directly, whereas the superclass copies the
        // keys into a Vector first.
        while (keys.hasMoreElements()) {
            String curKey = keys.nextElement();
            Snapshot sn = snapshots.get(curKey);
            if (sn.getHidestepList() != null) {
                List<Hidestep> hss = sn.getHidestepList().getHidesteps();
                // The step list is copied before iterating, so removePresentations does not run
                // against the live list.
                Iterator<Hidestep> enum_ = (new ArrayList<Hidestep>(hss)).iterator();
                while (enum_.hasNext()) {
                    Hidestep hs = enum_.next();
                    hs.removePresentations(elem);
                }
            }
            if (sn.getHidestep() != null) {
                Hidestep omhs = sn.getHidestep();
                omhs.removePresentations(elem);
            }
        }
    }

    private void removeHidingHidestepReference(Element elem) {
        // aus den Hidingreferencehidesteps des Snapshots die Elementreferenz entfernen
        Enumeration<String> keys = snapshots.keys();
        // Only presentations of elem inside each hiding hide step are removed, and the reference
        // stays.
        while (keys.hasMoreElements()) {
            String curKey = keys.nextElement();
            Snapshot sn = snapshots.get(curKey);
            Hidestep hhs = sn.getHidingHidestepReference();
            if (hhs != null) {
                hhs.removePresentations(elem);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see seeme.model.structure.deleteable.Deleteable#delete()
     */
    public void delete() {
        // controler must already be set by setSnapshotBase(), or this throws NullPointerException.
        controler.removeSnapshotReferences(this.getKompositum());
    }

    /**
     * Setzt die Snapshot-Basis so, das remove-Snapshot-Referenzen funktioniert.
     */
    public void setSnapshotBase() {
        // When the attached element is itself a canvas connector, the loop ends at once and that
        // connector's own model is used.
        Element e = getKompositum();
        while (!e.isCanvasConnector()) {
            e = e.getParent();
        }
        controler = ((CanvasConnector) e).getModel();
    }

    /*
     * (non-Javadoc)
     * @see seeme.model.structure.snapshotable.Snapshotable#hasSameParentAsInSnapshot(java.lang.String)
     */
    public boolean hasSameParentAsInSnapshot(String snapshotname) {
        // Identity comparison against the stored parent. An unknown name throws
        // NullPointerException.
        Snapshot snap = snapshots.get(snapshotname);
        Element pelem = kompositum.getParent();
        Element sparent = snap.getParent();
        boolean exists = (sparent == pelem);
        return exists;
    }

}

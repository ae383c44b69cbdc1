/*
 * Keeps named snapshots of the one element it is attached to (kompositum) in a table keyed by
 * name. makeSnapshot runs each part of the element through duplicate(crt) and stores the results
 * in a new Snapshot: its presentation, its hide step list, its outer mousehole's hide step and its
 * hiding hide step. The parent is stored as it is. restoreSnapshot runs the stored parts through
 * duplicate(crt) again and writes them back onto the element. The crt map is supplied by the
 * caller and maps originals to their copies, so one pass over many elements can share copies.
 * delete() finds the model by walking up to the canvas connector, then asks that model to drop
 * references to this element. The model then uses removeSnapshotReferences to clear parents and
 * presentations in every stored snapshot.
 */
package seeme.model.structure.snapshotable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.BasicModel;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Model;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.deleteable.Deleteable;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.Presentation;

/**
 * Komponente die einer SEEME-Abstraktion hinzugefügt wird und ihr
 * Snapshotfähigkeiten verleiht.
 */
public class SnapshotComponent extends Kompositum implements Snapshotable, Deleteable {
    private static final long serialVersionUID = -4880190073921684801L;

    /** Loggingklasse */
    private static final Logger LOGGER = Logger.getLogger(SnapshotComponent.class);

    /* *********************** */
    /*          Felder         */
    /* *********************** */

    /** Die snapshots */
    protected Hashtable<String, Snapshot> snapshots = new Hashtable<String, Snapshot>();

    /**
     * Model that delete() notifies. It stays null until one of the setSnapshotBase methods runs,
     * and delete() fills it on first use.
     */
    private BasicModel controler;

    /* ************************* */
    /*          Methoden         */
    /* ************************* */

    /** 
     * Standardkonstruktor
     * @param kompositum 
     */
    public SnapshotComponent(Element kompositum) {
        // The element given here is the one every snapshot method below reads from and writes to.
        super(kompositum);
    }

    /**
     * @return Die snapshots
     */
    public Enumeration<Snapshot> getSnapshots() {
        // Recreating an empty table means a component read back without its table yields an empty
        // enumeration instead of failing.
        if (snapshots == null) { // kann nach persistenz notwendig sein
            snapshots = new Hashtable<String, Snapshot>();
        }
        return snapshots.elements();
    }

    /**
     * Returns null when no snapshot has this name.
     */
    public Snapshot getSnapshot(String name) {
        if (snapshots == null) { // kann nach persistenz notwendig sein
            snapshots = new Hashtable<String, Snapshot>();
        }
        return snapshots.get(name);
    }

    /**
     * @return Die Namen der snapshots
     */
    public Enumeration<String> getSnapshotNames() {
        if (snapshots == null) { // kann nach persistenz notwendig sein
            snapshots = new Hashtable<String, Snapshot>();
        }
        return snapshots.keys();
    }

    /**
     * Fuegt einen bereits erstellten Snapshot ein
     * @param name
     * @param ss
     */
    public void addSnapshot(String name, Snapshot ss) {
        // A snapshot already stored under the same name is replaced. Hashtable throws
        // NullPointerException for a null name or snapshot.
        snapshots.put(name, ss);
    }

    /**
     * Erzeugt einen snapshot
     * @param name
     * @param crt
     */
    public void makeSnapshot(String name, Map<Object, Object> crt) {
        debug("makeSnapshot(" + name + ") START");
        Snapshot ss = new Snapshot();
        ss.setName(name);

        // The presentation goes through duplicate(crt) like the other parts, so every piece of one
        // pass uses the same crt table.
        Presentation p = kompositum.getPresentation();
        Presentation cp = (Presentation) p.duplicate(crt);
        ss.setPresentation(cp);

        // The parent is kept by reference. hasSameParentAsInSnapshot compares it with ==, and
        // removeParentElementReferences sets it to null when that parent is removed.
        ss.setParent(kompositum.getParent());

        // The step list is taken only for elements with an inner mousehole. If the list is null, a
        // warning is logged and the snapshot keeps no list, so a later restore leaves the
        // element's list as it is.
        if (kompositum.hasInnerMousehole()) {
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

        if (kompositum.hasHidingHidestep()) {
            // If crt already maps this hiding hide step, for example because another element was
            // snapshotted earlier in the same pass, that mapped copy is reused. Otherwise a new
            // duplicate is made, so all snapshots in the pass point at one object.
            if (crt.containsKey(kompositum.getHidingHidestep())) {
                Hidestep sshs = (Hidestep) crt.get(kompositum.getHidingHidestep());
                ss.setHidingHidestepReference(sshs);
            }
            else {
                Hidestep chs = kompositum.getHidingHidestep().duplicate(crt);
                ss.setHidingHidestepReference(chs);
            }
        }

        // Taking a snapshot under an existing name overwrites the older one.
        snapshots.put(name, ss);
        debug("makeSnapshot(" + name + ") ENDE");
    }

    /**
     * Stellt den snapshot wieder her
     * @param name
     * @param crt
     */
    public void restoreSnapshot(String name, Map<Object, Object> crt) {
        debug("restoreSnapshot(" + name + ") START");
        // An unknown name gives null here and a NullPointerException on the next line.
        Snapshot ss = snapshots.get(name);

        Presentation sp = ss.getPresentation();
        // The element receives the result of duplicate(crt), not the stored presentation object,
        // so the snapshot can be restored again later.
        Presentation cp = (Presentation) sp.duplicate(crt);
        kompositum.setPresentation(cp);

        // The list is written back only if the element has an inner mousehole now and the snapshot
        // holds a list. Otherwise the element's current list stays.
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

        // If the snapshot holds no hiding hide step, the element's current one is left in place,
        // not cleared. The crt lookup reuses a copy already made in this pass.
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

        if (!hasSameParentAsInSnapshot(name)) {
        }

        debug("restoreSnapshot(" + name + ") ENDE");
    }

    /**
     * Loescht den snapshot mit dem gegebenen Namen
     * @param name
     */
    public void deleteSnapshot(String name) {
        // Removing a name that is not stored does nothing.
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
     * Clears the element from every stored snapshot: first as parent, then from the hide steps,
     * then from the hiding hide steps.
     */
    public void removeSnapshotReferences(Element elem) {
        removeParentElementReferences(elem); // Reference auf Parent-Element löschen
        removeElementReferencesInHidesteps(elem);
        removeHidingHidestepReference(elem);
    }

    /**
     * Matching uses equals against each snapshot's parent, and parentElem must not be null.
     * Snapshot entries stay in the table, only their parent link is cleared.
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
        Iterator<String> keys = (new Vector<String>(snapshots.keySet())).iterator();
        while (keys.hasNext()) {
            String curKey = keys.next();
            Snapshot sn = snapshots.get(curKey);
            if (sn.getHidestepList() != null) {
                // The steps are copied into an ArrayList first, so removePresentations never runs
                // while the live step list is being iterated.
                Iterator<Hidestep> enum_ = (new ArrayList<Hidestep>(sn.getHidestepList().getHidesteps())).iterator();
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
        Iterator<String> keys = (new Vector<String>(snapshots.keySet())).iterator();
        while (keys.hasNext()) {
            String curKey = keys.next();
            Snapshot sn = snapshots.get(curKey);
            // Only the presentations inside each hiding hide step are removed. The reference
            // itself stays in the snapshot.
            Hidestep hhs = sn.getHidingHidestepReference();
            if (hhs != null) {
                hhs.removePresentations(elem);
            }
        }
    }

    /*
     * @see seeme.model.structure.deleteable.Deleteable#delete()
     */
    public void delete() {
        // Resolves the model on first use if no setSnapshotBase call has set it yet.
        if (controler == null) { // falls noch nicht gesetzt
            this.setSnapshotBase();
        }
        controler.removeSnapshotReferences(getKompositum());
    }

    /**
     * Setzt die Snapshot-Basis so, das remove-Snapshot-Referenzen funktioniert.
     */
    public void setSnapshotBase() {
        // The attached element or one of its ancestors must be a canvas connector, because the
        // loop has no other stopping point.
        Element e = getKompositum();
        while (!e.isCanvasConnector()) {
            e = e.getParent();
        }
        controler = ((CanvasConnector) e).getModel();
    }

    /**
     * Sets the model directly and skips the walk up the parents.
     */
    public void setSnapshotBase(Model sbase) {
        controler = sbase;
    }

    /**
     * Uses identity (==), unlike the equals in removeParentElementReferences. An unknown name
     * throws NullPointerException. A parent cleared by removeSnapshotReferences matches only an
     * element whose current parent is null.
     */
    public boolean hasSameParentAsInSnapshot(String snapshotname) {
        Snapshot snap = snapshots.get(snapshotname);
        Element pelem = kompositum.getParent();
        Element sparent = snap.getParent();
        boolean exists = (sparent == pelem);
        return exists;
    }

    /**
     * Erzeugt eine Debugnachricht zum Setzen der snapshots
     * @param text
     */
    private void debug(String text) {
        // The guard avoids building the message, including print() on the element, when debug
        // logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("SnapshotComponent von " + this.getKompositum().print() + "\n." + text);
        }
    }

    /**
     * Liest das Objekt ggf. ohne den Snapshots-Hashtable
     * @param ois
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // After the default fields are read, a missing table is replaced by an empty one, so the
        // other methods always find a table.
        ois.defaultReadObject();

        if (snapshots == null) { // kann nach persistenz notwendig sein
            snapshots = new Hashtable<String, Snapshot>();
        }
    }
}

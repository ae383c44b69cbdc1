package seeme.model.structure.snapshotable;

import java.util.List;
import java.util.Set;

import seeme.commons.canvas.IView;
import seeme.model.structure.Element;

/**
 * Interface für Klassen, die snapshots verwalten
 */
public interface SnapshotManagement {
    /**
     * Speichert einen snapshot unter dem gegebenen Namen
     * @param name
     * @param view
     */
    void makeSnapshot(String name, IView view);

    /**
     * Stellt einen snapshot wieder her
     * @param name
     */
    void restoreSnapshot(String name);

    /**
     * Stellt einen Snapshot wieder her. 
     * @param name
     * @param memento   Gibt an, dass eine Memento-Restore ist
     */
    void restoreSnapshot(String name, boolean memento);

    /**
     * @param name
     * @return true wenn der gegebene Snapshot vorhanden ist, sonst false
     */
    boolean exists(String name);

    /**
     * Loescht den snapshot mit dem gegebenen Namen
     * @param name
     */
    void deleteSnapshot(String name);

    /**
     * Loescht Referenzen auf das gegebene Element
     * @param elem
     */
    void removeSnapshotReferences(Element elem);
    
    /**
     * @return Die Namen aller snapshots
     */
    Set<String> getAllSnapshots();
    
    /**
     * @return Die sortierten Namen aller snapshots
     */
    List<String> getAllSnapshotsSorted();
}

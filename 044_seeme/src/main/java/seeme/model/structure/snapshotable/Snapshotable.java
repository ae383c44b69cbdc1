package seeme.model.structure.snapshotable;

import java.util.Enumeration;
import java.util.Map;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Interface fuer Komponenten (und Elemente), die Snapshots ihres Zustands speichern und
 * wiederherstellen koennen.
 */
public interface Snapshotable {
	/**
	 * Erzeugt einen snapshot
	 * @param name
	 * @param crt Tabelle Original -&gt; Kopie, die fuer einen Snapshot-Durchlauf geteilt wird
	 */
	void makeSnapshot(String name, Map<Object, Object> crt);

	/**
	 * Stellt den snapshot wieder her
	 * @param name
	 * @param crt
	 */
	void restoreSnapshot(String name, Map<Object, Object> crt);

	/**
	 * Loescht den snapshot mit dem gegebenen Namen
	 * @param name
	 */
	void deleteSnapshot(String name);

	/**
	 * @param name
	 * @return true wenn ein snapshot auf das Element gespeichert wurde, sonst false
	 */
	boolean existsForElement(String name);

	/**
	 * Loescht alle Referenzen der Snapshots auf das gegebene Element
	 * @param elem
	 */
	void removeSnapshotReferences(Element elem);

	/**
	 * @param snapshotname
	 * @return true wenn das Element jetzt denselben Parent hat wie im Snapshot
	 */
	boolean hasSameParentAsInSnapshot(String snapshotname);

	/**
	 * @param name
	 * @return der Snapshot mit dem Namen oder null
	 */
	Snapshot getSnapshot(String name);

	/**
	 * @return Die snapshots
	 */
	Enumeration<Snapshot> getSnapshots();

	/**
	 * @return Die Namen der snapshots
	 */
	Enumeration<String> getSnapshotNames();

	/**
	 * Fuegt einen bereits erstellten Snapshot ein
	 * @param name
	 * @param ss
	 */
	void addSnapshot(String name, Snapshot ss);

	/**
	 * Setzt die Snapshot-Basis (das Modell) ueber den CanvasConnector.
	 */
	void setSnapshotBase();

	/**
	 * Setzt die Snapshot-Basis direkt.
	 * @param sbase
	 */
	void setSnapshotBase(Model sbase);
}

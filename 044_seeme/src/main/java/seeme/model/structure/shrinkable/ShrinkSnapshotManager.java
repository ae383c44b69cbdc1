package seeme.model.structure.shrinkable;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Hashtable;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Merkt sich je Snapshot, ob der Shrinker aktiv war und wie weit die Elemente dabei verschoben
 * waren. Die Presentations eines Snapshots enthalten geschrumpfte Positionen; mit den
 * gemerkten Verschiebungen kann das Modell nach dem Wiederherstellen wieder ausgeklappt und
 * neu geschrumpft werden.
 */
public class ShrinkSnapshotManager implements Serializable {
	private static final long serialVersionUID = 3460770580006812376L;

	private final Model model;

	/** Snapshotname -&gt; Daten des Shrinkers */
	private Hashtable<String, ShrinkData> shrinkDataSnapshots = new Hashtable<String, ShrinkData>();

	/**
	 * Daten des Shrinkers zu einem Snapshot
	 */
	private static class ShrinkData implements Serializable {
		private static final long serialVersionUID = -6794417289314225418L;

		private boolean active;

		private int shrinklevel;

		private boolean keepCenter;

		private Hashtable<Object, Point2D.Double> offsets;
	}

	/**
	 * Standardkonstruktor
	 * @param model
	 */
	public ShrinkSnapshotManager(Model model) {
		this.model = model;
	}

	/**
	 * Merkt sich den Zustand des Shrinkers unter dem Snapshotnamen.
	 * @param name
	 */
	public void createShrinkDataSnapshot(String name) {
		// Without a shrink manager the snapshot records the shrinker as inactive, with level 0 and
		// keepCenter false.
		ShrinkData data = new ShrinkData();
		if (model.hasShrinkManager()) {
			ShrinkManager sm = model.getShrinkManager();
			data.active = sm.isShrinkerActive();
			data.shrinklevel = sm.getShrinklevel();
			data.keepCenter = sm.isKeepCenter();
			data.offsets = sm.copyOffsets();
		}
		else {
			// An empty table instead of null, so restoring this snapshot always hands setOffsets a
			// table.
			data.offsets = new Hashtable<Object, Point2D.Double>();
		}
		// Hashtable rejects null keys, so name must not be null; an existing entry of the same
		// name is replaced.
		shrinkDataSnapshots.put(name, data);
	}

	/**
	 * Klappt das Modell aus und uebernimmt die Verschiebungen des Snapshots, bevor die
	 * Elemente ihre (geschrumpften) Positionen aus dem Snapshot wiederherstellen. Bis
	 * {@link #shrink(String)} ist der Shrinker ausgeschaltet.
	 * @param name
	 */
	public void restoreShrinkDataSnapshot(String name) {
		ShrinkData data = shrinkDataSnapshots.get(name);
		// Returns early only if there is neither a shrink manager nor an active shrinker in the
		// snapshot; an unknown name with an existing manager still expands the model.
		if (!model.hasShrinkManager() && (data == null || !data.active)) {
			return;
		}
		ShrinkManager sm = model.getShrinkManager();
		// Expanding happens before the snapshot's offsets replace the current ones.
		sm.expandAll();
		// waehrend des Wiederherstellens ruht der Shrinker, damit Zeige-/Versteckschritte nicht
		// mit den noch nicht passenden Verschiebungen neu schrumpfen; shrink(name) entscheidet
		sm.shrinkerActive = false;
		// An unknown name keeps the current level, keepCenter and offsets; only the shrinker is
		// switched off.
		if (data != null) {
			sm.setShrinklevel(data.shrinklevel);
			sm.setKeepCenter(data.keepCenter);
			sm.setOffsets(data.offsets);
		}
	}

	/**
	 * Schrumpft nach dem Wiederherstellen eines Snapshots neu, wenn der Shrinker im Snapshot
	 * aktiv war; sonst wird er ausgeschaltet (und das Modell ausgeklappt).
	 * @param name
	 */
	public void shrink(String name) {
		if (!model.hasShrinkManager()) {
			return;
		}
		ShrinkManager sm = model.getShrinkManager();
		if (shrinkerSnapshotExists(name)) {
			sm.shrinkerActive = true;
			sm.expandAllAndShrink();
		}
		else {
			sm.setShrinkerActive(false);
		}
	}

	/**
	 * @param name
	 * @return true wenn der Shrinker im Snapshot aktiv war
	 */
	public boolean shrinkerSnapshotExists(String name) {
		ShrinkData data = shrinkDataSnapshots.get(name);
		return data != null && data.active;
	}

	public void deleteShrinkDataSnapshot(String name) {
		shrinkDataSnapshots.remove(name);
	}

	/**
	 * Entfernt das Element aus den gemerkten Verschiebungen aller Snapshots und des Shrinkers.
	 * @param elem
	 */
	public void removeReferencesFromShrinkDataSnapshotSectorLists(Element elem) {
		for (ShrinkData data : shrinkDataSnapshots.values()) {
			if (data.offsets != null) {
				data.offsets.remove(elem);
			}
		}
		if (model.hasShrinkManager()) {
			model.getShrinkManager().removeElement(elem);
		}
	}
}

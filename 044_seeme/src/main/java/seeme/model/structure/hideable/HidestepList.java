package seeme.model.structure.hideable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Die Versteckschritte eines Elements, aeltester zuerst; gezeigt wird immer der letzte.
 */
public class HidestepList implements Serializable {

	private static final long serialVersionUID = 2953367216421337014L;

	private List<Hidestep> hidesteps = new ArrayList<Hidestep>();

	/**
	 * @return die Schritte (die Liste selbst, nicht eine Kopie)
	 */
	public List<Hidestep> getHidesteps() {
		return hidesteps;
	}

	public void add(Hidestep hs) {
		// A step already in the list (by equals) is not added again, so it cannot appear twice.
		if (!hidesteps.contains(hs)) {
			hidesteps.add(hs);
		}
	}

	public boolean remove(Hidestep hs) {
		return hidesteps.remove(hs);
	}

	/**
	 * @return der juengste Schritt oder null, wenn die Liste leer ist
	 */
	public Hidestep getLast() {
		if (hidesteps.isEmpty()) {
			return null;
		}
		// Steps are appended, so the last entry is the newest one.
		return hidesteps.get(hidesteps.size() - 1);
	}

	public boolean isEmpty() {
		return hidesteps.isEmpty();
	}

	/**
	 * Kopiert die Liste fuer einen Snapshot, die Schritte ueber die Tabelle.
	 * @param crt Tabelle Original -&gt; Kopie eines Snapshot-Durchlaufs
	 */
	public HidestepList duplicate(Map<Object, Object> crt) {
		if (crt.containsKey(this)) {
			return (HidestepList) crt.get(this);
		}
		HidestepList copy = new HidestepList();
		// The copy is registered before the steps are copied, so references back to this list
		// share one copy.
		crt.put(this, copy);
		for (Hidestep hs : hidesteps) {
			copy.hidesteps.add(hs.duplicate(crt));
		}
		return copy;
	}
}

package seeme.model.structure.shrinkable;

import java.util.ArrayList;
import java.util.List;

/**
 * Hilfsfunktionen rund um die Sektoren des Shrinkers.
 */
public final class InsertTools {

	private InsertTools() {
	}

	/**
	 * Beschreibt die aktuellen Sektoren zeilenweise, etwa fuer einen Info-Dialog.
	 * @param sm
	 * @return eine Zeile je Sektor, mit Ueberschrift je Achse
	 */
	public static List<String> giveOutSectors(ShrinkManager sm) {
		List<String> msg = new ArrayList<String>();
		// Without a manager the list is empty, not null.
		if (sm == null) {
			return msg;
		}
		msg.add("Shrinker active: " + sm.isShrinkerActive() + ", level: " + sm.getShrinklevel());
		msg.add("Horizontal sectors: " + sm.getHorizontalSectorList().size());
		for (int i = 0; i < sm.getHorizontalSectorList().size(); i++) {
			// Each line uses Sector.toString, for example "  0: x [80, 200] -> 30".
			msg.add("  " + i + ": x " + sm.getHorizontalSectorList().get(i));
		}
		msg.add("Vertical sectors: " + sm.getVerticalSectorList().size());
		for (int i = 0; i < sm.getVerticalSectorList().size(); i++) {
			msg.add("  " + i + ": y " + sm.getVerticalSectorList().get(i));
		}
		return msg;
	}
}

package seeme.model.structure.hideable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Der Versteckzustand aller Elemente eines Modells. Die Liste ist Kinder-zuerst geordnet: so
 * bekommt ein Kind, das vor seinem Parent versteckt wurde, beim Wiederherstellen wieder einen
 * eigenen Schritt, und der Parent versteckt es danach nicht noch einmal.
 */
public class HideStatusOfModel {

	private static final Logger LOGGER = Logger.getLogger(HideStatusOfModel.class);

	private Vector<HideStatusOfElement> hideStatesList = new Vector<HideStatusOfElement>();

	public Vector<HideStatusOfElement> getHideStatesList() {
		return hideStatesList;
	}

	public void setHideStatesList(Vector<HideStatusOfElement> hideStatesList) {
		this.hideStatesList = hideStatesList;
	}

	/**
	 * Merkt sich den Zustand aller versteckten Elemente des Modells, Kinder zuerst.
	 */
	public void backupHideStateOfModel(Model model) {
		hideStatesList = new Vector<HideStatusOfElement>();
		List<Element> elements = new ArrayList<Element>(model.getAllElements());
		// The list is visited in the reverse order of getAllElements; the class relies on that
		// order putting children before their parents.
		Collections.reverse(elements);
		for (Element e : elements) {
			if (e.getPresentation() != null && HideStatusOfElement.isHidden(e)) {
				hideStatesList.add(new HideStatusOfElement(e));
			}
		}
		LOGGER.debug("backupHideStateOfModel(): " + hideStatesList.size() + " versteckte Elemente");
	}

	/**
	 * Zeigt zunaechst alles und versteckt dann die gemerkten Elemente wieder. Als Kind
	 * versteckte Elemente verschwinden mit ihrem Parent, durch Backsnap versteckte Relationen
	 * mit dem anschliessenden Backsnap-Update.
	 */
	public void restoreHideStateOfModel(Model model) {
		HideManager hideManager = model.getHideManager();
		// Everything is shown first, so every hide below starts from a visible model.
		hideManager.unhideFastAllSubelements(model.getCanvasConnector());
		for (HideStatusOfElement status : hideStatesList) {
			Element e = status.getElement();
			if (e == null || e.isDeleted() || !e.hasHideableComponent()) {
				continue;
			}
			// Elements hidden as a child come back with their parent, and backsnap ones come back
			// through the relation update. Elements already hidden by an earlier entry are
			// skipped.
			if (status.isHiddenAsChild() || status.isHiddenByBacksnap() || e.isHidden()) {
				continue;
			}
			if (status.isHiddenExclusive()) {
				hideManager.hideFastExclusive(e);
			} else {
				hideManager.hideFast(e);
			}
		}
		// Shrinking runs once after all the fast hides.
		hideManager.shrinkUpdateAfterFastHide(model);
		model.updateRelations();
	}
}

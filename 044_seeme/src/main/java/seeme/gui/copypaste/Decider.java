package seeme.gui.copypaste;

import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.Model;

/**
 * Decides from the selection of a model whether copy, cut and delete can work on it.
 */
final class Decider {

	private Decider() {
	}

	/**
	 * @return true if some selected element can be copied on its own
	 */
	static boolean canSelectionBeCopied(Model model) {
		ElementSet notAlone = ElementSet.getElementSet_NotAloneCopyable();
		// An empty selection gives false. One element whose type is not in the set is enough.
		for (Element element : model.getAllSelectedElements()) {
			if (!notAlone.contains(element.getType())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true if some selected element can be deleted
	 */
	static boolean canSelectionBeDeleted(Model model) {
		ElementSet filtered = ElementSet.getElementSet_FilterForDelete();
		for (Element element : model.getAllSelectedElements()) {
			if (!filtered.contains(element.getType())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true if the selection can be copied and deleted
	 */
	static boolean canSelectionBeCut(Model model) {
		// The two tests may be met by different elements, one copyable and another deletable.
		return canSelectionBeCopied(model) && canSelectionBeDeleted(model);
	}
}

package seeme.model.structure.copyandpaste;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Kopieren eines Modifikators: ein Element- oder Relationsmodifikator gehoert zu seinem Parent
 * und wird nur mit ihm kopiert; ein freier (Basis-)Modifikator wie ein Grundelement.
 */
public class CopyComponentOfModifier extends CopyComponent {

	private static final long serialVersionUID = 2960733719406566106L;

	public CopyComponentOfModifier(Element kompositum) {
		super(kompositum);
	}

	@Override
	protected boolean isCopyable(Plan plan) {
		Element modifier = getKompositum();
		if (ElementTypes.isElementModifier(modifier) || ElementTypes.isRelationModifier(modifier)) {
			// Element and relation modifiers need their parent planned or copied; any other
			// modifier is always copyable.
			return plan.isTaken(modifier.getParent());
		}
		return true;
	}
}

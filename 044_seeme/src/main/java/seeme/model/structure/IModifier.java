package seeme.model.structure;

import seeme.model.structure.attributeable.Specifing;

/**
 * A modifier (on an element, on a relation, or standing alone) with its condition and its
 * uncertainty, each shown in a text container.
 */
public interface IModifier {

	/**
	 * Takes the condition as plain text; getCondition returns it held in a Specifing.
	 */
	void setCondition(String condition);

	Specifing getCondition();

	boolean hasCondition();

	void setUncertainty(String uncertainty);

	Specifing getUncertainty();

	boolean hasUncertainty();
}

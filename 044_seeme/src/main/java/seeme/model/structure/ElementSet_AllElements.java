package seeme.model.structure;

/**
 * Element set that accepts every element type, e.g. for the bounds of a selection.
 */
public class ElementSet_AllElements extends ElementSet {

	private static final long serialVersionUID = -6172853405125733412L;

	@Override
	public boolean contains(String elementType) {
		// Accepts every type, whatever string is passed, null included.
		return true;
	}
}

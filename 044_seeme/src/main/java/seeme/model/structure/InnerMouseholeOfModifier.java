package seeme.model.structure;

/**
 * Inner mousehole of a modifier; it sits inside the modifier's lower right corner like that of
 * any element.
 */
public class InnerMouseholeOfModifier extends InnerMousehole {

	private static final long serialVersionUID = -2075520566512393040L;

	/**
	 * Uses the plain INNERMOUSEHOLE type, so it gets the same size and colour defaults as other
	 * elements.
	 */
	public InnerMouseholeOfModifier(Element parent) {
		super(parent);
	}
}

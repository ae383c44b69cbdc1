package seeme.model.structure;

import seeme.model.structure.attributeable.AttributeComponent;

/**
 * Mousehole in the upper right corner of an element that marks it as vague; it carries the
 * vagueness text as its VAGUENESS specification, shown by a text container in the mousehole.
 */
public class VaguenessMousehole extends Mousehole {

	private static final long serialVersionUID = 8862402315585519270L;

	protected VaguenessMousehole(Element parent) {
		super(parent, "VAGUENESSMOUSEHOLE");
		setAttributeComponent(new AttributeComponent(this));
	}

	/**
	 * Creates the vagueness mousehole of parent with the given text and its display.
	 */
	public static VaguenessMousehole createVaguenessMousehole(Element parent, String text) {
		VaguenessMousehole vm = new VaguenessMousehole(parent);
		vm.addSpecification("VAGUENESS", text);
		// The display starts at the mousehole's current position and shows the VAGUENESS
		// specification created just before.
		TextContainer.createTextContainer(vm, vm.getX(), vm.getY(), vm.getSpecification("VAGUENESS"), "FontOfVagness");
		return vm;
	}

	/** The vagueness text, empty if there is none. */
	public String getText() {
		// Without a VAGUENESS specification the text is "" rather than null.
		return containsSpecificationWithKey("VAGUENESS") ? getSpecification("VAGUENESS").getValue() : "";
	}

	@Override
	protected double computeX(Element parent) {
		// The mousehole is right-aligned inside the parent, INSET away from its right border.
		return parent.getX() + parent.getWidth() - getWidth() - INSET;
	}

	@Override
	protected double computeY(Element parent) {
		// And INSET below the parent's top border.
		return parent.getY() + INSET;
	}
}

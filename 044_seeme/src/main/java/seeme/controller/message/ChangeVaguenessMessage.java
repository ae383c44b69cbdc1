/*
 * Sets the vagueness marker of an element and places its text display at a fixed offset from that
 * display's parent. The marker is stored in the element's VAGUENESS specification. Both the
 * specification and its display text container are created on demand, and a missing or deleted
 * display is rebuilt. The offset chosen depends on the marker string. replay runs execute on the
 * element with the same ID in the current model and then restores the stored reference.
 */
package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.identifiable.Identifiable;
import seeme.model.structure.snapshotable.SnapshotComponentOfElementOnRemovableSegment;

public class ChangeVaguenessMessage extends Message {

	private static final long serialVersionUID = 3501681814784686818L;

	private Element element;

	private String vtext;

	public ChangeVaguenessMessage(Element element, String vtext) {
		setDescription(getResourceGrabber().getText("changeVag.type") + " "
				+ vtext);
		this.element = element;
		this.vtext = vtext;
	}

	public boolean execute() {

		// A null result means the element has no marker yet; that branch creates the specification
		// and a display for it.
		Specifing spec = element.getSpecification("VAGUENESS");
		if (spec == null) {
			element.addSpecification("VAGUENESS", vtext);
			spec = element.getSpecification("VAGUENESS");
			TextContainer vagueText = TextContainer.createTextContainer(
					element, element.getX() + 4, element.getY(), element
							.getSpecification("VAGUENESS"), "FontOfVagness");			

            // The new text container gets its own removable-segment snapshot component only when
            // the element already has one of that exact kind.
            if (element.hasSnapshotComponent()) {
            	if (element.getSnapshotComponent() instanceof SnapshotComponentOfElementOnRemovableSegment) {
            		vagueText.setSnapshotComponent(new SnapshotComponentOfElementOnRemovableSegment(
            				vagueText));
            	}
            }
			spec.setDisplay(vagueText);
		}
		// This check also runs right after the creation branch; the display set there is neither
		// null nor deleted unless the new container reports itself deleted, so it is normally
		// skipped.
		if (spec.getDisplay() == null || spec.getDisplay().isDeleted()) {
			TextContainer vagueText = TextContainer.createTextContainer(
					element, element.getX() + 4, element.getY(), element
							.getSpecification("VAGUENESS"), "FontOfVagness");
            if (element.hasSnapshotComponent()) {
            	if (element.getSnapshotComponent() instanceof SnapshotComponentOfElementOnRemovableSegment) {
            		vagueText.setSnapshotComponent(new SnapshotComponentOfElementOnRemovableSegment(
            				vagueText));
            	}
            }
			spec.setDisplay(vagueText);
		}

		// The value is written on every run, even when the specification was just created with the
		// same text.
		spec.setValue(vtext);
		// Known markers get hand-set offsets. For example, "+" puts the display 11 right and 10
		// down from its parent, and "???" puts it 10 right and 12 down.
		if (vtext.equals("+")) {
			spec.getDisplay().setX(spec.getDisplay().getParent().getX() + 11);
			spec.getDisplay().setY(spec.getDisplay().getParent().getY() + 10);
		} else if (vtext.equals("...")) {
			spec.getDisplay().setX(spec.getDisplay().getParent().getX() + 10);
			spec.getDisplay().setY(spec.getDisplay().getParent().getY() + 10);
		} else if (vtext.equals("?")) {
			spec.getDisplay().setX(spec.getDisplay().getParent().getX() + 9);
			spec.getDisplay().setY(spec.getDisplay().getParent().getY() + 10);
		} else if (vtext.equals("???")) {
			spec.getDisplay().setX(spec.getDisplay().getParent().getX() + 10);
			spec.getDisplay().setY(spec.getDisplay().getParent().getY() + 12);
		} else if (vtext.equals("OK")) {
			spec.getDisplay().setX(spec.getDisplay().getParent().getX() + 10);
			spec.getDisplay().setY(spec.getDisplay().getParent().getY() + 12);
		} else {
			// Example: "abcd" has length 4, 4/2 = 2, so the display sits 9 right of its parent.
			// Integer division makes length 5 also give 9, and the empty string gives 11.
			spec.getDisplay().setX(
					spec.getDisplay().getParent().getX() + 11 - vtext.length()
							/ 2);
			spec.getDisplay().setY(spec.getDisplay().getParent().getY() + 12);
		}

		// The size is fixed at 5 by 5 before calculateStringDimension runs on the display.
		spec.getDisplay().setWidth(5);
		spec.getDisplay().setHeight(5);

		spec.getDisplay().calculateStringDimension();

		return true;
	}

	public void replay() {
		// The element found by ID receives the marker; the stored reference is restored
		// afterwards.
		Element oelement = element;

		Long id = ((Identifiable) oelement).getID();

		element = (Element) model.getIdentifiable(id.longValue());

		execute();

		element = oelement;
	}

	public void markEffectedElementsAsNormal() {
		element.setTransparent(false);
	}
}

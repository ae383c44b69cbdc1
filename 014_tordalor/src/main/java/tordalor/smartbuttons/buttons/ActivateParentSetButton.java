/*
 * Smart button that moves from a selected text container up to its parent. With exactly one
 * element selected, it switches to the select tool, or to the hide tool in presentation mode. If
 * the parent is a basic element, it then selects the parent and opens the basic-element set with
 * the original event.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeFrame;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.BasicElementButtonSet;
import tordalor.smartbuttons.buttonsets.ButtonSet;

public class ActivateParentSetButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public ActivateParentSetButton(ButtonSet context) {
		super(context);
		setCaption("P");
		setImage(SeeMeResourceGrabber.getAnyIcon("arrowup.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// only when exactly one element is selected
		if (this.buttonSet.getSelectedElements().size() == 1) {
			Element element = (Element) this.buttonSet.getSelectedElements().get(0);
			// The set showing this button must hold a text container, because the element is cast
			// without a check.
			final TextContainer container = (TextContainer) element;
			final Element parent = container.getParent();
			// find parent and select it, activate the companion ButtonSet
			if (SeeMeFrame.isPresentationModeActive()) {
				SeeMeContextFactory.getContext().getController().setHideTool();
			} else {
				SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", true);
			}
			// When the parent is not a basic element, the tool still changes but the selection and
			// the open set stay as they are.
			if (ElementTypes.isBasicElement(parent)) {
				event.getModel().setSelectedElement(parent);
				BasicElementButtonSet.getInstance().activate(this.buttonSet.event);
			}
		}
	}
}

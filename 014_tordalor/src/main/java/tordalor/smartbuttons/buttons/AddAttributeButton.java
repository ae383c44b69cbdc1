/*
 * Smart button that opens the attribute dialog for the single selected element, passing the set's
 * original event. It always closes the current button set afterwards.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.GUIHelper;
import seeme.model.structure.Element;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class AddAttributeButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public AddAttributeButton(ButtonSet context) {
		super(context);
		setCaption("A");
		setImage(SeeMeResourceGrabber.getAnyIcon("SelAttribut.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {

		if (this.buttonSet.getSelectedElements().size() == 1) {
			// With zero or several selected elements the dialog is skipped and only the set
			// closes; the mode value 3 is passed through unchanged.
			GUIHelper.getAttributeDialog().displayAs(3,
					(Element) this.buttonSet.getSelectedElements().get(0), this.buttonSet.event);
			GUIHelper.getAttributeDialog().setVisible(true);
		}
		ButtonSet.deactivateCurrentButtonSet();
	}
}

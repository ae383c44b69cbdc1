/*
 * Smart button that opens the editor's popup menu for whatever the owning button set was opened
 * on. It uses the set's stored event rather than the click on the button. The no-selection set
 * gets the canvas menu, a selection containing any divider gets the divider menu for the first
 * selected divider, and any other selection gets the element menu for the first selected element.
 */
package tordalor.smartbuttons.buttons;

import java.awt.Point;

import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;

import tordalor.smartbuttons.buttonsets.ButtonSet;
import tordalor.smartbuttons.buttonsets.NoSelectionButtonSet;

public class ActivateContextMenuButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public ActivateContextMenuButton(ButtonSet context) {
		super(context);
		setCaption("M");
		setImage(SeeMeResourceGrabber.getAnyIcon("ContextMenu.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		if (this.buttonSet instanceof NoSelectionButtonSet) {
			SeeMePopupMenu.getInstance().display(this.buttonSet.event,
					this.buttonSet.event.getModel().getCanvasConnector());
		} else if (this.buttonSet.event.getModel().isAnyDividerSelected()) {
			// take the menu point from the old event
			Point p = this.buttonSet.event.getMouseEvent().getPoint();
			SeeMePopupMenu.getInstance().displayDividerPopUpMenu(this.buttonSet.event, p,
					(Divider) this.buttonSet.event.getModel().getSelectedDividers().get(0),
					this.buttonSet.event.getModel().getAllSelectedElements());
		} else {
			SeeMePopupMenu.getInstance().display(this.buttonSet.event, (Element) this.buttonSet.getSelectedElements().get(0));
		}
	}
}

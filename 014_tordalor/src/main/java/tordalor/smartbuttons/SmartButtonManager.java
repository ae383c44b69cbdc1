/*
 * Chooses which smart-button set to show for a mouse event, based on the selection in the event's
 * model. If a set is already open, the call only closes it, so alternate calls toggle the buttons
 * off and on. With nothing selected, a hit test on the event point picks the divider set or the
 * no-selection set. With one element it dispatches on the element's type through ElementTypes.
 * With several it shows the relation set only when the selection is one relation followed by way
 * points.
 */
package tordalor.smartbuttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.model.IElement;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;

import tordalor.smartbuttons.buttonsets.BasicElementButtonSet;
import tordalor.smartbuttons.buttonsets.ButtonSet;
import tordalor.smartbuttons.buttonsets.ConnectorButtonSet;
import tordalor.smartbuttons.buttonsets.DeleteOnlyButtonSet;
import tordalor.smartbuttons.buttonsets.DividerButtonSet;
import tordalor.smartbuttons.buttonsets.LinkButtonSet;
import tordalor.smartbuttons.buttonsets.MultipleSelectionButtonSet;
import tordalor.smartbuttons.buttonsets.NoSelectionButtonSet;
import tordalor.smartbuttons.buttonsets.RelationButtonSet;
import tordalor.smartbuttons.buttonsets.RelationElementButtonSet;
import tordalor.smartbuttons.buttonsets.ScribbleButtonSet;
import tordalor.smartbuttons.buttonsets.TextContainerButtonSet;
import tordalor.smartbuttons.buttonsets.WayPointButtonSet;

public class SmartButtonManager {

	public static void setupForSelection(IDocMouseEvent e) {
		if (ButtonSet.getCurrentButtonSet() == null) {
			int selected = e.getModel().getAllSelectedElements().size();
			if (selected == 0) {
				if (e.getModel().isDividerHit(e.getPoint())) {
					DividerButtonSet.getInstance().activate(e);
				} else {
					NoSelectionButtonSet.getInstance().activate(e);
				}
			} else if (selected == 1) {
				// The order of the tests matters. A basic element that is also a scribble
				// container skips the first branch and reaches the scribble test. An element
				// matched by no test opens no set, and anchor points are skipped on purpose.
				Element elem = (Element) e.getModel().getAllSelectedElements().get(0);
				if (ElementTypes.isBasicElement(elem) && !ElementTypes.isScribbleContainer(elem)) {
					BasicElementButtonSet.getInstance().activate(e);
				} else if (ElementTypes.isModifier(elem)) {
					RelationElementButtonSet.getInstance().activate(e);
				} else if (ElementTypes.isEntityOnRelation(elem)) {
					RelationElementButtonSet.getInstance().activate(e);
				} else if (ElementTypes.isTextContainer(elem)) {
					TextContainer textContainer = (TextContainer) elem;
					// A text container whose specification type is the string LINK gets the link
					// set; every other text container gets the generic text set.
					if (textContainer.getSpecification().getType().equals("LINK")) {
						LinkButtonSet.getInstance().activate(e);
					} else {
						TextContainerButtonSet.getInstance().activate(e);
					}
				} else if (ElementTypes.isScribbleContainer(elem)) {
					ScribbleButtonSet.getInstance().activate(e);
				} else if (ElementTypes.isRelation(elem)) {
					RelationButtonSet.getInstance().activate(e);
				} else if (ElementTypes.isMousehole(elem)) {
					DeleteOnlyButtonSet.getInstance().activate(e);
				} else if (ElementTypes.isAnchorPoint(elem)) {
					// ignore
				} else if (ElementTypes.isWayPoint(elem)) {
					WayPointButtonSet.getInstance().activate(e);
				} else if (ElementTypes.isConnector(elem)) {
					ConnectorButtonSet.getInstance().activate(e);
				} else if (ElementTypes.isSegmentLine(elem)) {
					DeleteOnlyButtonSet.getInstance().activate(e);
				} else if (ElementTypes.isVerticalSegmentLine(elem)) {
					DeleteOnlyButtonSet.getInstance().activate(e);
				}
			} else if (selected > 1) {
				// see if only a single relation is selected
				boolean singleRelation = false;
				// Example: the selection [relation, way point, way point] keeps singleRelation
				// true and shows the relation set. [relation, way point, basic element] sets it
				// false at i = 2. Any selection whose first element is not a relation goes
				// straight to the multiple-selection set.
				Element firstElem = (Element) e.getModel().getAllSelectedElements().get(0);
				if (ElementTypes.isRelation(firstElem)) {
					singleRelation = true;
					for (int i = 1; i < selected; i++) {
						if (!ElementTypes.isWayPoint((IElement) e.getModel().getAllSelectedElements().get(i))) {
							singleRelation = false;
						}
					}
				}
				if (singleRelation) {
					RelationButtonSet.getInstance().activate(e);
				} else {
					MultipleSelectionButtonSet.getInstance().activate(e);
				}
			}
		} else {
			ButtonSet.deactivateCurrentButtonSet();
		}
	}
}

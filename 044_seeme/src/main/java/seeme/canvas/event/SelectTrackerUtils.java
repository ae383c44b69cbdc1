/*
 * Helper operations for SelectTracker: enabling the comment and connect/disconnect actions from
 * the current selection, the divider context menu and divider-linked selection, keeping a
 * relation's anchor and way points in step with it, and opening in-place editors on double click.
 * It holds only the tracker, which supplies the controller and the message factory.
 */
package seeme.canvas.event;

import java.util.Collection;
import java.util.Iterator;

import seeme.canvas.InPlaceEditor;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.gui.SeeMeActions;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.WayPoint;
import seeme.model.structure.utils.builder.BuilderUtil;
import seeme.system.SeeMeContextFactory;

public class SelectTrackerUtils {

	private Tracker selectTracker;

	public SelectTrackerUtils(Tracker selectTracker) {
		this.selectTracker = selectTracker;
	}

	private Controller getController() {
		return selectTracker.getController();
	}

	public void checkForCommentAction(Element element) {
		// The comment action is enabled only for basic elements, entities on relations,
		// connectors, modifiers and relations, and then only when the settings draw comments; a
		// null element disables it.
		if (element != null
				&& (ElementTypes.isBasicElement(element) || ElementTypes.isEntityOnRelation(element)
						|| ElementTypes.isConnector(element) || ElementTypes.isModifier(element) || ElementTypes
							.isRelation(element))) {
			SeeMeActions.getSeeMeAction("action.Comment").setEnabled(
					SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments());
		} else {
			SeeMeActions.getSeeMeAction("action.Comment").setEnabled(false);

		}

	}

	public void displayContextMenuForDivider(IDocMouseEvent e) {
		Divider div = e.getModel().getHitDivider(e.getPoint());

		// Clicking an unselected divider drops other divider selections, while an already selected
		// one keeps them, so the menu can act on several dividers.
		if (!e.getModel().getSelectedDividers().contains(div)) {
			e.getModel().deselectAllDividers();
		}

		div.setSelected(true);
		selectElementsConnectedToDivider(div);
		SeeMePopupMenu.getInstance().displayDividerPopUpMenu(e, e.getOriginalPoint(), div,
				e.getModel().getAllSelectedElements());

	}

	public void selectElementsConnectedToDivider(Divider div) {
		// Works on the controller's model and only adds elements; nothing is removed from the
		// selection.
		for (Element element : div.getConnectedElements()) {
			getController().getModel().addElement(element);
		}
		getController().getModel().repaint();
	}

	/**
	 * Anchor points follow their parent's selection, and way points are added only once both
	 * anchors are selected; if both endpoint elements are selected, both anchors and all way
	 * points join, but if only one is, just that anchor does.
	 */
	public void selectRelationPoints(Model model, Relation relation) {
		if (model.isInSelection(relation.getAnchorPoint1().getParent())) {
			model.addElement(relation.getAnchorPoint1());
		}
		if (model.isInSelection(relation.getAnchorPoint2().getParent())) {
			model.addElement(relation.getAnchorPoint2());
		}
		if (model.isInSelection(relation.getAnchorPoint1())
				&& model.isInSelection(relation.getAnchorPoint2())) {
			Collection<WayPoint> wp = relation.getWayPoints();
			for (Iterator<WayPoint> iterator = wp.iterator(); iterator.hasNext();) {
				model.addElement(iterator.next());
			}
		}
	}

	/**
	 * Removes both anchors and all way points regardless of their parents' state.
	 */
	public void deselectRelationPoints(Model model, Relation relation) {
		model.deselectElement(relation.getAnchorPoint1());
		model.deselectElement(relation.getAnchorPoint2());
		for (Iterator<WayPoint> iterator = relation.getWayPoints().iterator(); iterator.hasNext();) {
			model.deselectElement(iterator.next());
		}
	}

	public boolean substitutionPossible(IDocMouseEvent e) {

		// True only for exactly two selected elements that are the anchor parents of some visible
		// relation that is not a substitution relation.
		if (e.getModel().getAllSelectedElements().size() == 2) {
			for (Relation rel : e.getModel().getAllRelations()) {
				if (e.getModel().getAllSelectedElements().contains(rel.getAnchorPoint1().getParent())
						&& e.getModel().getAllSelectedElements().contains(rel.getAnchorPoint2().getParent())
						&& !(ElementTypes.isSubstitutionRelation(rel)) && rel.isVisible())
					return true;
			}
		}
		return false;
	}

	public boolean unsubstitutionPossible(IDocMouseEvent e) {
		// True as soon as any selected element is a substitution relation.
		for (Element el : e.getModel().getAllSelectedElements()) {
			if (ElementTypes.isSubstitutionRelation(el))
				return true;
		}
		return false;
	}

	public void displayEditDialogForElementOnDoubleClick(Element element, IDocMouseEvent e) {
		if (ElementTypes.isBasicElement(element) || ElementTypes.isEntityOnRelation(element)) {
			if (element.hasName()) {
				InPlaceEditor.createInPlaceEditor(element.getName().getDisplay());
			} else {
				// roles get a different name alignment
				int alignment = 0;
				if (ElementTypes.isRole(element)) {
					alignment = 1;
				}
				// The default name is set without recording, so no undo step is created, and the
				// editor then opens in new-element mode.
				SetNameMessageWithAlignment message = new SetNameMessageWithAlignment(element, true,
						BuilderUtil.getDefaultName(element), alignment, null, false);
				message.setShallBeRecorded(false);
				element.getModel().getMessageController().process(message);
				InPlaceEditor.createInPlaceEditorForNewElement(element.getName().getDisplay());
			}
		} else if (ElementTypes.isElementModifier(element) || ElementTypes.isRelationModifier(element)) {
			// A missing CONDITION is created with localized default text at the click point, again
			// without recording.
			if (element.getSpecification("CONDITION") != null) {
				InPlaceEditor.createInPlaceEditor(element.getSpecification("CONDITION")
						.getDisplay());
			} else {
				String newCond = SeeMeResourceGrabber.getText("attributeDialog.newCondition");
				IElementCreationMessage message = selectTracker.getMessageFactory(e.getModel()).createSetConditionMessage(
						element, newCond, null, e.getX(), e.getY(), 0);
				message.setShallBeRecorded(false);
				element.getModel().getMessageController().process(message);
				InPlaceEditor.createInPlaceEditorForNewElement(element.getSpecification(
						"CONDITION").getDisplay());
			}
		} else if (ElementTypes.isCardinalityContainerOfElement(element)
				|| ElementTypes.isCardinalityContainerOfRelation(element)) {
			TextContainer el = (TextContainer) element;
			// Cardinality containers open the editor only when their specification key is
			// CARDINALITY.
			if (el.getSpecification().getKey().equals("CARDINALITY")) {
				InPlaceEditor.createInPlaceEditor(el);
			}
		}
		// This check runs separately from the chain above; LINK containers open their link through
		// a message, and other containers except previews open the in-place editor.
		if (ElementTypes.isTextContainer(element)) {
			TextContainer el = (TextContainer) element;
			if (el.getSpecification().getKey().equals("LINK")) {
				IMessage message = selectTracker.getMessageFactory(e.getModel()).createShowLinkMessage(el);
				e.getModel().getMessageController().process(message);
			} else if (!ElementTypes.isPreviewContainer(element))
				InPlaceEditor.createInPlaceEditor((TextContainer) element);
		}
	}

}

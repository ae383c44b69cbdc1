/*
 * Makes a hidden element visible again together with what it needs in order to be seen: its hidden
 * ancestors or, for a relation, both end elements and both anchor points. The element is looked up
 * by id in the constructor and may be null, in which case execute does nothing and still returns
 * true. The model is repainted after a successful unhide.
 */
package tordalor.texteditor.seemeMessages;

import seeme.controller.message.BasicMessage;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.plugin.PlugInClass;

@PlugInClass(extensionName = "seeme-plugin-TextEditor")
public class UnhideElementMessage extends BasicMessage {

	private static final long serialVersionUID = 3258132453284983349L;

	public UnhideElementMessage(Model model, long id) {
		Object identifiable = model.getIdentifiable(id);
		Element element;
		if (identifiable instanceof Element) {
			element = (Element) identifiable;
		} else {
			element = null;
		}

		setElement(element);
	}

	public boolean execute() {
		Element element = getCreatedElement();

		if (element != null) {
			if (ElementTypes.isRelation(element)) {
				unhideRelation((Relation) element);
			} else {
				unhideWithParent(element);
			}

			element.getModel().repaint();
		}

		return true;
	}

	protected void unhideWithParent(Element el) {

		// Recursing before unhiding shows ancestors from the outermost down, so no element is
		// unhidden inside a still hidden parent.
		if (el.getParent().isHidden()) {
			unhideWithParent(el.getParent());
		}

		if (el.isHidden()) {
			element.getModel().unhideElement(el);
		}
	}

	protected void unhideRelation(Relation relation) {
		Element element1 = relation.getAnchorPoint1().getParent();
		Element element2 = relation.getAnchorPoint2().getParent();

		// Canvas connectors are skipped as ends; the anchor points and then the relation itself
		// are unhidden only after both end elements.
		if (!ElementTypes.isCanvasConnector(element1)) {
			unhideWithParent(element1);
		}
		if (!ElementTypes.isCanvasConnector(element2)) {
			unhideWithParent(element2);
		}

		AnchorPoint anchorPoint1 = relation.getAnchorPoint1();
		AnchorPoint anchorPoint2 = relation.getAnchorPoint2();

		if (anchorPoint1.isHidden()) {
			relation.getModel().unhideElement(anchorPoint1);
		}
		if (anchorPoint2.isHidden()) {
			relation.getModel().unhideElement(anchorPoint2);
		}
		if (relation.isHidden()) {
			relation.getModel().unhideElement(relation);
		}
	}
}

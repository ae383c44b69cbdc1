/*
 * Gathers the canvas editor's click-driven actions as static nested subclasses of
 * AbstractUIAction. Each one is built with a UIContext and a label and does its work in
 * innerActionPerformed, reading the clicked element, model and click position from the context it
 * is given. Most model-changing actions follow one path: get a message from the model's message
 * factory or construct one directly, hand it to the message controller, then call the undo/redo
 * manager's createUndoStep once. Actions that add a new text (attribute, comment, free text,
 * condition, uncertainty, name) instead mark their message as not to be recorded, process it, and
 * only then open an in-place editor on the element it created. Divider actions find their divider
 * by hit-testing the model at a click point. Copy/paste, shrinking and dialogs go to managers and
 * dialogs reached through SeeMeContextFactory.getContext() or GUIHelper.
 */
package seeme.canvas.editor;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

import seeme.canvas.ILinkChanger;
import seeme.canvas.InPlaceEditor;
import seeme.canvas.event.Controller;
import seeme.canvas.event.DocMouseEvent;
import seeme.canvas.event.KeyTracker;
import seeme.canvas.event.TrackerUtils;
import seeme.canvas.tools.Transformation;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.BECardinalityCreateMessage;
import seeme.controller.message.CreateAttributeMessage;
import seeme.controller.message.DeleteWithoutChildsMessage;
import seeme.controller.message.HideAttributesMessage;
import seeme.controller.message.HideCommentsMessage;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.HideElementsMessage;
import seeme.controller.message.HideRelationsMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.controller.message.ShowAttributesMessage;
import seeme.controller.message.ShowCommentsMessage;
import seeme.controller.message.ShowElementMessage;
import seeme.controller.message.UnhideRelationsMessage;
import seeme.controller.message.UnhideSubelementsMessage;
import seeme.gui.GUIHelper;
import seeme.gui.props.PropsDialog;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.utils.builder.BuilderUtil;
import seeme.system.SeeMeContextFactory;

/**
 * Acts only as a namespace: it holds a logger and the static nested action classes, and has no
 * instance state of its own.
 */
public class SeeMeSwingActions {
	/**
	 * Used only by AttributePopupAction, to log a specification text that fails to parse.
	 */
	private static final Logger LOGGER = Logger.getLogger(SeeMeSwingActions.class);

	/**
	 * Adds a point to the divider under the popup position, working in document coordinates.
	 */
	public static class AddNewDividerSegmentAction extends AbstractUIAction {
		private static final long serialVersionUID = 3028040352159510516L;

		public AddNewDividerSegmentAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("dividerContextNewPoint"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// The view's transformation converts each axis on its own. The same converted point is
			// used both to find the divider and as the new segment point, so the hit test and the
			// inserted point always agree.
			Transformation t = SeeMeContextFactory.getContext().getMainView().getTransformation();
			Point2D.Double point = new Point2D.Double(t.toDocument(aCtx.getPoint().x), t.toDocument(aCtx.getPoint().y));
			// The message carries the divider found at the document point, together with that same
			// point's x and y.
			IMessage message = aCtx.getModel().getMessageFactory().createAddDividerSegmentMessage(aCtx.getModel().getHitDivider(point), point.x, point.y);
			getMessageController(aCtx).process(message);
			// The undo step is recorded after processing, so it captures the model with the new
			// segment.
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * The action's label doubles as the snapshot key, so one instance is built per snapshot name.
	 */
	public static class AddSnapshotAction extends AbstractUIAction {
		private static final long serialVersionUID = 143485166108407132L;

		public AddSnapshotAction(UIContext ctx, String snapshotName) {
			super(ctx, snapshotName);
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// The name is read back from the NAME property when the action fires, so a later
			// putValue on NAME changes which snapshot is restored.
			String snapshotName = (String) getValue(AbstractAction.NAME);
			// An unknown name does nothing. A known one is restored and then repainted, so the
			// canvas shows the restored state.
			if (aCtx.getModel().exists(snapshotName)) {
				aCtx.getModel().restoreSnapshot(snapshotName);
				aCtx.getModel().repaint();
			}
		}
	}

	/**
	 * Inserts a waypoint on the context element at the invoking click's x and y, then records one
	 * undo step.
	 */
	public static class AddWayPointAction extends AbstractUIAction {
		private static final long serialVersionUID = 136425774679519753L;

		public AddWayPointAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("addWayPoint"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = aCtx.getModel().getMessageFactory().createCreateRelationWaypointMessage(aCtx.getElement(), aCtx.getInvokingClick().getX(), aCtx.getInvokingClick().getY());
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Creates a new attribute on the context element at the click and opens an in-place editor on
	 * it.
	 */
	public static class AttributePopupAction extends AbstractUIAction {
		private static final long serialVersionUID = -4193935362059805067L;

		public AttributePopupAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("Attribute"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			try {
				// The localized placeholder gets a trailing colon, e.g. a label "X" becomes "X:".
				// That text is both parsed into a specification and passed to the message as its
				// text.
				String newAttr = SeeMeResourceGrabber.getText("attributeDialog.newAttribute").concat(":");
				// createSpecification can throw AttributeParsingException. In that case no message
				// is sent, no editor opens, and only a warning is logged.
				Specifing spec = aCtx.getElement().getAttributeComponent().createSpecification(newAttr);
				IMessage message = new CreateAttributeMessage(aCtx.getElement(), aCtx.getInvokingClick().getX(), aCtx.getInvokingClick().getY(), spec, newAttr,
					null, 0 /* left */);
				// The message is not recorded and no undo step is made here. It is processed
				// before the editor opens, so the display being edited already belongs to the
				// element.
				message.setShallBeRecorded(false);
				// Processed through the element's own model controller, not through
				// getMessageController(aCtx).
				aCtx.getElement().getModel().getMessageController().process(message);
				InPlaceEditor.createInPlaceEditorForNewElement(spec.getDisplay());
			} catch (AttributeParsingException e1) {
				LOGGER.warn(e1, e1);
			}
		}
	}

	/**
	 * Sets the context element's cardinality to the text of the menu label, one instance per
	 * cardinality choice.
	 */
	public static class CardinalityChangeAction extends AbstractUIAction {
		private static final long serialVersionUID = -7202618701021692922L;

		/**
		 * Holds the same string as the label, so the cardinality sent does not depend on the NAME
		 * property later.
		 */
		private final String itsName;

		public CardinalityChangeAction(UIContext aCtx, String aName) {
			super(aCtx, aName);
			itsName = aName;
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			cardinalityChanged(itsName, aCtx);
		}

		/**
		 * Processes one BECardinalityCreateMessage for the context element, then records one undo
		 * step.
		 */
		private void cardinalityChanged(String card, UIContext aCtx) {
			IMessage message = new BECardinalityCreateMessage(aCtx.getElement(), card);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}

	}

	/**
	 * Menu entry for the end-side cardinality; the label string is the value handed on.
	 */
	public static class CardinalityChangedEndAction extends AbstractUIAction {
		private static final long serialVersionUID = -8696887052422046880L;
		/**
		 * Copy of the label, captured at construction.
		 */
		private final String itsName;

		public CardinalityChangedEndAction(UIContext aCtx, String aName) {
			super(aCtx, aName);
			itsName = aName;
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// cardinalityChangedEnd takes the context first and the stored name second, the
			// reverse of the private helper in CardinalityChangeAction.
			cardinalityChangedEnd(aCtx, itsName);
		}
	}

	/**
	 * Menu entry for the start-side cardinality; the label string is the value handed on.
	 */
	public static class CardinalityChangedStartAction extends AbstractUIAction {
		private static final long serialVersionUID = 2221342451853822821L;

		private final String itsName;

		public CardinalityChangedStartAction(UIContext aCtx, String aName) {
			super(aCtx, aName);
			itsName = aName;
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Same argument order as the end variant: context first, stored name second.
			cardinalityChangedStart(aCtx, itsName);
		}
	}

	/**
	 * Opens the shared simple cardinality dialog at the invoking click.
	 */
	public static class CardinalityPopupAction extends AbstractUIAction {
		private static final long serialVersionUID = -7965726628755616109L;

		public CardinalityPopupAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("editCardinality"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// A text container is not the target itself; its parent is passed instead, so the
			// dialog edits the element the text hangs on. Any other element is passed as it is.
			if (ElementTypes.isTextContainer(aCtx.getElement()))
				GUIHelper.getSimpleCardinalityDialog().display(aCtx.getElement().getParent(), aCtx.getInvokingClick());
			else
				GUIHelper.getSimpleCardinalityDialog().display(aCtx.getElement(), aCtx.getInvokingClick());

		}
	}

	/**
	 * Opens the cardinality dialog for one end of a relation. The context element must be a
	 * Relation or the cast fails.
	 */
	public static class RelationCardinalityPopupAction extends AbstractUIAction {
		private static final long serialVersionUID = -7965726628755616109L;
		/**
		 * Anchor selector. For example, 0 picks anchor point 1, while 1 or -1 both pick anchor
		 * point 2.
		 */
		int ap;

		public RelationCardinalityPopupAction(UIContext aCtx, int ap) {
			super(aCtx, SeeMeResourceGrabber.getText("editCardinality"));
			this.ap = ap;
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// 0 selects the first anchor point, anything else the second
			if (ap == 0)
				GUIHelper.getSimpleCardinalityDialog().display(((Relation) aCtx.getElement()).getAnchorPoint1(), aCtx.getInvokingClick());
			else
				GUIHelper.getSimpleCardinalityDialog().display(((Relation) aCtx.getElement()).getAnchorPoint2(), aCtx.getInvokingClick());
		}
	}

	/**
	 * Changes the connector of the context element to a type key fixed at construction.
	 */
	public static class ChangeConnectorAction extends AbstractUIAction {
		private static final long serialVersionUID = -62683197466851626L;
		/**
		 * Type key handed unchanged to createChangeConnectorMessage; the label is kept separately
		 * by the superclass.
		 */
		public final String ctype;
		
		public ChangeConnectorAction(UIContext ctx, String name, String ctype) {
			super(ctx, name);
			this.ctype= ctype;
		}
	
		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = aCtx.getModel().getMessageFactory().createChangeConnectorMessage(ctype,aCtx.getElement());
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	
	}
	
	/**
	 * Sends a change-direction message for the context element, which must be a Relation, and
	 * records one undo step.
	 */
	public static class ChangeRelationDirectionAction extends AbstractUIAction {
		private static final long serialVersionUID = 4427645055176737438L;

		public ChangeRelationDirectionAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("changeRelationDirection"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = aCtx.getModel().getMessageFactory().createChangeRelationDirectionMessage(((Relation) aCtx.getElement()));
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Retypes the context relation by passing the string key "AGGREGATIONRELATION" to the generic
	 * change-type factory method.
	 */
	public static class ChangeRelationTypeToAggregationAction extends AbstractUIAction {
		private static final long serialVersionUID = -7315442012369442886L;

		public ChangeRelationTypeToAggregationAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.AggregationRelation"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = aCtx.getModel().getMessageFactory().createChangeRelationTypeMessage((Relation) aCtx.getElement(), "AGGREGATIONRELATION");
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Unlike the aggregation, inheritance, meta and standard variants, this one uses its own
	 * factory method instead of a type key.
	 */
	public static class ChangeRelationTypeToDoubleAction extends AbstractUIAction {
		private static final long serialVersionUID = 3044480887484946764L;

		public ChangeRelationTypeToDoubleAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.DoubleRelation"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = aCtx.getModel().getMessageFactory().createChangeRelationTypeToDoppelRelationMessage((Relation) aCtx.getElement());
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Retypes the context relation with the key "INHERITANCERELATION" through the generic
	 * change-type message.
	 */
	public static class ChangeRelationTypeToInheritanceAction extends AbstractUIAction {
		private static final long serialVersionUID = 5165333868229023512L;

		public ChangeRelationTypeToInheritanceAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.InheritanceRelation"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = aCtx.getModel().getMessageFactory().createChangeRelationTypeMessage((Relation) aCtx.getElement(), "INHERITANCERELATION");
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Retypes the context relation with the key "METARELATION" through the generic change-type
	 * message.
	 */
	public static class ChangeRelationTypeToMetaAction extends AbstractUIAction {
		private static final long serialVersionUID = 3253057819523872897L;

		public ChangeRelationTypeToMetaAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.MetaRelation"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = aCtx.getModel().getMessageFactory().createChangeRelationTypeMessage((Relation) aCtx.getElement(), "METARELATION");
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Retypes the context relation with the key "STANDARDRELATION" through the generic change-type
	 * message.
	 */
	public static class ChangeRelationTypeToStandardAction extends AbstractUIAction {
		private static final long serialVersionUID = 384610249176510797L;

		public ChangeRelationTypeToStandardAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.Relation"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = aCtx.getModel().getMessageFactory().createChangeRelationTypeMessage((Relation) aCtx.getElement(), "STANDARDRELATION");
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Like the double variant, this uses a dedicated factory method rather than a type key.
	 */
	public static class ChangeRelationTypeToUnspecifiedAction extends AbstractUIAction {
		private static final long serialVersionUID = 5358888056530058872L;

		public ChangeRelationTypeToUnspecifiedAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.NoArrowRelation"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = aCtx.getModel().getMessageFactory().createChangeRelationTypeToUnspezRelationMessage((Relation) aCtx.getElement());
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Writes a vagueness symbol onto the context element, then records one undo step.
	 */
	public static class ChangeVaguenessAction extends AbstractUIAction {
		private static final long serialVersionUID = -6666016617955339057L;
		
		/**
		 * The symbol sent in the message; it may differ from the menu label.
		 */
		public final String symbol;
	
		/**
		 * Single-string form: the same text serves as both the menu label and the symbol.
		 */
		public ChangeVaguenessAction(UIContext ctx, String name_and_symbol) {
			super(ctx, name_and_symbol);
			symbol =name_and_symbol;
		}
	
		/**
		 * Two-string form: the label shown can differ from the symbol written into the model.
		 */
		public ChangeVaguenessAction(UIContext ctx, String name, String symbol) {
			super(ctx, name);
			this.symbol = symbol;
		}
	
		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = aCtx.getModel().getMessageFactory().createChangeVaguenessMessage(aCtx.getElement(), symbol);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	
	}

	/**
	 * Adds a new comment to the context element at the click, then opens an in-place editor on it.
	 */
	public static class CommentAction extends AbstractUIAction {
		private static final long serialVersionUID = -5705009858358168316L;

		public CommentAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Comment"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			String newComment = SeeMeResourceGrabber.getText("attributeDialog.newComment");
			IElementCreationMessage message = aCtx.getModel().getMessageFactory().createCreateNewCommentMessageWithAlignment(aCtx.getElement(), newComment,
				aCtx.getInvokingClick().getX(), aCtx.getInvokingClick().getY(), 0 /* left */, null);
			// Not recorded and no undo step. The created element is read from the message after
			// processing, so processing must come before getCreatedElement.
			message.setShallBeRecorded(false);
			aCtx.getElement().getModel().getMessageController().process(message);
			// The cast expects the created element to be a TextContainer.
			InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());
		}

	}

	/**
	 * Edits the context element's condition text, or creates one, choosing between three cases.
	 */
	public static class ConditionPopupAction extends AbstractUIAction {
		private static final long serialVersionUID = -4258359258313995364L;

		public ConditionPopupAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Case 1: a modifier that already has a condition gets an editor on that condition's
			// display.
			if (aCtx.getElement() instanceof IModifier && ((IModifier) aCtx.getElement()).hasCondition()) {
				InPlaceEditor.createInPlaceEditor(((IModifier) aCtx.getElement()).getCondition().getDisplay());
			} else {
				// Case 2: an element that is itself a TextContainer is edited directly. This
				// branch also covers a modifier without a condition that is a TextContainer.
				if (aCtx.getElement() instanceof TextContainer)
					InPlaceEditor.createInPlaceEditor((TextContainer) aCtx.getElement());
				else {
					// Case 3: create a condition with the localized placeholder at the click,
					// without recording it, then edit the created text.
					String text = SeeMeResourceGrabber.getText("attributeDialog.newCondition");
					IElementCreationMessage message = aCtx.getModel().getMessageFactory().createSetConditionMessage(aCtx.getElement(), text, null,
						aCtx.getInvokingClick().getX(), aCtx.getInvokingClick().getY(), 0 /* left */);
					message.setShallBeRecorded(false);
					aCtx.getElement().getModel().getMessageController().process(message);
					InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());
				}
			}
		}
	}

	/**
	 * Copies the model's selection into the copy/paste manager.
	 */
	public static class CopyAction extends AbstractUIAction {
		private static final long serialVersionUID = -6703830246885495400L;

		public CopyAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Copy"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			Model model = aCtx.getModel();
			Collection<Element> selEl = model.getAllSelectedElements();
			// An empty selection skips the copy, so the clipboard keeps what it held before. The
			// repaint runs either way.
			if (!selEl.isEmpty())
				SeeMeContextFactory.getContext().getCopyPasteManager().copy(model);
			aCtx.getModel().repaint();
		}
	}

	/**
	 * Copies the whole model's selection, then deletes it.
	 */
	public static class CutAction extends AbstractUIAction {
		private static final long serialVersionUID = 1472615180844191884L;

		public CutAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Cut"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent ev) {
			// The copy runs first so the clipboard is filled before deleteCurrentSelection removes
			// the elements. Unlike CopyAction, there is no empty-selection check.
			SeeMeContextFactory.getContext().getCopyPasteManager().copy(aCtx.getModel());
			KeyTracker.deleteCurrentSelection(aCtx.getModel());
		}
	}
	
	/**
	 * Deletes the current selection through KeyTracker, the same call CutAction makes after
	 * copying.
	 */
	public static class DeleteAction extends AbstractUIAction {
		private static final long serialVersionUID = 50974678171200937L;

		public DeleteAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Delete"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent ev) {
			KeyTracker.deleteCurrentSelection(aCtx.getModel());
		}
	}

	/**
	 * Deletes the selected elements through DeleteWithoutChildsMessage, then records one undo
	 * step.
	 */
	public static class DeleteWithoutChildsAction extends AbstractUIAction {
		private static final long serialVersionUID = 1902777706606561472L;

		public DeleteWithoutChildsAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("delete_WithoutChilds"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// The selection is copied into a separate list before deselectElements runs, so the
			// message holds exactly the elements selected at the click, whatever deselecting does
			// to the model's selection.
			ArrayList<Element> delElements = new ArrayList<Element>();
			delElements.addAll(aCtx.getModel().getAllSelectedElements());
			aCtx.getModel().deselectElements();
			IMessage message = new DeleteWithoutChildsMessage(delElements);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Sends a clear-connected message for the divider at the click, then records one undo step.
	 */
	public static class DividerClearConnectedAction extends AbstractUIAction {
		private static final long serialVersionUID = -9134382155705932371L;

		public DividerClearConnectedAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("dividerContextDisconnect"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Hit-tests with the raw invoking click point. AddNewDividerSegmentAction, by
			// contrast, converts its popup point to document coordinates first.
			IMessage message = aCtx.getModel().getMessageFactory().createDividerClearConnectedElements(
				aCtx.getModel().getHitDivider(aCtx.getInvokingClick().getPoint()));
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Builds its message from the whole model rather than from a hit divider, then records one
	 * undo step.
	 */
	public static class DividerConnectSelectionAction extends AbstractUIAction {
		private static final long serialVersionUID = -1527290800483963100L;

		public DividerConnectSelectionAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("dividerContextConnect"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = aCtx.getModel().getMessageFactory().createDividerConnectSelectedElements(aCtx.getModel());
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Sets whether the divider at the click is drawn on top.
	 */
	public static class DividerDrawOnTopAction extends AbstractUIAction {
		private static final long serialVersionUID = 9168833848776861475L;
		/**
		 * Forwarded as it is, so one instance exists per choice (true or false).
		 */
		private final boolean itsOnTop;

		public DividerDrawOnTopAction(UIContext aCtx, String aName, boolean onTop) {
			super(aCtx, aName);
			itsOnTop = onTop;
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = aCtx.getModel().getMessageFactory().createDividerDrawOnTopMessage(
				aCtx.getModel().getHitDivider(aCtx.getInvokingClick().getPoint()), itsOnTop);

			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Opens the divider format dialog for the model and the divider at the invoking click.
	 */
	public static class DividerPropertiesAction extends AbstractUIAction {
		private static final long serialVersionUID = 5037838298516891575L;

		public DividerPropertiesAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("dividerContextPrefs"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			GUIHelper.getDividerFormatDialog().display(aCtx.getModel(), aCtx.getModel().getHitDivider(aCtx.getInvokingClick().getPoint()));
		}
	}

	/**
	 * Selects the elements connected to the divider at the click.
	 */
	public static class DividerSelectConnectedAction extends AbstractUIAction {
		private static final long serialVersionUID = -6302623780097318038L;

		public DividerSelectConnectedAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("dividerSelectConnected"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			Divider hitDiv = aCtx.getModel().getHitDivider(aCtx.getInvokingClick().getPoint());
			// Replaces the selection directly on the model; no message is processed and no undo
			// step is recorded.
			aCtx.getModel().setSelectedElements(hitDiv.getConnectedElements());
		}
	}

	/**
	 * Asks the copy/paste manager to duplicate within the model, passing the click coordinates as
	 * the target position.
	 */
	public static class DuplicateAction extends AbstractUIAction {
		private static final long serialVersionUID = 4605049888822129357L;

		public DuplicateAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Duplicate"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			SeeMeContextFactory.getContext().getCopyPasteManager().duplicate(aCtx.getModel(), aCtx.getInvokingClick().getX(), aCtx.getInvokingClick().getY());
		}
	}

	/**
	 * Edits a text element, either as a link or as plain text.
	 */
	public static class EditTextAction extends AbstractUIAction {
		private static final long serialVersionUID = 6804263745719895450L;

		public EditTextAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("Attribute_editdirect"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// The context element must be a TextContainer; its specification key decides how it is
			// edited.
			Specifing spec = ((TextContainer) aCtx.getElement()).getSpecification();
			// Key "LINK" opens a link changer owned by the main frame at the click point. Any
			// other key opens the in-place editor.
			if (spec.getKey().equals("LINK")) {
				ILinkChanger linkChanger = GUIHelper.createLinkChanger(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame());
				linkChanger.modifyLink(aCtx.getElement(), aCtx.getInvokingClick().getPoint());
			} else {
				InPlaceEditor.createInPlaceEditor((TextContainer) aCtx.getElement());
			}
		}
	}

	/**
	 * Adds a free text with the localized placeholder at the click, using the same unrecorded
	 * create-then-edit sequence as CommentAction.
	 */
	public static class FreeTextAction extends AbstractUIAction {
		private static final long serialVersionUID = 8079474721391366428L;

		public FreeTextAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("freetext"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IElementCreationMessage message = aCtx.getModel().getMessageFactory().createCreateFreeTextMessageWithAlignment(aCtx.getElement(),
				SeeMeResourceGrabber.getText("attributeDialog.newFreetext"), aCtx.getInvokingClick().getX(), aCtx.getInvokingClick().getY(), 0 /* left */, null);
			message.setShallBeRecorded(false);
			aCtx.getElement().getModel().getMessageController().process(message);
			InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());
		}
	}

	/**
	 * Hides the attributes of the element picked by getHideableElement, then records one undo
	 * step.
	 */
	public static class HideAttribuesAction extends AbstractUIAction {
		private static final long serialVersionUID = 8092307885120183426L;
		/**
		 * Forwarded to HideAttributesMessage unchanged; it is the only difference between this
		 * class's instances.
		 */
		private final boolean itsAllLevels;

		public HideAttribuesAction(UIContext aCtx, String aName, boolean allLevels) {
			super(aCtx, aName);
			itsAllLevels = allLevels;
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = new HideAttributesMessage(getHideableElement(aCtx), itsAllLevels);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Hides comments of the hideable element, forwarding the allLevels flag, then records one undo
	 * step.
	 */
	public static class HideCommentsAction extends AbstractUIAction {
		private static final long serialVersionUID = -3496262778569658467L;

		private final boolean allLevels;

		public HideCommentsAction(UIContext ctx, String name, boolean allLevels) {
			super(ctx, name);
			this.allLevels = allLevels;
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = new HideCommentsMessage(getHideableElement(aCtx), allLevels);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}

	}

	/**
	 * Sends the whole selection with flag false. HideSelectedAction sends the same selection with
	 * true, so that flag alone tells the two apart.
	 */
	public static class HideNotSelectedAction extends AbstractUIAction {
		private static final long serialVersionUID = 5796664602201985461L;

		public HideNotSelectedAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = new HideElementsMessage(aCtx.getModel().getAllSelectedElements(), false);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Hides relations of the hideable element; the two flags give up to four menu variants from
	 * one class.
	 */
	public static class HideRelationsXYAction extends AbstractUIAction {
		private static final long serialVersionUID = -5723505816474688170L;

		/**
		 * Both flags are forwarded unchanged to HideRelationsMessage.
		 */
		private final boolean allLevels;
		private final boolean withAP;

		public HideRelationsXYAction(UIContext ctx, String name, boolean allLevels, boolean withAP) {
			super(ctx, name);
			this.allLevels = allLevels;
			this.withAP = withAP;
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			Element el = getHideableElement(aCtx);
			IMessage message = new HideRelationsMessage(el, allLevels, withAP);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}

	}

	/**
	 * Sends the whole selection with flag true in one HideElementsMessage, then records one undo
	 * step.
	 */
	public static class HideSelectedAction extends AbstractUIAction {
		private static final long serialVersionUID = -872020564228664562L;

		public HideSelectedAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = new HideElementsMessage(aCtx.getModel().getAllSelectedElements(), true);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Hides the single element picked by getHideableElement with one message and one undo step.
	 */
	public static class HideThisAction extends AbstractUIAction {
		private static final long serialVersionUID = 7044200818701788681L;

		public HideThisAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			Element el = getHideableElement(aCtx);
			IMessage message = new HideElementMessage(el);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Sends only a HideElementMessage for the hideable element; no relation message is sent.
	 */
	public static class HideThisWithoutRelationAction extends AbstractUIAction {
		private static final long serialVersionUID = -5060087785627009930L;

		public HideThisWithoutRelationAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			Element el = getHideableElement(aCtx);

			IMessage message = new HideElementMessage(el);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Hides the hideable element's relations and then the element itself.
	 */
	public static class HideThisWithRelationsAction extends AbstractUIAction {
		private static final long serialVersionUID = 2920289649714175227L;

		public HideThisWithRelationsAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			Element el = getHideableElement(aCtx);
			// Relations are hidden first, with allLevels false and withAP true, then the element.
			// createUndoStep is called once, after both messages.
			IMessage message = new HideRelationsMessage(el, false, true);
			getMessageController(aCtx).process(message);
			message = new HideElementMessage(el);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Adds a vagueness mousehole to the element found under the click.
	 */
	public static class MouseholeAction extends AbstractUIAction {
		private static final long serialVersionUID = -2676775792011862938L;

		public MouseholeAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.Mousehole"));
			// Disabled at construction when the context element is already a vagueness mousehole.
			if (ElementTypes.isVaguenessMousehole(aCtx.getElement())) {
				this.setEnabled(false);
			}
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			Element hitElement = null;
			// Hit-tests the click against elements of the VAGUENESSMOUSEHOLE element set. An empty
			// result leaves the model unchanged.
			List<Element> hitElements = aCtx.getModel().getAllElementOnTarget(aCtx.getInvokingClick().getX(), aCtx.getInvokingClick().getY(),
				ElementSet.getElementSet("VAGUENESSMOUSEHOLE"));
			if (hitElements.size() > 0) {
				// Only the first hit is used; any others at the same point are ignored.
				hitElement = (Element) hitElements.get(0);
				// An element that already has vagueness is skipped, with no message and no undo
				// step.
				if (!hitElement.hasVagueness()) {
					IMessage message = aCtx.getModel().getMessageFactory().createCreateVaguenessMouseholeMessage(hitElement, "");
					getMessageController(aCtx).process(message);
					SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
				}
			}
		}
	}

	/**
	 * Edits the context element's name, creating a default name first when it has none.
	 */
	public static class NamePopupAction extends AbstractUIAction {
		private static final long serialVersionUID = 1968524773578203267L;

		public NamePopupAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("Name"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// An existing name is edited in place through its display, and nothing is created.
			if (aCtx.getElement().hasName()) {
				InPlaceEditor.createInPlaceEditor(aCtx.getElement().getName().getDisplay());
			} else {
				int alignment = 0; // 0 ... left
				// Roles get alignment 1 instead of left.
				if (ElementTypes.isRole(aCtx.getElement()))
					alignment = 1;
				// BuilderUtil supplies the default text. The message is not recorded and is
				// processed before any editor opens.
				SetNameMessageWithAlignment message = new SetNameMessageWithAlignment(aCtx.getElement(), true, BuilderUtil.getDefaultName(aCtx.getElement()), alignment,
					null, false);
				message.setShallBeRecorded(false);
				aCtx.getElement().getModel().getMessageController().process(message);
				// getName() is read again after processing, because the editor needs the name that
				// the message just created.
				InPlaceEditor.createInPlaceEditorForNewElement(aCtx.getElement().getName().getDisplay());
			}
		}

	}

	/**
	 * Opens the link changer for the context element at the click, with the main frame as its
	 * owner.
	 */
	public static class NewLinkPopupAction extends AbstractUIAction {
		private static final long serialVersionUID = 5899876061398606711L;

		public NewLinkPopupAction(UIContext aCtx, String aName) {
			super(aCtx, aName);
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			ILinkChanger linkChanger = GUIHelper.createLinkChanger(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame());
			linkChanger.modifyLink(aCtx.getElement(), aCtx.getInvokingClick().getPoint());
		}
	}

	/**
	 * A 'null'-action to show dummy entries
	 */
	public static class NullAction extends AbstractUIAction {
		private static final long serialVersionUID = 2761789630779612940L;

		/**
		 * setEnabled(false) keeps the dummy entry visible but not selectable.
		 */
		public NullAction(UIContext ctx, String name) {
			super(ctx, name);
			setEnabled(false);
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {}
	}

	/**
	 * Pastes the clipboard into the model at the invoking click.
	 */
	public static class PasteAction extends AbstractUIAction {
		private static final long serialVersionUID = 6757473952091384969L;

		public PasteAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Paste"));
			// Enabled state is computed once, from whether the clipboard is loaded when the action
			// is built.
			this.setEnabled(SeeMeContextFactory.getContext().getCopyPasteManager().isClipboardLoaded());
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			SeeMeContextFactory.getContext().getCopyPasteManager().paste(aCtx.getModel(), aCtx.getInvokingClick().getX(), aCtx.getInvokingClick().getY());
		}
	}

	/**
	 * Shows the shared properties dialog for the context element.
	 */
	public static class PropertiesAction extends AbstractUIAction {
		private static final long serialVersionUID = -4786968336512461154L;

		public PropertiesAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("Properties"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			PropsDialog propsDialog = GUIHelper.getPropsDialog();
			propsDialog.showPropertiesFor(aCtx.getElement());
		}
	}

	/**
	 * Starts segment creation at the popup position by going through the mouse-tracking helper.
	 */
	public static class SegmentationAction extends AbstractUIAction {
		private static final long serialVersionUID = -1473274596102118411L;

		public SegmentationAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.Segmentierung"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// create a MouseEvent from the popup position for TrackerUtils
			MouseEvent me = new MouseEvent(aCtx.getCanvas(), 0, 0L, 0, (int) aCtx.getPoint().getX(), (int) aCtx.getPoint().getY(), 1, true);
			// Wrapped with canvas and model so that TrackerUtils.createSegment can work on it
			// together with the global controller.
			DocMouseEvent event = new DocMouseEvent(me, aCtx.getCanvas(), aCtx.getModel());
			Controller controller = SeeMeContextFactory.getContext().getController();
			TrackerUtils.createSegment(event, controller);
		}
	}

	/**
	 * Shows the attributes of the hideable element, forwarding the same kind of all-levels flag
	 * that HideAttribuesAction uses.
	 */
	public static class ShowAttributesAction extends AbstractUIAction {
		private static final long serialVersionUID = 7699031624974919952L;
		private final boolean itsAllLevels;

		public ShowAttributesAction(UIContext aCtx, String aName, boolean allLevels) {
			super(aCtx, aName);
			itsAllLevels = allLevels;
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = new ShowAttributesMessage(getHideableElement(aCtx), itsAllLevels);
			getMessageController(aCtx).process(message);
		}
	}

	/**
	 * Shows comments of the hideable element with the allLevels flag, then records one undo step.
	 */
	public static class ShowCommentsAction extends AbstractUIAction {
		private static final long serialVersionUID = -4243862299237752438L;

		private final boolean allLevels;

		public ShowCommentsAction(UIContext ctx, String name, boolean allLevels) {
			super(ctx, name);
			this.allLevels = allLevels;
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = new ShowCommentsMessage(getHideableElement(aCtx), allLevels);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Menu entry that shows one specific element, labelled with a readable description built in
	 * the constructor.
	 */
	public static class ShowElementAction extends AbstractUIAction {
		private static final long serialVersionUID = 8614882404114446855L;
		/**
		 * The element to show. name_ is both the final label and the text sent in the message.
		 */
		Element element_;
		String name_;

		public ShowElementAction(UIContext ctx, Element e) {
			// super first receives e.toString(), which putValue replaces at the end; e must not be
			// null.
			super(ctx, e.toString());
			this.element_ = e;
			// Basic elements use their name's value, or their type when they have no name.
			if (ElementTypes.isBasicElement(e)) {
				if (e.hasName())
					name_ = e.getName().getValue();
				else
					name_ = e.getType();
			} else if (ElementTypes.isTextContainer(e)) {
				TextContainer t = (TextContainer) e;
				Specifing s = t.getSpecification();
				// Text containers give their type in brackets followed by their text, e.g. type T
				// with text abc gives "[T]abc".
				name_ = "[" + s.getType() + "]" + s.getText();
			} else if (e instanceof IModifier) {
				IModifier m = (IModifier) e;
				// Modifiers join condition and uncertainty texts with "|", e.g. "c|u". If only one
				// is present its text stands alone, and if neither is present the localized
				// BASICMODIFIER label is used.
				StringBuilder sb = new StringBuilder();
				if (m.hasCondition())
					sb.append(m.getCondition().getText());
				if (m.hasUncertainty()) {
					if (m.hasCondition())
						sb.append("|");
					sb.append(m.getUncertainty().getText());
				}
				if (sb.length() == 0)
					sb.append(SeeMeResourceGrabber.getText("BASICMODIFIER"));
				name_ = sb.toString();
			} else
				name_ = e.getType();
			// Overwrites the provisional label given to super with the description built above.
			putValue(AbstractAction.NAME, name_);
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = new ShowElementMessage(element_, name_);
			// Processed through the model's controller, then one undo step is recorded.
			aCtx.getModel().getMessageController().process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}

	}

	/**
	 * Sends a show-link message for the context element and records one undo step.
	 */
	public static class ShowLinkAction extends AbstractUIAction {
		private static final long serialVersionUID = -1327864613015729786L;

		public ShowLinkAction(UIContext aCtx, String aName) {
			super(aCtx, aName);
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = aCtx.getModel().getMessageFactory().createShowLinkMessage(aCtx.getElement());
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Marks the context element as manually free to shrink, then reruns the shrinking.
	 */
	public static class Shrink_AddToManualAction extends AbstractUIAction {
		private static final long serialVersionUID = 5511036735785908577L;

		public Shrink_AddToManualAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("shrinkerContextAllow"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			Model model = aCtx.getModel();
			model.getShrinkManager().addManualFreeToShrinkElement(aCtx.getElement());
			// expandAllAndShrink recomputes after the change and a repaint follows. None of the
			// three shrink actions sends a message or records an undo step.
			model.getShrinkManager().expandAllAndShrink();
			aCtx.getModel().repaint();
		}

	}

	/**
	 * Sets whether shrinking keeps the center, then reruns the shrinking and repaints.
	 */
	public static class Shrink_KeepCenterAction extends AbstractUIAction {
		private static final long serialVersionUID = -5606440109099761810L;

		/**
		 * Passed to setKeepCenter as it is; one instance exists per choice.
		 */
		private final boolean itsKeep;

		public Shrink_KeepCenterAction(UIContext aCtx, String aName, boolean keep) {
			super(aCtx, aName);
			itsKeep = keep;
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			Model model = aCtx.getModel();
			model.getShrinkManager().setKeepCenter(itsKeep);
			model.getShrinkManager().expandAllAndShrink();
			aCtx.getModel().repaint();
		}

	}

	/**
	 * Removes the context element from the manually shrinkable set, then reruns the shrinking and
	 * repaints.
	 */
	public static class Shrink_RemoveFromManualAction extends AbstractUIAction {
		private static final long serialVersionUID = 4709624143971299378L;

		public Shrink_RemoveFromManualAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("shrinkerContextForbid"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			Model model = aCtx.getModel();
			model.getShrinkManager().removeManualFreeToShrinkElement(aCtx.getElement());
			model.getShrinkManager().expandAllAndShrink();
			aCtx.getModel().repaint();
		}

	}

	/**
	 * Edits or creates the uncertainty text, using the same three cases as ConditionPopupAction.
	 */
	public static class UncertaintyAction extends AbstractUIAction {
		private static final long serialVersionUID = -5829464361816589764L;

		public UncertaintyAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Case 1: a modifier that already has an uncertainty is edited through that
			// uncertainty's display.
			if (aCtx.getElement() instanceof IModifier && ((IModifier) aCtx.getElement()).hasUncertainty()) {
				InPlaceEditor.createInPlaceEditor(((IModifier) aCtx.getElement()).getUncertainty().getDisplay());
			} else {
				// Case 2: an element that is itself a TextContainer is edited directly.
				if (aCtx.getElement() instanceof TextContainer) {
					InPlaceEditor.createInPlaceEditor((TextContainer) aCtx.getElement());
				} else {
					// Case 3: a new uncertainty with the localized placeholder is created at the
					// click, not recorded, and then edited.
					String text = SeeMeResourceGrabber.getText("attributeDialog.newUncertainty");
					IElementCreationMessage message = aCtx.getModel().getMessageFactory().createSetUncertaintyMessage(aCtx.getElement(), text, null,
						aCtx.getInvokingClick().getX(), aCtx.getInvokingClick().getY(), false, 0 /* left */);
					message.setShallBeRecorded(false);
					aCtx.getElement().getModel().getMessageController().process(message);
					InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());
				}
			}
		}
	}

	/**
	 * Unhides sub-elements of the hideable element with flag true, then records one undo step.
	 */
	public static class UnhideAllAction extends AbstractUIAction {
		private static final long serialVersionUID = 8847172316277393172L;

		public UnhideAllAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("unhideAll"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = new UnhideSubelementsMessage(getHideableElement(aCtx), true);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * The flag false is the only difference from UnhideAllAction, which passes true.
	 */
	public static class UnhideNextAction extends AbstractUIAction {
		private static final long serialVersionUID = 216632577203061998L;

		public UnhideNextAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("unhideNextSub"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = new UnhideSubelementsMessage(getHideableElement(aCtx), false);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Mirrors HideRelationsXYAction, forwarding the same pair of flags to UnhideRelationsMessage.
	 */
	public static class UnhideRelationsAction extends AbstractUIAction {
		private static final long serialVersionUID = 4094645668805623551L;

		private final boolean itsAllLevels;
		private final boolean itsWithAP;

		public UnhideRelationsAction(UIContext aCtx, String name, boolean allLevels, boolean withAP) {
			super(aCtx, name);
			itsAllLevels = allLevels;
			itsWithAP = withAP;
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			Element el = getHideableElement(aCtx);
			IMessage message = new UnhideRelationsMessage(el, itsAllLevels, itsWithAP);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * The context element must be a SubstitutionRelation or the cast fails; processing is followed
	 * by one undo step.
	 */
	public static class UnsubstituteRelationAction extends AbstractUIAction {
		private static final long serialVersionUID = 8692659317444345798L;

		public UnsubstituteRelationAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.RelDisConnect"));
		}

		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = aCtx.getModel().getMessageFactory().createUnsubstituteSubstRelationMessage((SubstitutionRelation) aCtx.getElement());
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

}

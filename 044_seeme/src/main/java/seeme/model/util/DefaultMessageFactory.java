/*
 * Turns controller requests into message objects. Each method forwards its arguments unchanged to
 * the constructor of one message class and returns the new instance, and the factory holds no
 * state of its own. Methods whose result is typed IElementCreationMessage mostly take an x and y
 * position as well; the rest return plain IMessage. Only the relation-type method chooses between
 * classes, and two methods cast their argument to a narrower model type, which fails at runtime if
 * the caller passes the wrong kind.
 */
package seeme.model.util;

import java.util.List;

import seeme.commons.message.IMessage;
import seeme.controller.message.AddDividerSegmentMessage;
import seeme.controller.message.ChangeAttributeMessage;
import seeme.controller.message.ChangeCommentMessageWithAlignment;
import seeme.controller.message.ChangeConnectorMessage;
import seeme.controller.message.ChangeFreeTextMessageWithAlignment;
import seeme.controller.message.ChangeRelationDirectionMessage;
import seeme.controller.message.ChangeRelationTypeToAggregRelationMessage;
import seeme.controller.message.ChangeRelationTypeToDoppelRelationMessage;
import seeme.controller.message.ChangeRelationTypeToMetaRelationMessage;
import seeme.controller.message.ChangeRelationTypeToStandardRelationMessage;
import seeme.controller.message.ChangeRelationTypeToUnspezRelationMessage;
import seeme.controller.message.ChangeRelationTypeToVererbRelationMessage;
import seeme.controller.message.ChangeVaguenessMessage;
import seeme.controller.message.CreateConnectorMessage;
import seeme.controller.message.CreateDividerMessage;
import seeme.controller.message.CreateEntityOnRelationMessage;
import seeme.controller.message.CreateFreeTextMessageWithAlignment;
import seeme.controller.message.CreateNewCommentMessageWithAlignment;
import seeme.controller.message.CreateRelationWaypointMessage;
import seeme.controller.message.CreateVaguenessMouseholeMessage;
import seeme.controller.message.DeleteElementsMessage;
import seeme.controller.message.DividerClearConnectedElements;
import seeme.controller.message.DividerConnectSelectedElements;
import seeme.controller.message.DividerDrawOnTopMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.IMessageFactory;
import seeme.controller.message.MoveAnchorPointToPositionMessage;
import seeme.controller.message.RelEndCardinalityCreateMessage;
import seeme.controller.message.RelStartCardinalityCreateMessage;
import seeme.controller.message.SetConditionMessage;
import seeme.controller.message.SetDividerSegmentsPositionMessage;
import seeme.controller.message.SetUncertaintyMessage;
import seeme.controller.message.ShowLinkMessage;
import seeme.controller.message.ShowNextSnapshotMessage;
import seeme.controller.message.ShowPreviousSnapshotMessage;
import seeme.controller.message.SubstitutionRelationMessage;
import seeme.controller.message.TextFormatValue;
import seeme.controller.message.UnsubstituteSubstRelationMessage;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.SubstitutionRelation;

public class DefaultMessageFactory implements IMessageFactory {

	@Override
	public IMessage createSubstitutionRelationMessage(Element firstE, Element secondE) {
		return new SubstitutionRelationMessage(firstE, secondE);
	}

	/**
	 * The cast to SubstitutionRelation is unchecked, so passing any other Relation throws
	 * ClassCastException here, before any message exists.
	 */
	@Override
	public IMessage createUnsubstituteSubstRelationMessage(Relation element) {
		return new UnsubstituteSubstRelationMessage((SubstitutionRelation) element);
	}

	/**
	 * The Doppel and Unspez changes have their own methods, because the type-string method below
	 * has no branch for either of them.
	 */
	@Override
	public IMessage createChangeRelationTypeToDoppelRelationMessage(Relation selected) {
		return new ChangeRelationTypeToDoppelRelationMessage(selected);
	}

	@Override
	public IMessage createChangeRelationTypeToUnspezRelationMessage(Relation selected) {
		return new ChangeRelationTypeToUnspezRelationMessage(selected);
	}

	/**
	 * Chooses the message class by exact, case-sensitive match on aNewType. For example,
	 * "METARELATION" yields a ChangeRelationTypeToMetaRelationMessage, while "MetaRelation", an
	 * unknown name or null matches no branch.
	 */
	@Override
	public IMessage createChangeRelationTypeMessage(Relation selected, String aNewType) {
		// Calling equals on the literal keeps a null aNewType from throwing NullPointerException,
		// so null falls through to the final else.
		if ("INHERITANCERELATION".equals(aNewType)) {
			return new ChangeRelationTypeToVererbRelationMessage(selected);
		} else if ("AGGREGATIONRELATION".equals(aNewType)) {
			return new ChangeRelationTypeToAggregRelationMessage(selected);
		} else if ("METARELATION".equals(aNewType)) {
			return new ChangeRelationTypeToMetaRelationMessage(selected);
		} else if ("STANDARDRELATION".equals(aNewType)) {
			return new ChangeRelationTypeToStandardRelationMessage(selected);
		} else {
			// Any other string, including null, ends in an IllegalArgumentException with no
			// message, so callers must pass one of the four names above.
			throw new IllegalArgumentException();
		}
	}

	@Override
	public IMessage createChangeRelationDirectionMessage(Relation relation) {
		return new ChangeRelationDirectionMessage(relation);
	}

	@Override
	public IMessage createMoveAnchorPointToPositionMessage(Element element, double x, double y) {
		return new MoveAnchorPointToPositionMessage(element, x, y);
	}

	/**
	 * The connector type string is handed on unchecked, together with the creation position.
	 */
	@Override
	public IElementCreationMessage createCreateConnectorMessage(String type, double x, double y) {
		return new CreateConnectorMessage(type, x, y);
	}

	/**
	 * The list of creation points and the int type go to the message as given; this method does
	 * not check their size or values.
	 */
	@Override
	public IMessage createCreateDividerMessage(List<Double> creationPoints,
			Model model, int type) {
		return new CreateDividerMessage(creationPoints, model, type);
	}

	/**
	 * Four parallel coordinate lists are passed through. Nothing here checks that they have equal
	 * lengths, so keeping them aligned is up to the caller.
	 */
	@Override
	public IMessage createSetDividerSegmentsPositionMessage(Model model, List<Double> x1Pos, List<Double> y1Pos, List<Double> x2Pos, List<Double> y2Pos) {
		return new SetDividerSegmentsPositionMessage(model, x1Pos, y1Pos, x2Pos, y2Pos);
	}

	/**
	 * Entity-on-relation and waypoint creation both take the parent element plus a position.
	 */
	@Override
	public IElementCreationMessage createCreateEntityOnRelationMessage(Element parent, double x, double y) {
		return new CreateEntityOnRelationMessage(parent, x, y);
	}

	/**
	 * Start and end cardinalities use separate message classes, and the cardinality text is passed
	 * on unchecked.
	 */
	@Override
	public IMessage createRelStartCardinalityCreateMessage(Element element, String card) {
		return new RelStartCardinalityCreateMessage(element, card);
	}

	@Override
	public IMessage createRelEndCardinalityCreateMessage(Element element, String card) {
		return new RelEndCardinalityCreateMessage(element, card);
	}

	/**
	 * An empty or null list is forwarded as it is, with no check made here.
	 */
	@Override
	public IMessage createDeleteElementsMessage(List<Element> elements) {
		return new DeleteElementsMessage(elements);
	}

	/**
	 * Unlike the other creation methods, this one takes no position, only the parent and the text.
	 */
	@Override
	public IElementCreationMessage createCreateVaguenessMouseholeMessage(Element parent, String vtext) {
		return new CreateVaguenessMouseholeMessage(parent, vtext);
	}

	@Override
	public IMessage createChangeConnectorMessage(String ctype, Element element) {
		return new ChangeConnectorMessage(ctype, element);
	}

	@Override
	public IElementCreationMessage createCreateRelationWaypointMessage(Element parent, double x, double y) {
		return new CreateRelationWaypointMessage(parent, x, y);
	}

	/**
	 * The divider edits take the Divider itself, whereas connecting selected elements works from
	 * the whole Model.
	 */
	@Override
	public IMessage createAddDividerSegmentMessage(Divider div, double x, double y) {
		return new AddDividerSegmentMessage(div, x, y);
	}

	@Override
	public IMessage createDividerClearConnectedElements(Divider div) {
		return new DividerClearConnectedElements(div);
	}

	@Override
	public IMessage createDividerDrawOnTopMessage(Divider div, boolean drawOnTop) {
		return new DividerDrawOnTopMessage(div, drawOnTop);
	}

	@Override
	public IMessage createDividerConnectSelectedElements(Model model) {
		return new DividerConnectSelectedElements(model);
	}

	/**
	 * Condition and uncertainty messages carry the same text, format, position and alignment
	 * values; the uncertainty message adds the autosize flag.
	 */
	@Override
	public IElementCreationMessage createSetConditionMessage(Element parent, String value, TextFormatValue tfv, double x, double y, int fontAlignment) {
		return new SetConditionMessage(parent, value, tfv, x, y, fontAlignment);
	}

	@Override
	public IElementCreationMessage createSetUncertaintyMessage(Element parent, String value, TextFormatValue tfv, double x, double y, boolean autosize, int fontAlignment) {
		return new SetUncertaintyMessage(parent, value, tfv, x, y, autosize, fontAlignment);
	}

	@Override
	public IMessage createChangeAttributeMessage(Element container, String text, TextFormatValue tfv, int fontAlignment, boolean keyVisible) {
		return new ChangeAttributeMessage(container, text, tfv, fontAlignment, keyVisible);
	}

	/**
	 * Accepts any Element but casts it to CommentContainer, so passing a non-comment element
	 * throws ClassCastException when the message is built.
	 */
	@Override
	public IMessage createChangeCommentMessageWithAlignment(Element commentContainer, String comment, int fontAlignment, TextFormatValue tfv) {
		return new ChangeCommentMessageWithAlignment((CommentContainer) commentContainer, comment, fontAlignment, tfv);
	}

	@Override
	public IElementCreationMessage createCreateNewCommentMessageWithAlignment(Element parent, String commenttext, double x, double y, int fontAlignment, TextFormatValue tfv) {
		return new CreateNewCommentMessageWithAlignment(parent, commenttext, x, y, fontAlignment, tfv);
	}

	/**
	 * Free-text changes take a plain Element with no cast, unlike the comment change above.
	 */
	@Override
	public IMessage createChangeFreeTextMessageWithAlignment(Element element, String text, int fontAlignment, TextFormatValue tfv) {
		return new ChangeFreeTextMessageWithAlignment(element, text, fontAlignment, tfv);
	}

	@Override
	public IMessage createChangeVaguenessMessage(Element element, String vtext) {
		return new ChangeVaguenessMessage(element, vtext);
	}

	@Override
	public IElementCreationMessage createCreateFreeTextMessageWithAlignment(Element element, String text, double X, double Y, int fontAlignment, TextFormatValue tfv) {
		return new CreateFreeTextMessageWithAlignment(element, text, X, Y, fontAlignment, tfv);
	}

	/**
	 * Snapshot navigation messages take no arguments, so which snapshot to show is not decided by
	 * this factory.
	 */
	@Override
	public IMessage createShowNextSnapshotMessage() {
		return new ShowNextSnapshotMessage();
	}

	@Override
	public IMessage createShowPreviousSnapshotMessage() {
		return new ShowPreviousSnapshotMessage();
	}

	@Override
	public IMessage createShowLinkMessage(Element element) {
		return new ShowLinkMessage(element);
	}
	
}

/*
 * Declares one creation method per editing operation on the model, each returning the message
 * object for that operation. Operations that add an element return IElementCreationMessage, whose
 * getCreatedElement gives the new element or null; the others return a plain IMessage.
 */
package seeme.controller.message;

import java.util.List;

import seeme.commons.message.IMessage;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;

public interface IMessageFactory {

	/**
	 * Creates a message which changes/adds substitution relation of the given entity / attribute
	 * @param a entity / attribute
	 * @param b entity / attribute
	 * @return the created message
	 */
	IMessage createSubstitutionRelationMessage(Element a, Element b);

	/**
	 * Takes only the relation, so the message has to work from that relation alone.
	 */
	IMessage createUnsubstituteSubstRelationMessage(Relation r);

	/**
	 * Creates a message which changes the relationtype to a doppel relation
	 * @param r
	 * @return the created message
	 */
	IMessage createChangeRelationTypeToDoppelRelationMessage(Relation r);

	/**
	 * Works on the relation object itself, the same way the doppel relation variant does.
	 */
	IMessage createChangeRelationTypeToUnspezRelationMessage(Relation currentRelation);

	/**
	 * Unlike the two fixed variants above, the target relation type is given as a string.
	 */
	IMessage createChangeRelationTypeMessage(Relation relation, String type);

	/**
	 * Receives only the relation, so no target direction is passed in.
	 */
	IMessage createChangeRelationDirectionMessage(Relation r);

	/**
	 * The target position is given as absolute x and y values in double precision.
	 */
	IMessage createMoveAnchorPointToPositionMessage(Element curaAnchorpoint,
			double toX, double toY);

	/**
	 * Returns an IElementCreationMessage so the caller can fetch the new connector, or null,
	 * through getCreatedElement.
	 */
	IElementCreationMessage createCreateConnectorMessage(String type, double x, double y);

	/**
	 * The x positions come as a list together with the model and an int type.
	 */
	IMessage createCreateDividerMessage(List<Double> x, Model model,
			int type);

	/**
	 * Old and new coordinates are passed as four separate lists, split by axis and by before or
	 * after.
	 */
	IMessage createSetDividerSegmentsPositionMessage(Model model,
			List<Double> old_x_list, List<Double> new_x_list,
			List<Double> old_y_list, List<Double> new_y_list);

	IElementCreationMessage createCreateEntityOnRelationMessage(Element element, double x, double y);

	IMessage createRelStartCardinalityCreateMessage(Element element,
			String text);

	IMessage createRelEndCardinalityCreateMessage(Element element, String text);

	/**
	 * Takes the whole list, so one message covers several elements.
	 */
	IMessage createDeleteElementsMessage(List<Element> elements);

	IElementCreationMessage createCreateVaguenessMouseholeMessage(Element parent, String text);

	IMessage createChangeConnectorMessage(String type, Element connector);

	IElementCreationMessage createCreateRelationWaypointMessage(Element element,
			double x, double y);

	IMessage createAddDividerSegmentMessage(Divider divider, double x, double y);

	IMessage createDividerClearConnectedElements(Divider divider);

	IMessage createDividerDrawOnTopMessage(Divider divider, boolean b);

	IMessage createDividerConnectSelectedElements(Model model);

	/**
	 * Besides the text, this takes a format value, a position and an alignment; the created
	 * element can be read back through getCreatedElement.
	 */
	IElementCreationMessage createSetConditionMessage(Element element, String originalText,
			TextFormatValue formatOfElement, double x, double y, int alignment);

	/**
	 * Has the same shape as the condition variant but adds an autosize flag.
	 */
	IElementCreationMessage createSetUncertaintyMessage(Element element, String originalText, TextFormatValue formatOfElement, double x, double y, boolean autosize, int alignment);

	IMessage createChangeAttributeMessage(Element attr, String text, TextFormatValue format, int alignment, boolean autosize);

	IMessage createChangeCommentMessageWithAlignment(Element parent, String text,
			int state, TextFormatValue formatValue);

	/**
	 * Returns an IElementCreationMessage, so the new comment, or null, is available after the
	 * message runs.
	 */
	IElementCreationMessage createCreateNewCommentMessageWithAlignment(Element parent, String text,
			double x, double y, int state, TextFormatValue formatValue);

	IMessage createChangeFreeTextMessageWithAlignment(
			Element originalTextContainer, String text, int state,
			TextFormatValue format);

	IMessage createChangeVaguenessMessage(Element vagueness,
			String modifications);

	IElementCreationMessage createCreateFreeTextMessageWithAlignment(Element parent, String text, double x, double y, int state, TextFormatValue format);

	/**
	 * Takes no arguments, and neither does the previous snapshot variant below.
	 */
	IMessage createShowNextSnapshotMessage();

	IMessage createShowPreviousSnapshotMessage();

	IMessage createShowLinkMessage(Element element);

}

/*
 * Extends the library card with application-side data: a settable back link to its topic, a list
 * of comments, and a settable model element id.
 */
package tordalor.brainstorming;

import de.privinia.brainstorming.IBrainstormingCard;

import java.util.List;

public interface ISeeMeBrainstormingCard extends IBrainstormingCard {

	ISeeMeBrainstormingTopic getTopic();

	List<? extends ISeeMeBrainstormingCardComment> getComments();

	void addComment(ISeeMeBrainstormingCardComment comment);

	String getElementId();

	void setElementId(String elementId);

	void setTopic(ISeeMeBrainstormingTopic topic);

}

/*
 * Extends the library card comment with a back link to its card, a model element id and settable
 * text.
 */
package tordalor.brainstorming;

import de.privinia.brainstorming.IBrainstormingCardComment;

public interface ISeeMeBrainstormingCardComment extends IBrainstormingCardComment {

	ISeeMeBrainstormingCard getCard();

	void setCard(ISeeMeBrainstormingCard card);

	String getElementId();

	void setElementId(String elementId);

	void setText(String text);

}

/*
 * Builds the application's topic, card and prompt objects from their parts.
 */
package tordalor.brainstorming;

import de.privinia.brainstorming.IBrainstormingTopic;

import java.awt.geom.Rectangle2D;
import java.util.Date;
import java.util.List;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;

import tordalor.brainstorming.impl.SeeMeBrainstormingCard;
import tordalor.brainstorming.impl.SeeMeBrainstormingPrompt;
import tordalor.brainstorming.impl.SeeMeBrainstormingTopic;
import tordalor.brainstorming.impl.SeeMeCardTypeDescription;

public interface ISeeMeBrainstormingFactory {

	/**
	 * Takes everything a topic needs in one call, including the model, owning element, brain table
	 * bounds, prompts, cards, card type descriptions and a colour string. It throws
	 * BrainstormingTopicAlreadyExistsException when the topic cannot be created because one
	 * already exists.
	 */
	public SeeMeBrainstormingTopic createTopic (SeeMeModel model, String topicText, String stateContent,
			IBrainstormingTopic.TopicState state, List<SeeMeBrainstormingPrompt> prompts, List<SeeMeBrainstormingCard> cards,
			Rectangle2D brainTableBounds, Element owner, List<SeeMeCardTypeDescription> cardTypeDescriptions, String color) throws BrainstormingTopicAlreadyExistsException;

	/**
	 * The element id is the value that ISeeMeBrainstormingCard.getElementId later returns.
	 */
	public SeeMeBrainstormingCard createCard(String identifier, String cardType, String cardContent,
			String creator, Date date, String elementId);

	SeeMeBrainstormingPrompt createPrompt(String promptName, String promptType);

}

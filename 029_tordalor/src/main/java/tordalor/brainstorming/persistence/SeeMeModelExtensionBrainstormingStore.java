/*
 * Persists brainstorming topics as a single JSON array string under the key "topics" in a
 * persistent element extension of the model's canvas. persist turns every given topic into an
 * object holding its id, name, state, cards, prompts, optional frame and target, card types and
 * default card type, and overwrites the stored string. load parses that string back and hands each
 * topic, with its cards and prompts, to the factory to be created. When nothing is stored in this
 * format, load falls back to SeeMeModelExtensionBrainstormingStoreOLD, which reads the older
 * key-per-field format; a later persist writes only the JSON format. clear empties the extension.
 */
package tordalor.brainstorming.persistence;

import de.privinia.brainstorming.IBrainstormingCardTypeDescription;
import de.privinia.brainstorming.IBrainstormingTopic;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;
import seeme.model.structure.extensible.ElementExtension;
import seeme.model.structure.extensible.Extensible;
import seeme.model.structure.identifiable.Identifiable;

import tordalor.brainstorming.BrainstormingTopicAlreadyExistsException;
import tordalor.brainstorming.ISeeMeBrainstormingCard;
import tordalor.brainstorming.ISeeMeBrainstormingFactory;
import tordalor.brainstorming.ISeeMeBrainstormingPrompt;
import tordalor.brainstorming.ISeeMeBrainstormingStore;
import tordalor.brainstorming.ISeeMeBrainstormingTopic;
import tordalor.brainstorming.impl.SeeMeBrainstormingCard;
import tordalor.brainstorming.impl.SeeMeBrainstormingPrompt;
import tordalor.brainstorming.impl.SeeMeCardTypeDescription;
import tordalor.brainstorming.impl.SeeMeCardTypeDescriptionFactory;

/**
 * This is the new Implementation for the Brainstorming Store. If no data in the new format is found, the old storage
 * format is read instead. Write access will result in the new storage format.
 */
public class SeeMeModelExtensionBrainstormingStore implements ISeeMeBrainstormingStore {

	/**
	 * These key names are shared by the marshal and load methods; changing one makes topics
	 * already stored under the old name unreadable.
	 */
	private static final String KEY_CREATOR_ID = "creatorId";
	public static final String KEY_DATE = "date";
	private static final String KEY_TYPE = "type";
	private static final String KEY_TEXT = "text";
	private static final String KEY_HEIGHT = "h";
	private static final String KEY_WIDTH = "w";
	private static final String KEY_Y = "y";
	private static final String KEY_X = "x";
	private static final String KEY_FRAME = "frame";
	private static final String KEY_PROMPTS = "prompts";
	private static final String KEY_CARDS = "cards";
	private static final String KEY_STATE = "state";
	private static final String KEY_TOPIC = "topic";
	private static final String KEY_TOPICS = "topics";
	private static final String KEY_ID = "id";
	private static final String KEY_TARGET = "target";

	private static final Logger LOGGER = Logger.getLogger(SeeMeModelExtensionBrainstormingStore.class);

	/**
	 * This extension name differs from the one the old-format store reads, so both formats can
	 * exist in the same model.
	 */
	private static final String EXTENSION_NAME = "BRAINSTORMINGS";
	private static final String KEY_DEFAULT_CARDTYPE = "defaultCardType";
	private static final String KEY_CARDTYPES = "cardTypes";

	public final static String KEY_ELEMENT_ID = "elementId";

	private SeeMeModel seeMeModel;

	/**
	 * Creates a new Instance of an {@link SeeMeModelExtensionBrainstormingStore} for a specific SeeMeModel.
	 */
	public SeeMeModelExtensionBrainstormingStore(SeeMeModel seeMeModel) {

		Validate.notNull(seeMeModel);
		this.seeMeModel = seeMeModel;
	}

	@Override
	public void load(ISeeMeBrainstormingFactory factory) {
		ElementExtension extension = getElementExtension();
		String json = extension.getValue(KEY_TOPICS);
		// A missing or empty value means no JSON data, so reading is handed to the old format and
		// this method stops.
		if (StringUtils.isEmpty(json)) {
			// fallback --> nothing found. try to get old version of storage
			LOGGER.debug("No Brainstorming Topic Data found - Trying old Storage Format");
			new SeeMeModelExtensionBrainstormingStoreOLD(seeMeModel).load(factory);
			return;
		}

		JSONArray topicsJSON;
		try {
			// The stored value must be a JSON array, as persist writes it; on a parse error the
			// problem is logged and no topics are created.
			topicsJSON = (JSONArray) new JSONParser().parse(json);
		} catch (ParseException e) {
			LOGGER.debug(String.format("Parse Error for JSON String '%s'", json), e);
			return;
		}

		loadTopics(topicsJSON, factory);
	}

	@SuppressWarnings("unchecked")
	private void loadTopics(JSONArray topics, ISeeMeBrainstormingFactory factory) {
		if (topics == null || topics.isEmpty()) {
			LOGGER.debug("empty topics");
			return;
		}
		for (JSONObject topicJSON : (Iterable<JSONObject>) topics) {
			String id = (String) topicJSON.get(KEY_ID);
			String topic = (String) topicJSON.get(KEY_TOPIC);
			String state = (String) topicJSON.get(KEY_STATE);
			// Missing or empty card and prompt arrays give empty lists.
			List<SeeMeBrainstormingCard> cards = loadCards((JSONArray) topicJSON.get(KEY_CARDS), factory);
			List<SeeMeBrainstormingPrompt> prompts = loadPrompts((JSONArray) topicJSON.get(KEY_PROMPTS), factory);

			JSONObject frameJSON = (JSONObject) topicJSON.get(KEY_FRAME);

			Rectangle2D bounds = null;
			// json-simple parses whole numbers as Long, hence the casts before intValue; when a
			// frame is present all four keys must be present, e.g. {"x":10,"y":20,"w":300,"h":200}
			// gives Rectangle(10, 20, 300, 200).
			if (frameJSON != null) {
				int x = ((Long) frameJSON.get(KEY_X)).intValue();
				int y = ((Long) frameJSON.get(KEY_Y)).intValue();
				int w = ((Long) frameJSON.get(KEY_WIDTH)).intValue();
				int h = ((Long) frameJSON.get(KEY_HEIGHT)).intValue();
				bounds = new Rectangle(x, y, w, h);
			}

			String target = (String) topicJSON.get(KEY_TARGET);
			Element element = null;
			// A target id that is unknown to the model, or that names something other than an
			// Element, leaves element null.
			if (!StringUtils.isEmpty(target)) {
				Identifiable identifiable = seeMeModel.getModel().getIdentifiable(target);
				if (identifiable != null && identifiable instanceof Element) {
					element = (Element) identifiable;
				}
			}

			// Load CardTypeDescriptions list and defaultCardtype:
			List<SeeMeCardTypeDescription> cardTypes = loadCardTypeDescriptions(topicJSON);
			String defaultCardTypeId = (String) topicJSON.get(KEY_DEFAULT_CARDTYPE);

			// A blank or missing default card type id falls back to the first entry of cardTypes.
			defaultCardTypeId = StringUtils.trimToNull(defaultCardTypeId);

			if (defaultCardTypeId == null) {
				defaultCardTypeId = cardTypes.get(0).getTypeId();
			}

			LOGGER.debug("Element = " + element);

			try {
				// The state string must equal an enum constant name, as marshalTopic writes it
				// with toString; a topic that already exists is reported and the loop goes on with
				// the next one.
				factory.createTopic(seeMeModel, id, topic, IBrainstormingTopic.TopicState.valueOf(state), prompts,
						cards, bounds, element, cardTypes, defaultCardTypeId);
			} catch (BrainstormingTopicAlreadyExistsException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private List<SeeMeCardTypeDescription> loadCardTypeDescriptions(JSONObject topicJSON) {
		JSONArray typesJSON = ((JSONArray) topicJSON.get(KEY_CARDTYPES));
		// Without stored card types the topic gets every known description; otherwise one
		// description per stored id, in stored order.
		if (CollectionUtils.isEmpty(typesJSON)) {
			return SeeMeCardTypeDescriptionFactory.getAllSeeMeCardTypeDescriptions();
		}
		List<SeeMeCardTypeDescription> result = new LinkedList<SeeMeCardTypeDescription>();
		for (String type : (Iterable<String>) typesJSON) {
			result.add(SeeMeCardTypeDescriptionFactory.createCardTypeDescription(type));
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private List<SeeMeBrainstormingPrompt> loadPrompts(JSONArray prompts, ISeeMeBrainstormingFactory factory) {
		if (prompts == null || prompts.isEmpty()) {
			return Collections.emptyList();
		}
		List<SeeMeBrainstormingPrompt> result = new LinkedList<SeeMeBrainstormingPrompt>();
		for (JSONObject next : (Iterable<JSONObject>) prompts) {
			String id = (String) next.get(KEY_ID);
			String text = (String) next.get(KEY_TEXT);
			SeeMeBrainstormingPrompt prompt = factory.createPrompt(id, text);
			result.add(prompt);
		}
		return result;
	}

	private List<SeeMeBrainstormingCard> loadCards(JSONArray cards, ISeeMeBrainstormingFactory factory) {
		if (cards == null || cards.isEmpty()) {
			return Collections.emptyList();
		}
		List<SeeMeBrainstormingCard> result = new LinkedList<SeeMeBrainstormingCard>();
		// Each card is read in its own try block, so a malformed entry is logged and skipped while
		// the remaining cards still load.
		for (Object cardEntry : cards) {
			try {
				JSONObject cardJSON = (JSONObject) cardEntry;
				String id = (String) cardJSON.get(KEY_ID);
				String type = (String) cardJSON.get(KEY_TYPE);
				Long date = (Long) cardJSON.get(KEY_DATE);
				String creatorId = (String) cardJSON.get(KEY_CREATOR_ID);
				String text = (String) cardJSON.get(KEY_TEXT);
				String elementId = (String) cardJSON.get(KEY_ELEMENT_ID);

				// A card without a stored date gets the current time.
				Date createDate = date == null ? new Date() : new Date(date.longValue());

				SeeMeBrainstormingCard card = factory.createCard(id, type, creatorId, text, createDate, elementId);
				result.add(card);
			} catch (Exception e) {
				LOGGER.warn("Error while unmarshaling card JSON", e);
			}
		}
		return result;
	}

	@Override
	public void clear() {
		getElementExtension().clear();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void persist(Collection<? extends ISeeMeBrainstormingTopic> topics) {
		// The whole stored array is rebuilt from the given collection, so topics not passed in are
		// dropped from storage.
		JSONArray topicArray = new JSONArray();
		for (ISeeMeBrainstormingTopic topic : topics) {
			JSONObject topicJSON = marshalTopic(topic);
			topicArray.add(topicJSON);
		}
		getElementExtension().putValue(KEY_TOPICS, topicArray.toJSONString());
	}

	@SuppressWarnings("unchecked")
	private JSONObject marshalTopic(ISeeMeBrainstormingTopic topic) {
		JSONObject topicObject = new JSONObject();
		topicObject.put(KEY_ID, topic.getId());
		topicObject.put(KEY_TOPIC, topic.getName());
		topicObject.put(KEY_STATE, topic.getState().toString());

		JSONArray cardArray = marshalCards(topic);
		topicObject.put(KEY_CARDS, cardArray);

		JSONArray promptArray = marshalPrompts(topic);
		topicObject.put(KEY_PROMPTS, promptArray);

		Rectangle2D bounds = topic.getBrainTableBounds();
		// The frame is written only for non-null bounds, with coordinates truncated by the int
		// cast, e.g. 10.7 becomes 10.
		if (bounds != null) {
			JSONObject frameObject = new JSONObject();
			frameObject.put(KEY_X, (int) bounds.getMinX());
			frameObject.put(KEY_Y, (int) bounds.getMinY());
			frameObject.put(KEY_WIDTH, (int) bounds.getWidth());
			frameObject.put(KEY_HEIGHT, (int) bounds.getHeight());
			topicObject.put(KEY_FRAME, frameObject);
		}

		String target = topic.getTargetElementId();
		if (target != null) {
			topicObject.put(KEY_TARGET, target);
		}

		// Topics made in the editor have no card types; the read side then gives them all types.
		if (topic.getSupportedCardTypes() != null) {
			JSONArray typeArray = new JSONArray();
			for (IBrainstormingCardTypeDescription type : topic.getSupportedCardTypes()) {
				typeArray.add(type.getTypeId());
			}
			topicObject.put(KEY_CARDTYPES, typeArray);
		}
		// The default card type is written even when null; load then trims it to null and uses the
		// first card type.
		topicObject.put(KEY_DEFAULT_CARDTYPE, topic.getDefaultCardTypeId());

		return topicObject;
	}

	@SuppressWarnings("unchecked")
	private JSONArray marshalPrompts(ISeeMeBrainstormingTopic topic) {
		JSONArray promptArray = new JSONArray();
		// Prompts keep their list order, which load reproduces.
		for (ISeeMeBrainstormingPrompt prompt : topic.getPrompts()) {
			JSONObject promptObject = new JSONObject();
			promptObject.put(KEY_ID, prompt.getId());
			promptObject.put(KEY_TEXT, prompt.getText());
			promptArray.add(promptObject);
		}
		return promptArray;
	}

	@SuppressWarnings("unchecked")
	private JSONArray marshalCards(ISeeMeBrainstormingTopic topic) {
		JSONArray cardArray = new JSONArray();
		for (ISeeMeBrainstormingCard card : topic.getCards()) {
			// A card that fails to marshal is logged and left out of the array, so it is absent
			// after the next load.
			try {
				JSONObject cardObject = new JSONObject();
				cardObject.put(KEY_ID, card.getId());
				cardObject.put(KEY_TYPE, card.getCardType().toString());
				// The date is stored in epoch milliseconds, which loadCards reads back as a Long.
				cardObject.put(KEY_DATE, card.getCreateDate().getTime());
				cardObject.put(KEY_CREATOR_ID, card.getCreator());
				cardObject.put(KEY_ELEMENT_ID, card.getElementId());
				cardObject.put(KEY_TEXT, card.getText());
				cardArray.add(cardObject);
			} catch (Exception e) {
				LOGGER.debug("Error while marshaling card to JSON", e);
			}
		}
		return cardArray;
	}

	private ElementExtension getElementExtension() {
		// load, persist and clear all go through this lookup, so they share the same extension on
		// the canvas's extensible component.
		Extensible extensible = seeMeModel.getModel().getCanvasConnector().getExtensibleComponent();
		return extensible.getPersistentElementExtension(EXTENSION_NAME);
	}

}

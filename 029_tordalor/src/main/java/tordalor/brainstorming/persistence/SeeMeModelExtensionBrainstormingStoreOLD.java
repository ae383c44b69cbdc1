package tordalor.brainstorming.persistence;

import de.privinia.brainstorming.IBrainstormingTopic;

import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;
import seeme.model.structure.extensible.ElementExtension;
import seeme.model.structure.extensible.Extensible;
import seeme.model.structure.identifiable.Identifiable;

import tordalor.brainstorming.BrainstormingTopicAlreadyExistsException;
import tordalor.brainstorming.ISeeMeBrainstormingFactory;
import tordalor.brainstorming.impl.SeeMeBrainstormingPrompt;
import tordalor.brainstorming.impl.SeeMeCardTypeDescription;
import tordalor.brainstorming.impl.SeeMeCardTypeDescriptionFactory;

/**
 * Reads brainstorming information stored in the old format in a SeeMe model, that means as element extension.
 * <p>
 * The read information includes the brainstorming topic name, current BrainstormingState, prompts and the
 * brainstorming table bounds. Additionally if available an element identifier is included, that indicates which
 * SeeMe model element this brainstorming topic is attached to. In case the element id cannot be associated with an
 * existing model element, this is ignored.
 * <p>
 * The topic ids are stored under the key 'brainstormings' in the format {id1,id2,...}.
 * <p>
 * Each brainstorming has a unique prefixKey. Attached key suffixes are: <br/>
 * prefixKey + 'topic' --> topic name<br/>
 * prefixKey + 'state' --> topic state<br/>
 * prefixKey + 'prompts' --> number of prompts<br/>
 * prefixKey + 'prompt-N-id' / 'prompt-N-content' --> identifier and text of the N-th prompt<br/>
 * prefixKey + 'target' --> associated model element identifier [optional]<br/>
 * prefixKey + 'bounds' --> brainstorming table bounds rectangle, format: x,y,width,height as integer values<br/>
 */
class SeeMeModelExtensionBrainstormingStoreOLD {

	private static final String ARRAY_DELIM = ",";

	/**
	 * Requires braces around at least one non-whitespace character, so ids cannot contain spaces.
	 */
	private static final String VALID_IDS_REGEXP = "^\\{\\S+\\}$";

	/**
	 * Only non-negative integers are accepted; a negative coordinate makes the bounds be ignored.
	 */
	private static final String VALID_BOUNDS_REGEXP = "^\\d+,\\d+,\\d+,\\d+$";

	private static final String EXTENSION_NAME = "BrainstormingTopic";

	private static final String EXTENSION_PREFIX_FORMAT = "brainstorming-%s-";

	private static final String BRAINSTORMINGS_KEY = "brainstormings";
	private static final String TOPIC_SUFFIX = "topic";
	private static final String PROMPTS_SUFFIX = "prompts";
	private static final String PROMPT_SUFFIX_PREFIX_FORMAT = "prompt-%d-";
	private static final String PROMPT_ID_SUFFIX = "id";
	private static final String PROMPT_CONTENT_SUFFIX = "content";
	private static final String STATE_SUFFIX = "state";
	private static final String TARGET_SUFFIX = "target";
	private static final String BOUNDS_SUFFIX = "bounds";

	private SeeMeModel seeMeModel;

	/**
	 * Creates a new Instance of an {@link SeeMeModelExtensionBrainstormingStoreOLD} for a specific SeeMeModel.
	 */
	public SeeMeModelExtensionBrainstormingStoreOLD(SeeMeModel seeMeModel) {

		Validate.notNull(seeMeModel);
		this.seeMeModel = seeMeModel;
	}

	/**
	 * An id of "a1" gives the prefix "brainstorming-a1-".
	 */
	private String createPrefix(String id) {
		return String.format(EXTENSION_PREFIX_FORMAT, id);
	}

	public void load(ISeeMeBrainstormingFactory factory) {
		ElementExtension extension = getElementExtension();
		String[] ids = getTopicIds(extension);
		// No id list, or one in the wrong format, means no topics are loaded.
		if (ids == null) {
			return;
		}

		for (String id : ids) {
			loadAndCreateBrainTable(extension, id, factory);
		}
	}

	private void loadAndCreateBrainTable(ElementExtension extension, String id, ISeeMeBrainstormingFactory factory) {
		String prefix = createPrefix(id);
		String topic = loadBrainstormingTopic(extension, prefix);
		IBrainstormingTopic.TopicState state = loadState(extension, prefix);
		List<SeeMeBrainstormingPrompt> prompts = loadPrompts(extension, prefix, factory);
		Rectangle2D bounds = loadBrainTableBounds(extension, prefix);
		Element element = loadTargetElement(extension, prefix);

		// Load Available CardTypeDescription; the first one is the default:
		List<SeeMeCardTypeDescription> cardTypeDescriptions = SeeMeCardTypeDescriptionFactory
				.getAllSeeMeCardTypeDescriptions();
		String defaultCardTypeId = cardTypeDescriptions.get(0).getTypeId();

		try {
			// Cards were not kept in the old format, so the topic is created without any.
			factory.createTopic(seeMeModel, id, topic, state, prompts, null, bounds, element, cardTypeDescriptions,
					defaultCardTypeId);
		} catch (BrainstormingTopicAlreadyExistsException e) {
			e.printStackTrace();
		}
	}

	private IBrainstormingTopic.TopicState loadState(ElementExtension extension, String prefix) {
		String sn = extension.getValue(prefix + STATE_SUFFIX);
		if (StringUtils.isBlank(sn)) {
			// A blank state becomes null, and the factory receives that unchanged.
			return null;
		}
		// An unknown state name makes valueOf throw, and that aborts the rest of the load.
		return IBrainstormingTopic.TopicState.valueOf(StringUtils.trim(sn));
	}

	private String loadBrainstormingTopic(ElementExtension extension, String prefix) {
		String topic = extension.getValue(prefix + TOPIC_SUFFIX);
		return StringUtils.trimToNull(topic);
	}

	private List<SeeMeBrainstormingPrompt> loadPrompts(ElementExtension extension, String prefix,
			ISeeMeBrainstormingFactory factory) {
		// The stored count drives the loop; prompt keys run from prompt-0- up to
		// prompt-(count-1)-.
		int size = extension.getInt(prefix + PROMPTS_SUFFIX);

		List<SeeMeBrainstormingPrompt> prompts = new LinkedList<SeeMeBrainstormingPrompt>();

		if (size == 0) {
			return prompts;
		}

		for (int i = 0; i < size; i++) {
			String s = String.format(PROMPT_SUFFIX_PREFIX_FORMAT, i);
			String id = extension.getValue(prefix + s + PROMPT_ID_SUFFIX);
			String text = extension.getValue(prefix + s + PROMPT_CONTENT_SUFFIX);

			SeeMeBrainstormingPrompt prompt = factory.createPrompt(id, text);
			prompts.add(prompt);
		}
		return prompts;
	}

	private Element loadTargetElement(ElementExtension extension, String prefix) {
		String targetId = extension.getValue(prefix + TARGET_SUFFIX);
		Element element = null;
		if (StringUtils.isBlank(targetId)) {
			return element;
		}

		targetId = StringUtils.trim(targetId);
		Identifiable identifiable = seeMeModel.getModel().getIdentifiable(targetId);
		if (identifiable != null && identifiable instanceof Element) {
			element = (Element) identifiable;
		}

		return element;
	}

	private Rectangle2D loadBrainTableBounds(ElementExtension extension, String prefix) {
		String s = extension.getValue(prefix + BOUNDS_SUFFIX);
		if (StringUtils.isBlank(s)) {
			return null;
		}
		s = StringUtils.trimToEmpty(s);
		if (!s.matches(VALID_BOUNDS_REGEXP)) {
			return null;
		}
		String[] parts = s.split(ARRAY_DELIM);
		int x = Integer.parseInt(parts[0]);
		int y = Integer.parseInt(parts[1]);
		int w = Integer.parseInt(parts[2]);
		int h = Integer.parseInt(parts[3]);
		// "10,20,300,200" gives a rectangle at (10, 20) with width 300 and height 200.
		return new Rectangle2D.Double(x, y, w, h);
	}

	private String[] getTopicIds(ElementExtension extension) {
		String ids = extension.getValue(BRAINSTORMINGS_KEY);
		if (StringUtils.isBlank(ids)) {
			return null;
		}

		ids = StringUtils.trimToEmpty(ids);
		if (!ids.matches(VALID_IDS_REGEXP)) {
			return null;
		}

		// Strips the braces; "{a,b}" gives the ids a and b.
		ids = StringUtils.substring(ids, 1, ids.length() - 1);
		String[] idArray = ids.split(ARRAY_DELIM);
		return idArray;
	}

	private ElementExtension getElementExtension() {
		Extensible extensible = seeMeModel.getModel().getCanvasConnector().getExtensibleComponent();
		return extensible.getPersistentElementExtension(EXTENSION_NAME);
	}
}

/*
 * Static helpers for the REST resources: shared JSON key names, If-Modified-Since handling, and
 * turning a session, with its topics, prompts, reviewed card and facilitator hints, into
 * json-simple objects. The facilitator adapter is fetched once from the shared context when the
 * class initializes. Every facilitator-derived field is added only while isStarted() returns true.
 * serializeSession calls serializeTopics and nests the resulting array under "topics".
 */
package tordalor.brainstorming.rest.util;

import de.privinia.brainstorming.IBrainstormingCard;
import de.privinia.brainstorming.IBrainstormingCardComment;
import de.privinia.brainstorming.IBrainstormingPrompt;
import de.privinia.brainstorming.IBrainstormingSession;
import de.privinia.brainstorming.IBrainstormingTopic;

import java.util.Date;
import java.util.List;

import javax.ws.rs.core.HttpHeaders;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.httpclient.util.DateParseException;
import org.apache.commons.httpclient.util.DateUtil;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import plugins.IBrainstormingFacilitatorPlugInAdapter;

import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.ctx.BrainstormingReloadedWebClientContext;

public abstract class RESTUtils {

    /**
     * Resolved during class initialization, so the web-client context must already be available
     * before RESTUtils is first used.
     */
    private static IBrainstormingFacilitatorPlugInAdapter facilitatorPlugInAdapter = ((BrainstormingReloadedWebClientContext) GenericContextFactory.getContext(BrainstormingReloadedWebClientContext.class)).getFacilitatorPlugInAdapter();

    private static final Logger LOGGER = Logger.getLogger(RESTUtils.class);

    /**
     * Several keys share one string: KEY_ID and KEY_PROMPT_ID are both "id", and KEY_STATE and
     * KEY_TOPIC_STATE are both "state", so they are interchangeable on the wire.
     */
    public static final String KEY_ID = "id";
    private static final String KEY_TOPIC_STATE = "state";
    public static final String KEY_CARD_ID= "card-id";
    public static final String KEY_TOPIC_ID= "topic-id";
    public static final String KEY_CARD_TYPE= "card-type";
    public static final String KEY_TEXT = "text";
    private static final String REQ_SESSION_ID= "session-id";
    public static final String KEY_CLIENT_ID = "client-id";
    public static final String SEEME_MESSAGE_ID = "seeme-message-id";
	private static final String KEY_SESSION_ID = "sessionId";
	private static final String KEY_TOPICS = "topics";
	private static final String KEY_TOPIC_NAME = "name";
	private static final String KEY_TOPIC_PROMPTS = "prompts";
	public static final String KEY_PROMPT_ID = "id";
	private static final String KEY_PROMPT_TEXT = "text";
	public static final String KEY_STATE = "state";
	
	private static final String PARAMETER_CLIENT= "client";
	private static final String KEY_TOPIC_SEEN_PROMPTS = "seenPrompts";

	public static boolean isModifiedSince(Date modifiedSince, Date lastChangeDate) {
		// No header means the client has nothing cached, so the full response is always sent.
		if (modifiedSince == null) {
			return true;
		}
		
    	// Both dates are truncated to whole seconds to match HTTP date precision; e.g. a change at
    	// 12:00:05.900 against a header of 12:00:05 gives 5 vs 5 seconds, so it is treated as not
    	// modified.
    	long lastChange = lastChangeDate.getTime()/1000;
    	long modified = modifiedSince.getTime()/1000;

		return lastChange > modified;
	}

	public static Date getLastModifiedSince(HttpHeaders headers) {
		String modifiedSince = headers.getRequestHeaders().getFirst("If-Modified-Since");
		// A missing, empty or unparsable header all yield null, which isModifiedSince treats as
		// modified rather than as an error.
		if (StringUtils.isEmpty(modifiedSince)) {
			return null;
		}
		try {
			return DateUtil.parseDate(modifiedSince);
		}
		catch (DateParseException e) {
			return null;
		}
	}

	/**
	 * Each topic becomes {"id","name","prompts":[{"id","text"}...],"state"}, plus a "seenPrompts"
	 * array of prompt ids when the plug-in runs and a client id is given.
	 */
	@SuppressWarnings("unchecked")
	public static JSONArray serializeTopics(IBrainstormingSession session, String clientId) {
		JSONArray result = new JSONArray();
		
    	List<? extends IBrainstormingTopic> topics = session.getTopics();
        for (IBrainstormingTopic topic : topics) {
        	JSONObject topicJSON = new JSONObject();
        	JSONArray promptsJSON = new JSONArray();
        	List<? extends IBrainstormingPrompt> prompts = topic.getPrompts();
        	for (IBrainstormingPrompt prompt : prompts) {
        		JSONObject promptJSON = new JSONObject();
        		promptJSON.put(KEY_PROMPT_ID, prompt.getId());
        		promptJSON.put(KEY_PROMPT_TEXT, prompt.getText());
        		promptsJSON.add(promptJSON);
        	}
        	
        	if(facilitatorPlugInAdapter.isStarted() && clientId != null) {
                JSONArray seenJSON = new JSONArray();
                // One adapter call per topic returns the prompts this participant has already seen
                // in that topic.
                List<? extends IBrainstormingPrompt> seenPrompts = facilitatorPlugInAdapter.getPromptsSeenByParticipant(session.getId(), clientId, topic.getId());
                for(IBrainstormingPrompt prompt: seenPrompts) {
                    seenJSON.add(prompt.getId());
                }
                topicJSON.put(KEY_TOPIC_SEEN_PROMPTS, seenJSON);
        	}
        	
        	topicJSON.put(KEY_ID, topic.getId());
        	topicJSON.put(KEY_TOPIC_NAME, topic.getName());
        	topicJSON.put(KEY_TOPIC_PROMPTS, promptsJSON);
        	topicJSON.put(KEY_TOPIC_STATE, topic.getState().toString());
        	result.add(topicJSON);
        }
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public static JSONObject serializeSession(IBrainstormingSession session, String clientId) {
    	JSONObject result = new JSONObject();
       	result.put(KEY_ID, session.getId());
    	result.put(KEY_STATE, session.getSessionState().toString());
       	result.put(KEY_TOPIC_NAME, session.getName());
    	JSONArray topicsJSON = serializeTopics(session, clientId);
    	result.put(KEY_TOPICS, topicsJSON);
    	// The card under review becomes "commentRequest"; topic name and card text are
    	// HTML-escaped, and only the first comment's id and text are included when any exist.
    	IBrainstormingCard card = session.getReviewedCard();
    	if (card != null) {
    		IBrainstormingTopic topic = card.getTopic();
    		JSONObject cr = new JSONObject();
    		cr.put("cardId", card.getId());
    		cr.put("topicId", topic.getId());
    		cr.put("topic", StringEscapeUtils.escapeHtml(topic.getName()));
    		cr.put("text", StringEscapeUtils.escapeHtml(card.getText()));
    		List<? extends IBrainstormingCardComment> comments = card.getComments();
    		if (CollectionUtils.isNotEmpty(comments)) {
    			IBrainstormingCardComment comment = comments.get(0);
    			cr.put("commentId", comment.getId());
    			cr.put("commentText", comment.getText());
    		}
    		result.put("commentRequest", cr);
    	}
        
        // Without the plug-in the result stops here, with no "suggestion" or "current" entries.
        if (!facilitatorPlugInAdapter.isStarted()) {
            return result;
        }
        
        // Per the proxy contract, the array holds [topicId, promptId or null]; a null prompt id is
        // omitted from the JSON, e.g. {"topicId":"t2"}.
        String[] suggestedTopicAndPrompt = facilitatorPlugInAdapter.getSuggestedTopicAndPrompt(session.getId(), clientId);
        if(suggestedTopicAndPrompt != null) {
            JSONObject so = new JSONObject();
            result.put("suggestion", so);
            so.put("topicId", suggestedTopicAndPrompt[0]);
            if(suggestedTopicAndPrompt[1] != null) {
                so.put("promptId", suggestedTopicAndPrompt[1]);
            }
        }
        

        // The participant's current position is built the same way as the suggestion, under the
        // key "current".
        String[] topicAndPrompt = facilitatorPlugInAdapter.getCurrentTopicAndPrompt(session.getId(), clientId);
        if(topicAndPrompt != null) {
            JSONObject so = new JSONObject();
            result.put("current", so);
            so.put("topicId", topicAndPrompt[0]);
            if(topicAndPrompt[1] != null) {
                so.put("promptId", topicAndPrompt[1]);
            }
        }

        return result;
	}
}

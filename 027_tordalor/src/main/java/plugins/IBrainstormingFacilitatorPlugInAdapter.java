/*
 * Operations the web client uses to query and drive a brainstorming facilitator per session and
 * participant: prompts seen or distributable, the current and suggested topic and prompt, the last
 * session change, and a card awaiting comment.
 */
package plugins;

import de.privinia.brainstorming.IBrainstormingCard;
import de.privinia.brainstorming.IBrainstormingPrompt;

import java.util.Date;
import java.util.List;

public interface IBrainstormingFacilitatorPlugInAdapter {

	/**
	 * The shown implementation returns false while no facilitator is bound.
	 */
	boolean isStarted();

	List<? extends IBrainstormingPrompt> getPromptsSeenByParticipant(String aFacilitatorId,
			String aSessionId, String aParticipantId);

	List<? extends IBrainstormingPrompt> getDistributablePrompts(String aSessionId);

	void setCurrentClientPrompt(String aSessionId, String aParticipantId, String aPromptId);

	void addParticipantToSession(String aSessionId, String aParticipantId);

	String[] getSuggestedTopicAndPrompt(String aSessionId, String aParticipantId);

	String[] getCurrentTopicAndPrompt(String aSessionId, String aParticipantId);

	Date getLastSessionChangeDate(String aSessionId, String aParticipantId);

	IBrainstormingCard getCardForCommentRequest(String aParticipantId);
}

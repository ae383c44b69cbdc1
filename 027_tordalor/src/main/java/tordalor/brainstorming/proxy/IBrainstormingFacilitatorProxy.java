package tordalor.brainstorming.proxy;

import de.privinia.brainstorming.IBrainstormingCard;
import de.privinia.brainstorming.IBrainstormingPrompt;

import java.util.Date;
import java.util.List;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

@PlugInDetail(plugInId = "plugins.BrainstormingFacilitator")
public interface IBrainstormingFacilitatorProxy extends PlugInProxy {

	/**
	 * Returns the prompts this participant has already seen in one topic. RESTUtils sends only
	 * their ids, as "seenPrompts".
	 */
	public List<? extends IBrainstormingPrompt> getPromptsSeenByParticipant(String sessionId, String participantId, String topicId);
	
	public List<? extends IBrainstormingPrompt> getDistributablePrompts(String sessionId);

	/**
	 * The REST layer calls this only when a client reports the prompt with state "seen".
	 */
	public void setCurrentClientPrompt(String sessionId, String clientId, String promptId);

	public void addParticipantToSession(String sessionId, String clientId);
	
    /**
     * Liefert die Daten zu einer Vorschlagsanfrage des Client
     * @param sessionId die Session
     * @param participantId die ClientId
     * @return String[] mit zwei Werten: 0==TopicId, 1==(promptId|null)
     */
    public String[] getSuggestedTopicAndPrompt(String sessionId, String participantId);

    /**
     * Liefert die Daten für das aktuelle prompt des Benutzers
     * @param sessionId die Session
     * @param participantId die ClientId
     * @return String[] mit zwei Werten: 0==TopicId, 1==(promptId|null)
     */
    public String[] getCurrentTopicAndPrompt(String sessionId, String participantId);

	/**
	 * Compared with the session's own change date. The later of the two becomes the response's
	 * Last-Modified.
	 */
	public Date getLastSessionChangeDate(String sessionId, String participantId);

    /**
     * Hole eine Karte, die vom angegebenen Teilnehmer einen
     * anderen Teilnehmer um eine Kommentar angefragt werden kann.
     * Diese Karte darf vom Teilnehmer nicht bereits kommentiert werden.
     * @param participantId der Teilnehmer für den eine Anfordernugn erstellt werden soll
     * @return null wenn keine Karte gefunden wurde
     */
    IBrainstormingCard getCardForCommentRequest(String participantId);

}

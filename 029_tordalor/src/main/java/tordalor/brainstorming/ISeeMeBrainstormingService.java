package tordalor.brainstorming;

import com.google.common.eventbus.EventBus;

import de.privinia.brainstorming.BrainstormingTopicException;
import de.privinia.brainstorming.IBrainstormingCard;
import de.privinia.brainstorming.IBrainstormingManagementService;
import de.privinia.brainstorming.IBrainstormingSession;
import de.privinia.brainstorming.IBrainstormingTopic;
import de.privinia.brainstorming.UnknownBrainstormingSessionException;
import de.privinia.brainstorming.UnknownBrainstormingTopicException;

import java.awt.geom.Rectangle2D;
import java.util.List;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;

/**
 * Dieses Interface deklariert erweiterte Operationen für SeeMe! zur Verwaltung von Brainstorming.
 */
public interface ISeeMeBrainstormingService extends IBrainstormingManagementService {

	/**
	 * Konvertiert für ein Thema mit angegebener ID das Brain Table in ein
	 * beliebiges Lucio-Element, indem das Table entfernt und anschließend im
	 * gewünschten Format aufgebaut wird.
	 * 
	 * @param brainstormingTopicId
	 *            ID des Themas
	 * @param type
	 *            L-Format
	 * @throws BrainstormingTopicException
	 */
	void convertBrainTableToElement(String brainstormingTopicId, String type)
			throws BrainstormingTopicException;

	/**
	 * Gibt die Option zum Bearbeiten der Aufgaben eines Themas. Ruft hierzu
	 * einen entsprechenden Dialog auf.
	 * 
	 * @param brainstormingTopicId
	 *            ID des Themas
	 * @throws BrainstormingTopicException
	 */
	void editTopic(String brainstormingTopicId)
			throws BrainstormingTopicException;

	/**
	 * Erstellt auf dem angegebenen Element ein Brain Table, auf dem die
	 * Ergebnisse des Brainstormings dargestellt werden.
	 * 
	 * @throws BrainstormingTopicAlreadyExistsException
	 *             Wenn bereits ein Brain Table auf der Software angelegt ist
	 * @throws InvalidBrainstormingTopicTargetElementException
	 *             Wenn auf der angegebenen Einheit keine Brain Tables dargestellt
	 *             werden dürfen
	 */
	void createBrainTableOnElement(Element element)
			throws BrainstormingTopicAlreadyExistsException,
			InvalidBrainstormingTopicTargetElementException;

	/**
	 * Erzeugt einen Dialog, der das Anlegen eines neuen Themas inkl. der
	 * enthaltenen Aufgaben erlaubt. Das neue Thema enthält automatisch alle
	 * aktiven Aufgaben, da es als Standard betrachtet wird.
	 * 
	 * @throws BrainstormingTopicAlreadyExistsException
	 *             Wenn bereits ein Brain Table auf der Software angelegt ist
	 * @throws InvalidBrainstormingTopicTargetElementException
	 *             Wenn auf der angegebenen Einheit keine Brain Tables dargestellt
	 *             werden dürfen
	 */
	void createTopic() throws BrainstormingTopicAlreadyExistsException,
			InvalidBrainstormingTopicTargetElementException;

	/**
	 * Gibt den internen {@link EventBus} des Brainstorming Plugins zurück.
	 * 
	 * @return Der verwendete Eventbus
	 */
	EventBus getEventBus();

	/**
	 * Holt den passenden {@link IBrainTableController} für eine BrainTable
	 * 
	 * @param topic
	 *            BrainTable des Controllers
	 * @return Controller zur Verwaltung von Brain Tables
	 */
	IBrainTableController getBrainTableController(IBrainstormingTopic topic);

	/**
	 * Gibt das Brainstorming Topic mit gefragter ID zurück.
	 * 
	 * @param brainstormingTopicId
	 * @return Topic mit angegebener ID
	 * @throws UnknownBrainstormingTopicException
	 *             Wenn das Topic unbekannt ist
	 */
	ISeeMeBrainstormingTopic getTopic(String brainstormingTopicId)
			throws UnknownBrainstormingTopicException;

	/**
	 * Gibt alle aktuell verfügbaren Brainstorming Sitzungen zurück.
	 * 
	 * @return Sitzungen
	 */
	List<? extends ISeeMeBrainstormingSession> getSessions();

	/**
	 * Gibt das Session Objekt mit der gefragten ID zurück.
	 * 
	 * @param sessionId
	 *            Gesuchte ID
	 * @return Session mit angegebener ID
	 * @throws UnknownBrainstormingSessionException
	 *             Wenn keine Session unter angegebener ID bekannt ist
	 */
	ISeeMeBrainstormingSession getSession(String sessionId)
			throws UnknownBrainstormingSessionException;

	/**
	 * Gibt den aktuellen {@link IBrainstormingLayerManager} des Plugins
	 * zurück.
	 * 
	 * @return Aktueller Layer Manager des Plugins
	 */
	IBrainstormingLayerManager getBrainstormingLayerManager();

	/**
	 * Erzeugt an der Angegebenen Position ein Brain Table.
	 * 
	 * @param bounds
	 *            Gewünschte Position und Größe des Brain Tables
	 */
	void createBrainTable(Rectangle2D bounds);

	/**
	 * Überprüft, ob ein Brain Table auf einem Element liegen darf
	 * 
	 * @param element
	 * @return {@code true} wenn das Brain Table auf der Einheit dargestellt werden darf
	 */
	boolean isValidTopicTargetElement(Element element);

	/**
	 * Setzt das Thema mit gefragter ID als Standard.
	 * 
	 * @param topicId
	 *            ID des Themas
	 * @throws UnknownBrainstormingTopicException
	 */
	void setDefaultTopic(String topicId)
			throws UnknownBrainstormingTopicException;

	/**
	 * Gibt das aktuell gewählte Standardthema zurück.
	 * 
	 * @return Standardthema
	 */
	IBrainstormingTopic getDefaultTopic();

	/**
	 * Setzt Thema mit angegebener ID in den gewünschten Status.
	 * 
	 * @param topicId
	 *            Id des Themas
	 * @param state
	 *            Status
	 * @throws UnknownBrainstormingTopicException
	 */
	void setTopicState(String topicId, IBrainstormingTopic.TopicState state)
			throws UnknownBrainstormingTopicException;

	/**
	 * Setzt gefragte Session in den angegebenen Status.
	 * 
	 * @param sessionId
	 *            ID der Session
	 * @param state
	 *            Gewünschter Status
	 */
	void setSessionState(String sessionId, IBrainstormingSession.SessionState state);

	/**
	 * Gibt die SeeMe! Brainstorming Karte für ein Element zurück.
	 * 
	 * @param element
	 *            Element, für welches die Karte zurückgegeben werden soll.
	 * @return Karte zum Element
	 */
	ISeeMeBrainstormingCard getCardForElement(Element element);

	/**
	 * Gibt das Thema zurück, dem eine Brainstorming Karte angehört.
	 * 
	 * @param card
	 *            Karte
	 * @return Thema, zu dem diese Karte gehört
	 */
	ISeeMeBrainstormingTopic getTopicByCard(ISeeMeBrainstormingCard card);

	/**
	 * Rückgabe der Controller für alle Brain Tables in einem Model.
	 * 
	 * @param model
	 * @return Eine Liste der Brain Table Controller
	 */
	List<? extends IBrainTableController> getBrainTableControllersForModel(
			SeeMeModel model);

	/**
	 * Rückgabe aller Topics, welche zur Zeit bekannt sind.
	 * 
	 * @return Alle bekannten Topics
	 */
	List<? extends ISeeMeBrainstormingTopic> getAllTopics();

	/**
	 * Setzt die angegebene Karte als reviewed.
	 * 
	 * @param sessionId
	 * @param card
	 * @throws UnknownBrainstormingSessionException
	 *             Wenn die angegebene Session unbekannt ist
	 */
	void setReviewedCard(String sessionId, IBrainstormingCard card)
			throws UnknownBrainstormingSessionException;

	/**
	 * Die Session welche direkt dem aktuellen Modell zugeordnet ist
	 * <p>
	 * <b>Achtung:</b> Gibt es keine für dieses Modell direkt angelegte Session,
	 * wird {@code null} zurückgegeben, und nicht die Session, welche
	 * standardmäßig aktiv ist.
	 * </p>
	 * 
	 * @return Die Session welche dem aktuellem Brainstorming Modell zugeordnet
	 *         ist, sonst {@code null}
	 */
	ISeeMeBrainstormingSession getCurrentModelBrainstormingSession();
}

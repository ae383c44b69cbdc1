package tordalor.brainstorming;

import de.privinia.brainstorming.IBrainstormingSession;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Diese Schnittstelle deklariert SeeMe!-spezifische Zugriffe auf eine Brainstorming Sitzung
 * 
 */
public interface ISeeMeBrainstormingSession extends IBrainstormingSession {

	/**
	 * Gibt alle Themen zurück, welche innerhalb der Session bearbeitet werden.
	 * 
	 * @return Themen der Session
	 */
	List<? extends ISeeMeBrainstormingTopic> getTopics();

	/**
	 * Registriert einen Zuhörer an ein {@link ISeeMeBrainstormingSession}
	 * 
	 * @param listener
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Hebt einen registrierten Zuhörer auf.
	 * 
	 * @param listener
	 */
	void removeProperyChangeListener(PropertyChangeListener listener);

}

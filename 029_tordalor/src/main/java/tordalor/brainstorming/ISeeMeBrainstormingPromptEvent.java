package tordalor.brainstorming;

import de.privinia.brainstorming.event.IBrainstormingPromptEvent;

/**
 * 
 *Klassen, welche dieses Interface implementieren sind Event Objekte welche an den EventHandler von SeeMe! gesendet werden können um Aktionen auf Aufgabe ausführen zu lassen.
 */
public interface ISeeMeBrainstormingPromptEvent extends IBrainstormingPromptEvent {

	/**
	 * Gibt die Aufgabe zurück, auf die sich dieses Event bezieht.
	 * 
	 * @return Aufgabe des Events
	 */
	ISeeMeBrainstormingPrompt getPrompt();

}

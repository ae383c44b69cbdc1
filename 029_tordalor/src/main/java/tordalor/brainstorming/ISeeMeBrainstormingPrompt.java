package tordalor.brainstorming;

import de.privinia.brainstorming.IBrainstormingPrompt;

/**
 * 
 *Diese Schnittstelle deklariert alle Operationen zum Zugriff auf Eigenschaften einer SeeMe! Brainstorming Aufgabe.
 */
public interface ISeeMeBrainstormingPrompt extends IBrainstormingPrompt {

	/**
	 * Gibt das zugewiesene Thema der Aufgabe zurück.
	 * 
	 * @return Thema der Aufgabe
	 */
	ISeeMeBrainstormingTopic getTopic();

	/**
	 * Setzt das Thema der Aufgabe.
	 * 
	 * @param topic
	 *            Ein Thema, dem die Aufgabe zugeordnet sein soll.
	 */
	void setTopic(ISeeMeBrainstormingTopic topic);

	/**
	 * Setzt für eine Aufgabe den Anzeigetext.
	 * 
	 * @param text
	 *            Anzeigetext
	 */
	void setText(String text);

}

package tordalor.brainstorming;

import de.privinia.brainstorming.IBrainstormingTopic;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Diese Schnittstelle deklariert alle Operationen, die direkt auf ein Thema innerhalb eines Brainstormings angewendet werden sollen.
 */
public interface ISeeMeBrainstormingTopic extends IBrainstormingTopic {

	/**
	 * Gibt alle Karten im Thema zurück.
	 * 
	 * @return Karten im Thema
	 */
	List<? extends ISeeMeBrainstormingCard> getCards();

	/**
	 * Gibt alle zugewiesenen Aufgaben zum Thema zurück.
	 * 
	 * @return Aufgaben, die dem Thema zugewiesen sind
	 */
	@Override
	List<? extends ISeeMeBrainstormingPrompt> getPrompts();

	/**
	 * Gibt das Rechteck zurück, an dem ein Brain Table angezeigt wird.
	 * 
	 * @return Rechteck des Brain Tables
	 */
	Rectangle2D getBrainTableBounds();

	/**
	 * Setzt die Grenzen des Rechtecks an dem das Brain Table angezeigt wird.
	 * 
	 * @param bounds
	 *            Grenzen des Brain Tables
	 */
	void setBrainTableBounds(Rectangle2D bounds);

	/**
	 * Gibt die ID des Zielelementes zurück.
	 * 
	 * @return Id des Zielelements
	 */
	String getTargetElementId();

	/**
	 * Setzt die ID des Zielelementes.
	 * 
	 * @param targetElementId
	 *            Id des Zielelements
	 */
	void setTargetElementId(String targetElementId);

	/**
	 * Setzt für die Karte eine Bemerkung und benachrichtigt über das EventBus das Brainstorming.
	 * Wenn die Bemerkung leer ist, oder {@code null} dann wird diese gelöscht.
	 * @param card
	 * @param comment
	 */
	void setCardComment(ISeeMeBrainstormingCard card,ISeeMeBrainstormingCardComment comment);
}

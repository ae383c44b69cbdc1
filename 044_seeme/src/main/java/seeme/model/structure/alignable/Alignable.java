package seeme.model.structure.alignable;

/**
 * Interface fuer Komponenten, die die Ausrichtung eines Elements halten: bei Texten die
 * Textausrichtung, bei Ankerpunkten die Seite des Ziels, auf die der Pfeil zeigt.
 */
public interface Alignable {

	/**
	 * The meaning of the code depends on the holder. For anchor points, 0 means no side.
	 */
	int getAlignment();

	void setAlignment(int alignment);
}

package seeme.model.structure.deleteable;

/**
 * Interface fuer Komponenten, die beim Loeschen ihres Elements aufraeumen muessen.
 */
public interface Deleteable {

	/**
	 * Gibt alles frei, was die Komponente am geloeschten Element festhaelt.
	 */
	void delete();
}

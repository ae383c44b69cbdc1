package seeme.model.structure.identifiable;

/**
 * Interface für Objekte, die innerhalb ihres Modells über eine Nummer und über eine UUID
 * wiedergefunden werden können. The number is handed out by the model's
 * {@link IdentifiableManagable}; the UUID is kept across saving and loading (e.g. as the SOM id).
 */
public interface Identifiable
{
	/**
	 * @return the number of the object in its model, null while it has none
	 */
	Long getID();

	/**
	 * @return the UUID of the object, null while it has none
	 */
	String getUUID();
}

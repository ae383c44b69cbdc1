package seeme.model.structure.identifiable;

/**
 * Interface für Klassen, die die {@link Identifiable}s eines Modells verwalten.
 */
public interface IdentifiableManagable
{
	/**
	 * Gives the identifiable a new number, unless it already holds one that is free or its own,
	 * and makes it retrievable by that number and by its UUID.
	 */
	void registerIdentifiable(Identifiable i);

	/**
	 * @return the identifiable with the given number, or null
	 */
	Identifiable getIdentifiable(long id);

	/**
	 * @return the identifiable with the given UUID, or null
	 */
	Identifiable getIdentifiable(String aUUID);

	/**
	 * @return the removed identifiable, or null if it was not registered
	 */
	Identifiable removeIdentifiable(Identifiable i);

	/**
	 * Remembers the last number handed out, see {@link #removeIdentifiablesAfterLastID()}.
	 */
	void storeLastID();

	/**
	 * Removes every identifiable registered since the last {@link #storeLastID()} and hands out
	 * their numbers again, e.g. after a relation drawn on trial was thrown away.
	 */
	void removeIdentifiablesAfterLastID();

	/**
	 * Gives the identifiable a new UUID that no other registered identifiable holds.
	 * 
	 * @return the new UUID
	 */
	String registerUUID(Identifiable anIdentifiable);
}

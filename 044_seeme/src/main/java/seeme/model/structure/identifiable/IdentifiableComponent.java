package seeme.model.structure.identifiable;

import java.io.Serializable;

/**
 * Identity of an element: registers itself for its owner with the given manager, which hands out
 * the number, and takes a new UUID from it. The manager answers lookups with the owner, so the
 * owner is found by number or UUID.
 */
public class IdentifiableComponent implements Identifiable, Serializable
{
	private static final long serialVersionUID = -2368216375540392563L;

	private final Identifiable owner;

	private final IdentifiableManagable manager;

	private Long id;

	private String uuid;

	public IdentifiableComponent(Identifiable anOwner, IdentifiableManagable aManager)
	{
		// The owner is set before registration because the manager answers lookups with
		// getOwner().
		owner = anOwner;
		manager = aManager;
		// Registration comes first and sets the number. At that point the UUID is still null, so
		// registerUUID cannot find this component itself.
		manager.registerIdentifiable(this);
		uuid = manager.registerUUID(this);
	}

	/**
	 * @return the object this identity belongs to
	 */
	public Identifiable getOwner()
	{
		return owner;
	}

	@Override
	public Long getID()
	{
		return id;
	}

	/**
	 * Only for the manager while it registers this component.
	 */
	void setID(Long anID)
	{
		id = anID;
	}

	@Override
	public String getUUID()
	{
		return uuid;
	}

	/**
	 * Replaces the UUID, e.g. by the id read from a SOM file.
	 */
	public void setUUID(String aUUID)
	{
		uuid = aUUID;
	}

	/**
	 * Removes the owner from its manager; it can no longer be found by number or UUID.
	 */
	public void delete()
	{
		manager.removeIdentifiable(this);
	}

	@Override
	public String toString()
	{
		return "ID " + id + " UUID " + uuid;
	}
}

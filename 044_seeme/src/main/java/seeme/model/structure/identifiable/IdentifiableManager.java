package seeme.model.structure.identifiable;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.log4j.Logger;

import seeme.model.structure.Model;

/**
 * Hands out the numbers of the identifiables of one model, counting up from 1, and finds them again
 * by number or UUID. An {@link IdentifiableComponent} is registered in place of its owner and
 * lookups answer with the owner. UUIDs are looked up among the registered identifiables
 * themselves, so a UUID set later (e.g. while reading a SOM file) is found at once.
 */
public class IdentifiableManager implements IdentifiableManagable, Serializable
{
	private static final long serialVersionUID = -7437780590947722706L;

	private static final Logger LOGGER = Logger.getLogger(IdentifiableManager.class);

	private final Model model;

	/** Registered identifiables by number, in the order the numbers were handed out. */
	private final TreeMap<Long, Identifiable> identifiables = new TreeMap<Long, Identifiable>();

	/** The last number handed out. */
	private long lastID = 0;

	/** The number remembered by storeLastID. */
	private long storedLastID = 0;

	public IdentifiableManager(Model aModel)
	{
		model = aModel;
	}

	/**
	 * A component gets the next number; any other identifiable is registered under the number it
	 * holds already.
	 */
	@Override
	public void registerIdentifiable(Identifiable i)
	{
		Long id;
		if (i instanceof IdentifiableComponent)
		{
			lastID++;
			id = Long.valueOf(lastID);
			((IdentifiableComponent) i).setID(id);
		}
		else
		{
			id = i.getID();
			if (id == null)
			{
				throw new IllegalArgumentException("Identifiable ohne ID: " + i);
			}
			// Raising lastID past a number that is already held keeps later components from
			// getting it. For example, registering number 40 while lastID is 10 makes the next
			// component number 41.
			lastID = Math.max(lastID, id.longValue());
		}
		// Any entry already under this number is replaced.
		identifiables.put(id, i);
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("ID " + id + " in " + model + " vergeben.");
		}
	}

	@Override
	public Identifiable getIdentifiable(long id)
	{
		// An unknown number gives null, because ownerOf passes null through.
		return ownerOf(identifiables.get(Long.valueOf(id)));
	}

	@Override
	public Identifiable getIdentifiable(String aUUID)
	{
		if (aUUID == null)
		{
			return null;
		}
		for (Identifiable i : identifiables.values())
		{
			// This is a linear scan, so a UUID changed after registration is found without any
			// re-indexing.
			if (aUUID.equals(i.getUUID()))
			{
				return ownerOf(i);
			}
		}
		return null;
	}

	/**
	 * Removes the given identifiable, or the component registered for it, but never another one
	 * that holds the same number.
	 */
	@Override
	public Identifiable removeIdentifiable(Identifiable i)
	{
		Long id = i.getID();
		if (id != null)
		{
			Identifiable registered = identifiables.get(id);
			// Matches by identity, either the registered object itself or the owner of a
			// registered component.
			if (registered == i || (registered != null && ownerOf(registered) == i))
			{
				return ownerOf(identifiables.remove(id));
			}
		}
		return null;
	}

	@Override
	public void storeLastID()
	{
		storedLastID = lastID;
	}

	@Override
	public void removeIdentifiablesAfterLastID()
	{
		Iterator<Map.Entry<Long, Identifiable>> it =
			identifiables.tailMap(Long.valueOf(storedLastID), false).entrySet().iterator();
		while (it.hasNext())
		{
			it.next();
			it.remove();
		}
		// The next number handed out is storedLastID + 1, 13 in that example.
		lastID = storedLastID;
	}

	/**
	 * @return a new UUID that no registered identifiable holds; the caller keeps it
	 */
	@Override
	public String registerUUID(Identifiable anIdentifiable)
	{
		String uuid;
		do
		{
			uuid = UUID.randomUUID().toString();
		}
		while (getIdentifiable(uuid) != null);
		return uuid;
	}

	private static Identifiable ownerOf(Identifiable i)
	{
		// A null argument is returned as null.
		if (i instanceof IdentifiableComponent)
		{
			return ((IdentifiableComponent) i).getOwner();
		}
		return i;
	}
}

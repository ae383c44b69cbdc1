package tordalor.inbox.io;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the Class responible for the Inbox functionality of the see-me
 * plugin.<br>
 * Currently it supports a very easy implementation with a Hashtable.
 */
public class InboxRepository {

	/**
	 * The Singleton Instance.
	 */
	private static InboxRepository singleton;

	/**
	 * The Repository.
	 */
	private Hashtable<String, InboxTransferObject> inbox = new Hashtable<String, InboxTransferObject>();

	/**
	 * The Listeners that must be updated.
	 */
	private Vector<IInboxRepositoryListener> listeners;

	/**
	 * Determines if an other object has been created; <br>
	 * else creates it.
	 * @return the singleton instance
	 */
	public static InboxRepository getInstance() {
		// Not synchronized, so two threads calling this at the same time can create two instances;
		// the constructor is public as well.
		if (singleton == null)
			singleton = new InboxRepository();
		return singleton;
	}

	/**
	 * Constructor.
	 */
	public InboxRepository() {
		listeners = new Vector<IInboxRepositoryListener>();
	}

	/**
	 * Adds the transferred object to the Inbox Repository.
	 * @param value the transfer object
	 */
	public synchronized void addTransferObject(final InboxTransferObject value) {
		// An object with the same repository ID replaces the older entry; a null ID makes
		// Hashtable throw.
		inbox.put(value.getRepositoryID(), value);
		// Listeners are notified while the repository lock is held.
		onContentChange();
	}

	/**
	 * Retrieves an element from the Repository.
	 * @param key - The Key
	 * @return Content of the Hashtable
	 */
	public InboxTransferObject getTransferObject(final String key) {
		InboxTransferObject value = inbox.get(key);

		return value;
	}

	/**
	 * Retrieves the keys to elements in the Repository.
	 * @return Enumeration - String - Type Keys
	 */
	public synchronized Enumeration<String> getTransferObjectKeys() {
		// The keys enumeration is not fail-fast, but it can miss or show entries that change
		// during iteration.
		return inbox.keys();
	}

	/**
	 * Removes an element from the Repository.
	 * @param key the key
	 */
	public void removeTransferObject(final String key) {
		// Not synchronized, unlike add; listeners are notified even when the key was absent.
		inbox.remove(key);
		onContentChange();
	}

	/**
	 * Notifies the listeners that the content of the inbox has changed.
	 */
	public void onContentChange() {
		// Iterating the Vector this way throws ConcurrentModificationException if a listener is
		// added during notification.
		for (IInboxRepositoryListener listener : listeners) {
			listener.inboxContentChanged();
		}
	}

	/**
	 * Fügt einen Listener hinzu.
	 * @param listener the listener
	 */
	public void addListener(final IInboxRepositoryListener listener) {
		// A listener is only added once; there is no way to remove it.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

}

package tordalor.inbox.io;

import java.util.EventListener;

/**
 * Interface that must be implemented by every additional class which
 * shall be notified of changes in the InboxRepository.
 */
public interface IInboxRepositoryListener extends EventListener {

	/**
	 * Called when the content of the Inbox has changed.
	 *
	 */
	public abstract void inboxContentChanged();

}

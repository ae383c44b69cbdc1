/*
 * Brainstorming session holding id, name, state, topics, the reviewed card and a last-change
 * timestamp. Mutators refresh the timestamp through markAsChanged. Name and state changes also
 * notify PropertyChangeListeners with the old and new values; setting an equal value does neither.
 * Topics are added and removed only through package-private methods that ignore duplicates and
 * absent topics.
 */
package tordalor.brainstorming.impl;

import com.google.common.base.Preconditions;

import de.privinia.brainstorming.IBrainstormingCard;
import de.privinia.brainstorming.IBrainstormingSession;
import de.privinia.brainstorming.IBrainstormingTopic;
import de.privinia.brainstorming.util.Validation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

import tordalor.brainstorming.ISeeMeBrainstormingSession;

class SeeMeBrainstormingSession implements ISeeMeBrainstormingSession {
	private static final Logger LOGGER = Logger.getLogger(SeeMeBrainstormingSession.class);
	private String id;
	private String name;
	private IBrainstormingSession.SessionState sessionState;
	private List<SeeMeBrainstormingTopic> topics = new LinkedList<>();
	private String description;
	private LinkedList<PropertyChangeListener> propertyListeners = new LinkedList<>();
	private Date lastChangeDate = new Date();
	private IBrainstormingCard reviewedCard;

	public SeeMeBrainstormingSession() {
		// The default session gets a random UUID and starts as NOT_STARTED.
		this(UUID.randomUUID().toString(), IBrainstormingSession.SessionState.NOT_STARTED);
	}

	public SeeMeBrainstormingSession(String id, IBrainstormingSession.SessionState sessionState) {
		this.id = id;
		this.sessionState = sessionState;
		// The default name gets the local host name appended in quotes; if the lookup fails, the
		// plain name is kept and the failure is logged at debug level.
		this.name = "Brainstorming Session";
		try {
			name += " at '" + InetAddress.getLocalHost().getHostName() + "'";
		} catch (UnknownHostException e) {
			LOGGER.debug("unable to obtain host name", e);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		// The old name is captured first so it can be compared and reported; if validation throws,
		// the assignment never happens and the name stays unchanged.
		String oldName = this.name;
		this.name = Validation.checkArgumentNotNullOrEmpty(name);
		// An equal name returns early, so the change date is not touched and no event fires.
		if (this.name.equals(oldName))
			return;
		markAsChanged();
		firePropertyChange("name", oldName, this.name);
	}

	void markAsChanged() {
		this.lastChangeDate = new Date();
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * A topic that is already present (by equals) is ignored without updating the change date.
	 */
	void add(SeeMeBrainstormingTopic topic) {
		if (contains(topic))
			return;
		topics.add(topic);
		markAsChanged();
	}

	void remove(SeeMeBrainstormingTopic topic) {
		if (!contains(topic))
			return;
		topics.remove(topic);
		markAsChanged();
	}

	boolean contains(SeeMeBrainstormingTopic topic) {
		return topics.contains(topic);
	}

	@Override
	public IBrainstormingSession.SessionState getSessionState() {
		return sessionState;
	}

	@Override
	public List<SeeMeBrainstormingTopic> getTopics() {
		// Read-only view backed by the live list, so later add and remove calls show through it.
		return Collections.unmodifiableList(topics);
	}

	public String getDescription() {
		return description;
	}

	public void setSessionState(IBrainstormingSession.SessionState sessionState) {
		// Guava rejects null with NullPointerException before any state is changed.
		Preconditions.checkNotNull(sessionState);
		if (sessionState.equals(this.sessionState))
			return;
		IBrainstormingSession.SessionState oldState = this.sessionState;
		this.sessionState = sessionState;
		markAsChanged();
		firePropertyChange("sessionState", oldState, this.sessionState);
	}

	public Date getLastChangeDate() {
		return lastChangeDate;
	}

	/**
	 * Registering the same listener twice has no effect.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (this.propertyListeners.contains(listener))
			return;
		this.propertyListeners.add(listener);
	}

	public void removeProperyChangeListener(PropertyChangeListener listener) {
		this.propertyListeners.remove(listener);
	}

	/**
	 * Notifies listeners from a copy taken while holding the lock on this, so a listener that adds
	 * or removes listeners during its callback does not disturb the loop.
	 */
	private void firePropertyChange(String property, Object oldValue, Object newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(this, property, oldValue, newValue);
		List<PropertyChangeListener> listeners;
		synchronized (this) {
			listeners = (List<PropertyChangeListener>) propertyListeners.clone();
		}
		for (PropertyChangeListener l : listeners)
			l.propertyChange(event);
	}

	public IBrainstormingCard getReviewedCard() {
		return reviewedCard;
	}

	public IBrainstormingTopic getTopic(String id) {
		return null;
	}

	/**
	 * Marks the session as changed on every call, even when the same card is set again, and fires
	 * no property event.
	 */
	public void setReviewedCard(IBrainstormingCard card) {
		this.reviewedCard = card;
		markAsChanged();
	}
}

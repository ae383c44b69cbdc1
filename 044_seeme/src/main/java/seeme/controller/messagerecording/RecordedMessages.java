/*
 * Keeps an ordered tape of recorded messages in a Hashtable keyed by contiguous positions
 * 0..lastIndex, with currentIndex as a pointer from -1 to lastIndex. Each edit (removal,
 * insertion, grouping a range into a MakroMessage, or expanding one) works the same way. It
 * buffers the entries behind the change, removes them, resets lastIndex and reappends them through
 * appendMessage. Registered TapeListeners are then told which intervals were added, removed or
 * changed.
 */
package seeme.controller.messagerecording;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.controller.message.HighlightElementsMessage;
import seeme.controller.message.MakroMessage;
import seeme.controller.message.Message;
import seeme.controller.message.SetScreenPositionAndZoomMessage;
import seeme.controller.message.TextCommentMessage;
import seeme.model.message.TapeListener;

public class RecordedMessages implements Serializable {

	private static final long serialVersionUID = -1415640026340820814L;
	private static final Logger LOGGER = Logger.getLogger(RecordedMessages.class);

	private Hashtable<Integer, Message> messages;
	private int currentIndex = -1;
	private int lastIndex = -1;

	private transient List<TapeListener> listeners;

	public RecordedMessages() {
		messages = new Hashtable<Integer, Message>();
		listeners = new ArrayList<TapeListener>();
	}

	/**
	 * 
	 * @return Liefert das RecordedMessage an der angegebenen Position. Position wird bei 0 beginnend gezaehlt.
	 * Liefert null falls es kein Element an der gewuenschten Stelle gibt.
	 */
	public IMessage getMessage(int index) {
		Message rm = messages.get(index);
		return rm;
	}

	/**
	 * The cast means an IMessage that is not a Message throws ClassCastException; the added event
	 * names only the new last position.
	 */
	public void addMessage(IMessage rm) {
		appendMessage((Message)rm);
		fireIntervalAdded(lastIndex, lastIndex); 
	}

	/**
	 * Expects index in 0..lastIndex. Example: with entries 0..4, removing 2 buffers 3 and 4, sets
	 * lastIndex to 1 and reappends them as 2 and 3, leaving lastIndex at 3.
	 */
	public void removeMessage(int index) {

		if (index == lastIndex) {
			// Loeschung des letzten Elements
			messages.remove(index);
			lastIndex--;
		}
		else {
			messages.remove(index);
			Vector<IMessage> puffer = new Vector<IMessage>();
			
			// letzte Elemente herauskramen und Loeschen
			for (int j = index + 1; j <= lastIndex; ++j) {
				puffer.add(getMessage(j));
				messages.remove(j);
			}

			// und wieder richtig anfuegen
			lastIndex = index - 1;
			Iterator<IMessage> pufferelems = puffer.iterator();
			while (pufferelems.hasNext()) {
				appendMessage(pufferelems.next());
			}
		}
		
		// Set after the reappends because appendMessage leaves the pointer at the end; it lands on
		// the entry before the removed one, or -1 when position 0 was removed.
		currentIndex = index - 1;

		fireIntervalRemoved(index, index);
		fireIntervalChanged(index, lastIndex);
	}

	/**
	 * Places newMessage right after index, so index -1 inserts at the front. Example: entries 0..3
	 * and index 1 buffer 2 and 3, lastIndex becomes 1, the new message goes to 2 and the old 2 and
	 * 3 move to 3 and 4.
	 */
	public void insertMessage(int index, IMessage newMessage) {
		List<IMessage> puffer = new Vector<IMessage>();
		// On an empty tape, or when index is the last position, nothing has to shift and the
		// message is simply appended.
		if ((index != lastIndex) && !isEmpty()) {
			for( int i = index + 1; i <= lastIndex; ++i ) {
				puffer.add(getMessage(i));
				messages.remove(i);
			}
			lastIndex = index;
		}

		appendMessage(newMessage);
		for (IMessage message : puffer) {
			appendMessage(message);
		}
		
		currentIndex = index + 1;

		fireIntervalAdded(index + 1, index + 1);
		fireIntervalChanged(index + 1, lastIndex);
	}

	/**
	 * The only place that grows the tape; it moves currentIndex to the new end, so callers that
	 * want another pointer set it afterwards.
	 */
	private void appendMessage(IMessage rm) {
		++lastIndex;
		messages.put(lastIndex, (Message)rm);
		currentIndex = lastIndex;
	}

	
	public int getLastIndex() {
		return lastIndex;
	}

	public int getSize() {
		return lastIndex + 1; // Position wird bei 0 gezaehlt
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * setzt den Indexzeiger; erlaubt sind Werte von -1 bis lastIndex
	 */
	public void setCurrentIndex(int i) {
		// An out-of-range value is only logged and leaves the pointer unchanged; a valid one fires
		// a change with -1, -1 instead of a position range.
		if (i >= -1 && i <= lastIndex) {
			this.currentIndex = i;
			fireIntervalChanged(-1, -1);
		}
		else {
			LOGGER.warn("#setCurrentIndex(" +i+ ")");
		}
	}

	public boolean isEmpty() {
		return lastIndex == -1;
	}

	/**
	 * Expects startIndex <= endIndex within 0..lastIndex. Example: entries 0..5 and range 1..3 put
	 * 1, 2 and 3 into the makro in that order; the makro takes position 1, and the old 4 and 5
	 * become 2 and 3.
	 */
	public void createMakro(int startIndex, int endIndex, String description) {
		MakroMessage mm = new MakroMessage();
		mm.setDescription(description);
		for (int i = startIndex; i <= endIndex; ++i) {
			mm.addMessage((Message)getMessage(i));
			messages.remove(i);
		}

		Vector<Message> puffer = new Vector<Message>();
		for (int j = endIndex + 1; j <= lastIndex; ++j) {
			puffer.add((Message)getMessage(j));
			messages.remove(j);
		}

		lastIndex = startIndex - 1;
		appendMessage(mm);
		for (Message message : puffer) {
			appendMessage(message);
		}
		
		currentIndex = startIndex;
		
		fireIntervalRemoved(startIndex, endIndex);
		fireIntervalAdded(startIndex, startIndex); 
		fireIntervalChanged(startIndex, lastIndex);
	}

	/**
	 * The entry at index must be a MakroMessage, or the cast throws. Its children take positions
	 * from index on, and the tail shifts by the child count minus one. currentIndex is left at the
	 * end by appendMessage.
	 */
	public void expandMakro(int index) {
		MakroMessage mm = (MakroMessage) getMessage(index);
		List<IMessage> puffer = new Vector<IMessage>();
		if (index != lastIndex) {
			for( int i = index + 1; i <= lastIndex; ++i ) {
				puffer.add(getMessage(i));
				messages.remove(i);
			}
		}
		
		messages.remove(index);
		lastIndex = index - 1;
		
		Iterator<Message> mmelems = mm.getAllMessages().iterator();
		while (mmelems.hasNext()) {
			appendMessage(mmelems.next());
		}
		for (IMessage message : puffer) {
			appendMessage(message);
		}

		fireIntervalRemoved(index, index);
		fireIntervalAdded(index, index + mm.getAllMessages().size() - 1);
		fireIntervalChanged(index, lastIndex);
	}
	
	/**
	 * The listener list is recreated here because the transient field is null in an instance
	 * restored by deserialization.
	 */
	private void fireIntervalAdded(int startIndex, int endIndex) {
		if( listeners == null )
			listeners = new ArrayList<TapeListener>();
		
		for( TapeListener l : listeners ) {
			l.onIntervalAdded(startIndex, endIndex);
		}
	}
	
	private void fireIntervalRemoved(int startIndex, int endIndex) {
		if( listeners == null )
			listeners = new ArrayList<TapeListener>();
		
		for( TapeListener l : listeners ) {
			l.onIntervalRemoved(startIndex, endIndex);
		}
	}
	
	private void fireIntervalChanged(int startIndex, int endIndex) {
		if( listeners == null )
			listeners = new ArrayList<TapeListener>();
		
		for( TapeListener l : listeners ) {
			l.onIntervalChanged(startIndex, endIndex);
		}
	}

	public void addListener(TapeListener l) {
		if( listeners == null )
			listeners = new ArrayList<TapeListener>();
		
		listeners.add(l);
	}
	
	public void removeListener(TapeListener l) {
		if( listeners == null )
			listeners = new ArrayList<TapeListener>();
		
		listeners.remove(l);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("[RecordedMessages@");
		sb.append(Integer.toHexString(this.hashCode()));
		sb.append(" currentIndex=");
		sb.append(currentIndex);
		sb.append("; lastIndex=");
		sb.append(lastIndex);
		sb.append("; messages.size=");
		sb.append(messages.size());
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Liefert zurueck ob der Index zu einer Highlight-Message gehoert
	 * @return true when yes
	 */
	public boolean isIndexOfHighlightMessage(int index) {
		// getMessage returns null for a missing position, so this check and the two below return
		// false for it.
		return getMessage(index) instanceof HighlightElementsMessage;
	}

	/**
	 * Liefert zurueck ob der Index zu einer Makro-Message gehoert
	 * @return true fuer ja
	 */
	public boolean isIndexOfMakroMessage(int index) {
		return getMessage(index) instanceof MakroMessage;
	}

	/**
	 * Liefert zurueck ob der Index zu einer Text-Message gehoert
	 * @return true fuer ja
	 */
	public boolean isIndexOfTextCommentMessage(int index) {
		return getMessage(index) instanceof TextCommentMessage;
	}

	/**
	 * prueft auf jeder Hierarche der makro message aus
	 */
	public boolean startsWithPositionMessage() {
		// Follows the first entry down through nested makros; an empty tape or an empty makro at
		// any level gives false.
		if( isEmpty() )
			return false;
		else if( getMessage(0) instanceof MakroMessage )
			return startsWithPositionMessage( (MakroMessage) getMessage(0));
		else 
			return getMessage(0) instanceof SetScreenPositionAndZoomMessage;
	}

	/**
	 * Only the first child is checked at each level of nesting.
	 */
	private static boolean startsWithPositionMessage(MakroMessage makro) {
		Iterator<Message> it = makro.getAllMessages().iterator();
		if( !it.hasNext() )
			return false;
		
		final Message m = it.next();
		if( m instanceof MakroMessage) 
			return startsWithPositionMessage( (MakroMessage) m);
		else 
			return m instanceof SetScreenPositionAndZoomMessage;
	}
}

package seeme.controller.message;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.model.IModel;
import seeme.model.structure.Model;

/**
 * Diese Nachricht stellt eine Makronachricht dar
 */
public class MakroMessage extends Message {

	/**
	 * Groups messages so they are replayed and reset together as one unit.
	 */
	private static final long serialVersionUID = 2832996029585165851L;

	private static final Logger LOGGER = Logger.getLogger(MakroMessage.class);

	/**
	 * Die im Makro enthaltenen Nachrichten.
	 */
	private Vector<Message> messages;

	/**
	 * Konstuieren einer neuen, leeren Makronachricht
	 */
	public MakroMessage() {
		super();
		messages = new Vector<Message>();
	}

	/**
	 * refer method to interface
	 *
	 * @see seeme.commons.message.IMessage#replay()
	 */
	public void replay() {
		final Iterator<Message> allmessages = messages.iterator();
		while (allmessages.hasNext()) {
			final Message mess = allmessages.next();
			// Each child temporarily gets this macro's model and gets its own model back
			// afterwards, so replaying into another model leaves the children unchanged.
			final Model omodel = mess.getModel();
			mess.setModel(getModel());
			mess.replay();
			mess.setModel(omodel);
		}
	}

	/**
	 * returns all comments as a single string that are included inside the
	 * makro message
	 * @return string with all comments
	 */
	public String getAllComments() {
		// Comments are joined with " * " plus a newline between them. For example, "a" and "b"
		// give "a * \nb".
		String comments = "";
		Iterator<Message> messagesInside = getAllMessages().iterator();
		while(messagesInside.hasNext()){
			Message message = messagesInside.next();
			if(message instanceof TextCommentMessage){
				if(!comments.equals("")){
					comments = comments + " * \n";
				}
				comments = comments + ((TextCommentMessage)message).getCommentText() ;
			} else if (message instanceof MakroMessage) {
					// Nested macro comments are appended without the separator, so they run
					// straight into the preceding text.
					comments = comments + ((MakroMessage)message).getAllComments() ;
			}
		}
		return comments;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		final Iterator<Message> allmessages = messages.iterator();
		while (allmessages.hasNext()) {
			final Message mess = allmessages.next();
			mess.markEffectedElementsAsNormal();
		}
	}

	/**
	 * Eine neue gehoerige Nachricht hinzufuegen
	 *
	 * @param message
	 *            Die hinzuzufuegende Nachricht
	 */
	public void addMessage(Message message) {
		messages.add(message);
	}

	/**
	 * Hohlt alle Nachrichten vom Makro
	 */
	public List<Message> getAllMessages() {
		// Returns the live list, not a copy; callers that modify it change the macro.
		return messages;
	}

	/**
	 * Die execute Methode
	 *
	 * @see seeme.commons.message.IMessage#execute()
	 */
	public boolean execute() {
		// A macro is only meant to be replayed; execute always logs an error and returns false.
		LOGGER.error("Makromessage sollte nicht ge'executed' werden");
		return false;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// Ein paar Hilfsgrossen...
	//
	protected boolean finished = false;

	protected boolean undostep = false;

	/**
	 * Hides Message.model; replay reads it through the overridden getModel, so setModel must be
	 * called on this class.
	 */
	protected Model model = null;

	@Deprecated
	private boolean allreadysend = false;
	@Deprecated
	private boolean newRemoteElements = false;

	// Default Beschreibung des Vorganges
	private String description = getResourceGrabber().getText("noDescription");

	// Melden das der Vorgang fertig ist
	/* java docs inherited */
	public boolean isFinished() {
		return finished;
	}

	// Finished Status setzen
	/* java docs inherited */
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	// Model für den Vorgang setzen
	/* java docs inherited */
	public void setModel(IModel model) {
		this.model = (Model) model;
	}

	// Model für den Vorgang holen
	/* java docs inherited */
	public Model getModel() {
		return model;
	}

	// Beschreibung setzen
	/* java docs inherited */
	public void setDescription(String text) {
		description = text;
	}

	// Beschreibung holen
	/* java docs inherited */
	public String getDescription() {
		return description;
	}

	private boolean shallBeRecorded = true;

	@Deprecated
	private int messageIndex = -1;

	/**
	 * @see seeme.commons.message.IMessage#setShallBeRecorded(boolean)
	 */
	public void setShallBeRecorded(boolean state) {
		shallBeRecorded = state;
	}

	/**
	 * @see seeme.commons.message.IMessage#shallBeRecorded()
	 */
	public boolean shallBeRecorded() {
		return shallBeRecorded;
	}

}

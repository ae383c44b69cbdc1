package seeme.controller;

import javax.swing.event.EventListenerList;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Der MessageController arbeitet auf einem bestimmten {@link Model} und nimmt
 * {@link IMessage} Objekte entgegen.
 * 
 * Jede Message wird mit dem Model verknüpft und {@link IMessage#execute()}
 * aufgerufen. Anschließend wird das Model neu gezeichnet und die Listener
 * werden benachrichtigt.
 * 
 */
public class MessageController {

	private static final Logger LOGGER = Logger.getLogger(MessageController.class);

	/** Model */
	private final Model itsModel;

	/** Listeners */
	private EventListenerList itsListeners = new EventListenerList();

	/**
	 * Konstruktor.
	 * 
	 * @param aModel
	 *            Model, auf dem dieser Controller arbeitet.
	 */
	public MessageController(Model aModel) {
		Validate.notNull(aModel, "Parameter 'aModel' must not be null.");
		if (!aModel.isRealModel()) {
			LOGGER.warn("Model ist kein Real-Model.");
		}
		itsModel = aModel;
	}

	/**
	 * Bearbeitet eine Message.
	 * 
	 * @param message
	 *            Message, die bearbeitet werden soll.
	 */
	public synchronized void process(IMessage message) {// TODO refactor
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("processing message (" + message.hashCode() + "): " + message.toString());
		}
		
		// Message an alle Listener weitergeben
		for (SeeMeMessageListener listener : itsListeners.getListeners(SeeMeMessageListener.class)) {
			listener.beforeMessage(message);
		}

		// The model is set after beforeMessage, so listeners there still see the message's
		// previous model.
		message.setModel(itsModel);
		// A message that is already finished is not executed again and no repaint is done. The
		// listeners are still notified before and after.
		if (!message.isFinished()) {// wenn Message bereits bearbeitet wurde,
									// keinesfalls nocheinmal execute() ausführen
			message.execute();

			// Only the clip rectangle is repainted when the message provides one; otherwise the
			// whole model is repainted.
			if (message.getClipRect() != null) {
				itsModel.repaint(message.getClipRect().getBounds());
			} else {
				itsModel.repaint();
			}
		}

		// Message an alle Listener weitergeben
		for (SeeMeMessageListener listener : itsListeners.getListeners(SeeMeMessageListener.class)) {
			listener.onMessage(message);
		}

		LOGGER.debug("processing done (" + message.hashCode() + ")");
	}

	@Deprecated
	public void createUndoStep() {
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(itsModel);
	}

	/**
	 * Getter für Attribut {@link #itsModel}.
	 * 
	 * @return Attribut {@link #itsModel}
	 */
	public Model getModel() {
		return itsModel;
	}

	/**
	 * Heftet einen weiteren Listener an.
	 * 
	 * @param listener
	 *            anzuheftender weiterer Listener
	 */
	public void addListener(SeeMeMessageListener listener) {
		LOGGER.debug("addListener() " + listener);
		itsListeners.add(SeeMeMessageListener.class, listener);
	}

	/**
	 * Entfernt einen Listener vom {@link MessageController}.
	 * 
	 * @param listener
	 *            zu entfernender Listener
	 */
	public void removeListener(SeeMeMessageListener listener) {
		itsListeners.remove(SeeMeMessageListener.class, listener);
	}

	/**
	 * Führt eine Message erneut aus.
	 * 
	 * @param message
	 *            Message, die erneut ausgeführt werden soll.
	 */
	public synchronized void replayMessage(IMessage message) {
		// das ursprüngliche Model der Message wird danach wiederhergestellt
		Model orimodel = (Model) message.getModel();
		message.setModel(itsModel);
		message.replay();

		for (SeeMeMessageListener listener : itsListeners.getListeners(SeeMeMessageListener.class)) {
			listener.onMessage(message);
		}
		message.setModel(orimodel);
	}

}

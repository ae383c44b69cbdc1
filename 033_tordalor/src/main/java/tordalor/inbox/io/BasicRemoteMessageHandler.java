package tordalor.inbox.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Fuehrt eine Sitzung ueber die Streams einer Verbindung: liest Nachrichten
 * (ID als UTF-Text, dann die Argumente der Nachricht) und fuehrt sie aus, bis
 * die Gegenstelle schliesst oder pleaseStop verlangt wird. Nur Nachrichten,
 * deren Typ mit addMessageType registriert wurde, werden angenommen.
 */
public abstract class BasicRemoteMessageHandler extends Thread {

	/** Logger */
	private static final Logger LOGGER = Logger.getLogger(BasicRemoteMessageHandler.class);

	/**
	 * Eingehende Nachrichten.
	 */
	protected InputStream msgIn;

	/**
	 * Ausgehende Nachrichten.
	 */
	protected OutputStream msgOut;

	/**
	 * Registrierte Nachrichtentypen nach ID.
	 */
	private Hashtable<String, BasicRemoteMessage> messageTypes = new Hashtable<String, BasicRemoteMessage>();

	/**
	 * Ende der Sitzung verlangt.
	 */
	private volatile boolean askedToStop;

	/**
	 * Konstruktor.
	 */
	public BasicRemoteMessageHandler() {
		super("RemoteMessageHandler");
		// As a daemon thread, an open session does not keep the JVM alive.
		setDaemon(true);
	}

	/**
	 * Setzt die Streams der Verbindung.
	 * @param in InputStream
	 * @param out OutputStream
	 */
	public void setStreams(final InputStream in, final OutputStream out) {
		this.msgIn = in;
		this.msgOut = out;
	}

	/**
	 * Registriert einen Nachrichtentyp unter seiner ID; empfangene Nachrichten
	 * dieser ID werden als dessen Kopie gelesen und ausgefuehrt.
	 * @param message Vorlage des Nachrichtentyps
	 */
	public void addMessageType(final BasicRemoteMessage message) {
		// The key is the template's ID, so it must be set before this call; a second type with the
		// same ID replaces the first.
		messageTypes.put(message.getID(), message);
	}

	/**
	 * Sendet eine Nachricht an die Gegenstelle.
	 * @param message Nachricht
	 * @throws IOException wenn die Nachricht nicht geschrieben werden konnte
	 */
	public synchronized void sendMsg(final BasicRemoteMessage message) throws IOException {
		if (msgOut == null) {
			throw new IOException("Keine Verbindung fuer " + message.getID());
		}
		// The ID goes before the arguments, the order in which run reads them.
		new DataOutputStream(msgOut).writeUTF(message.getID());
		if (!message.writeArgs(msgOut)) {
			throw new IOException("Nachricht " + message.getID() + " nicht gesendet");
		}
		msgOut.flush();
	}

	/**
	 * Beendet die Sitzung nach der laufenden Nachricht.
	 */
	public void pleaseStop() {
		// Checked only between messages or after a read timeout; a read that blocks without a
		// timeout keeps the session alive until data arrives or the stream closes.
		askedToStop = true;
	}

	/**
	 * Liest und fuehrt Nachrichten aus. Eine Lese-Zeitueberschreitung prueft nur
	 * den Stoppwunsch; Ende des Streams, eine unbekannte ID oder unlesbare
	 * Argumente beenden die Sitzung.
	 */
	@Override
	public void run() {
		DataInputStream in = new DataInputStream(msgIn);
		while (!askedToStop) {
			String id;
			try {
				id = in.readUTF();
			} catch (InterruptedIOException e) {
				// A read timeout lands here; the loop checks for a stop request and reads again.
				continue;
			} catch (EOFException e) {
				// The peer closed the stream: normal end of the session.
				break;
			} catch (IOException e) {
				LOGGER.debug(e);
				break;
			}
			BasicRemoteMessage type = messageTypes.get(id);
			if (type == null) {
				LOGGER.warn("Unbekannte Nachricht: " + id);
				// The argument layout of an unknown ID is unknown, so the stream cannot be
				// followed further.
				break;
			}
			// Each message is read into a new copy, so the registered template never holds
			// arguments.
			BasicRemoteMessage message = type.newCopy();
			// Reading from msgIn directly stays in step with in, since DataInputStream keeps no
			// buffer of its own.
			if (!message.readArgs(msgIn)) {
				LOGGER.warn("Argumente von " + id + " nicht lesbar");
				break;
			}
			try {
				// A false result is only logged and the session goes on; an exception ends it.
				if (!message.execute()) {
					LOGGER.debug("Nachricht " + id + " nicht erfolgreich ausgefuehrt");
				}
			} catch (Exception e) {
				LOGGER.error("Fehler bei Nachricht " + id, e);
				break;
			}
		}
	}

	/**
	 * Erzeugt einen Handler gleicher Art fuer eine weitere Verbindung.
	 * @return neuer Handler
	 */
	public abstract BasicRemoteMessageHandler newCopy();
}

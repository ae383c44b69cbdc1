package tordalor.inbox.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Basis aller Nachrichten, die ein BasicRemoteMessageHandler versendet und
 * empfaengt. Eine Nachricht besteht aus ihrer ID (siehe InboxProtocol) und
 * einer Liste von Text-Argumenten; Unterklassen mit anderen Argumenten
 * ueberschreiben readArgs/writeArgs.
 */
public abstract class BasicRemoteMessage {

	/** Logger */
	private static final Logger LOGGER = Logger.getLogger(BasicRemoteMessage.class);

	/**
	 * ID der Nachricht, unter der der Handler ihren Typ findet.
	 */
	private String id;

	/**
	 * Argumente der Nachricht.
	 */
	private Vector<String> args = new Vector<String>();

	/**
	 * Setzt die ID der Nachricht.
	 * @param id ID
	 */
	public void setID(final String id) {
		this.id = id;
	}

	/**
	 * Liefert die ID der Nachricht.
	 * @return ID
	 */
	public String getID() {
		return id;
	}

	/**
	 * Haengt ein Argument an.
	 * @param arg Argument
	 */
	public void addArg(final String arg) {
		args.add(arg);
	}

	/**
	 * Liefert die Argumente in ihrer Reihenfolge.
	 * @return Argumentliste
	 */
	public Vector<String> argList() {
		// Returns the list itself, not a copy; changes by the caller change the message.
		return args;
	}

	/**
	 * Schreibt die Argumente: ihre Anzahl, dann jedes Argument als UTF-Text.
	 * @param out Stream der Verbindung
	 * @return true, wenn alles geschrieben wurde
	 */
	public boolean writeArgs(final OutputStream out) {
		try {
			DataOutputStream dout = new DataOutputStream(out);
			// The count comes first so the reader knows how many strings follow; an empty list
			// writes only the count 0.
			dout.writeInt(args.size());
			for (String arg : args) {
				// writeUTF writes a two-byte length and then the bytes, so an argument may take at
				// most 65535 encoded bytes; a longer one throws and false is returned.
				dout.writeUTF(arg);
			}
			// Passes the flush on to the connection's stream.
			dout.flush();
		} catch (IOException e) {
			LOGGER.error(e, e);
			return false;
		}
		return true;
	}

	/**
	 * Liest die Argumente, wie writeArgs sie schreibt. Liest nur so viele Bytes
	 * wie die Nachricht hat, damit die naechste Nachricht im Stream bleibt.
	 * @param in Stream der Verbindung
	 * @return false, wenn die Argumente nicht gelesen werden konnten
	 */
	public boolean readArgs(final InputStream in) {
		try {
			DataInputStream din = new DataInputStream(in);
			int count = din.readInt();
			// writeArgs never writes a negative count, so the message is refused before anything
			// more is read.
			if (count < 0) {
				LOGGER.warn("Ungueltige Argumentanzahl " + count + " in " + id);
				return false;
			}
			for (int i = 0; i < count; i++) {
				// Arguments are appended to those already held; the handler reads into a fresh
				// copy from newCopy, so the list starts empty.
				args.add(din.readUTF());
			}
		} catch (IOException e) {
			LOGGER.error(e, e);
			return false;
		}
		return true;
	}

	/**
	 * Fuehrt die empfangene Nachricht aus.
	 * @return true, wenn die Nachricht erfolgreich bearbeitet wurde
	 * @throws Exception Fehler bei der Ausfuehrung
	 */
	public abstract boolean execute() throws Exception;

	/**
	 * Erzeugt eine leere Nachricht desselben Typs fuer den Empfang.
	 * @return neue Nachricht
	 */
	public abstract BasicRemoteMessage newCopy();
}

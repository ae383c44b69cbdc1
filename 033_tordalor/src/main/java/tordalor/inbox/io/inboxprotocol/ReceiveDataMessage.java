package tordalor.inbox.io.inboxprotocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import tordalor.inbox.io.BasicRemoteMessage;
import tordalor.inbox.io.BasicRemoteMessageHandler;
import tordalor.inbox.io.ConnectionManager;
import tordalor.inbox.io.DataReceiver;
import tordalor.inbox.io.DataTransferConnectionListener;
import tordalor.inbox.io.DataTransferManager;
import tordalor.inbox.io.InboxRepository;
import tordalor.inbox.io.InboxTransferObject;

/**
 * Diese Nachricht wird gesendet um einen Sendevorgang einzuleiten. Sie enthält
 * unteranderem die Information die zum aufbau der Verbindung benötigt werden
 */

public class ReceiveDataMessage extends BasicRemoteMessage {

	private BasicRemoteMessageHandler myHandler;

	public ReceiveDataMessage() {
		setID("RECEIVEDATA");
	}

	public ReceiveDataMessage(BasicRemoteMessageHandler handler) {
		this();
		this.myHandler = handler;
	}

	@Override
	public BasicRemoteMessage newCopy() {
		ReceiveDataMessage rdm = new ReceiveDataMessage(this.myHandler);
		return rdm;
	}

	/**
	 * Einleiten des Empfangsvorganges.
	 * 
	 * Auf Empfängerseite wird ein DataTransferConnectionListener (DTCL) auf
	 * einem freien Port gestartet und dem Sender per ReadyToReceiveMessage
	 * mitgeteilt. Sobald sich der Sender beim DTCL gemeldet hat, empfängt ein
	 * DataReceiver die Daten, die anschließend als Transferobjekt im
	 * Repository abgelegt werden.
	 */
	@Override
	public boolean execute() throws Exception {
		System.out.println("Daten sollen empfangen werden.");
		String senderName = null;
		String dataType = null;
		String description = null;
		boolean illegalArgLength = false;
		boolean fehleraufgetreten = false;

		// Expected arguments, in order: sender name, data type, description. The description is
		// the sender's repository ID and is also the ID sent back in ReadyToReceiveMessage.
		Enumeration args = argList().elements();
		// Name des Senders auslesen
		if (args.hasMoreElements())
			senderName = (String) args.nextElement();
		else
			illegalArgLength = true;
		// Datentyp auslesen
		if (args.hasMoreElements())
			dataType = (String) args.nextElement();
		else
			illegalArgLength = true;
		// Beschreibung auslesen
		if (args.hasMoreElements())
			description = (String) args.nextElement();
		else
			illegalArgLength = true;
		System.out.println("Empfangen: SN:" + senderName);

		// Verbindungsaufbau. Anfragender Sender muss sich beim DataTransferConnectionListener (DTCL)
		// unter Angabe des gewünschten TransferObjektes(In description) melden
		if ((!illegalArgLength) && (senderName != null)) {
			boolean portbelegt = false;
			// Datenserver erstellen
			DataTransferConnectionListener dtcl = null;
			int port = 0;
			// A port reported as free may be taken before the listener binds it. An IOException
			// then makes the loop try another port; there is no retry limit.
			do {
				try {
					port = DataTransferManager.searchFreePort();
					dtcl = new DataTransferConnectionListener(port);
					portbelegt = false;
				} catch (IOException ioex) {
					portbelegt = true;
				}
			} while (portbelegt);
			// The listener is started before the port is announced, so it is already waiting when
			// the sender connects.
			dtcl.start();
			System.out.println("Dtcl gestartet");

			// TransferMessage schicken
			ReadyToReceiveMessage rtrm = new ReadyToReceiveMessage(
					ConnectionManager.getMyRemoteAdresse(), port, description);
			myHandler.sendMsg(rtrm);

			// Warte bis sich der Sender auf der eben genannten Adresse
			// gemeldet hat.
			try {
				// An interrupt is ignored here; the error flags below are still checked.
				dtcl.join();
			} catch (InterruptedException ire) {
			}

			// Prüfe ob beim DTCL exceptions aufgetreten sind.
			if (dtcl.ioeFlag) {
				System.out.println("Dtcl Fehler 1");
				throw new IOException(dtcl.getLastException());
			}
			if (dtcl.irioeFlag) {
				System.out.println("Dtcl Fehler 2");
				throw new InterruptedIOException(dtcl.getLastException());
			}
			System.out.println("Dtcl beendet");

			// Starte die Datenübertragung. Dazu bekommt man den Inputstream des
			// vom DTCL angenommenen Sockets. Diesen Stream nutzt man um einen
			// Nebenthread zu starten, der die Daten von dem anfragenden Sender
			// empfängt. Auf diesen Thread wird gewartet, bis er seine Daten hat.
			InputStream in = dtcl.getTransferSocket().getInputStream();
			System.out.println("DataReceiver starten...");
			DataReceiver dr = new DataReceiver(in);
			dr.start();
			System.out.println("DataReceiver gestartet.");
			if (dr.isAlive()) {
				try {
					dr.join();
				} catch (InterruptedException ire) {
					System.out.println("DR Join beendet");
				}
			}

			// Datenzeug schliessen die ankommenden Daten haben wir schon mit dem DataReceiver nebenan.
			dtcl.getTransferSocket().close();

			// Nehme das übergebene Obejekt in das Repository auf
			InboxTransferObject ito = new InboxTransferObject();
			ito.setRepositoryID(description);
			// The description needs at least two ':'-separated tokens, and the second becomes the
			// id. "host:17" gives id "17". Empty tokens are skipped, so "host::17" gives the same
			// result. Without a ':' the second nextToken throws NoSuchElementException.
			StringTokenizer st = new StringTokenizer(description, ":");
			st.nextToken();
			String id = st.nextToken();
			ito.setId(id);
			ito.setSender(senderName);
			ito.setDataType(dataType);
			ito.setData(dr.getTransferData());
			InboxRepository.getInstance().addTransferObject(ito);

			// Handler beenden
			myHandler.pleaseStop();
		}
		// Fehler
		else {
			TransferStatusMessage trsm = new TransferStatusMessage(
					"Übertragungsfehler. Bitte versuchen Sie es nochmal.");
			myHandler.sendMsg(trsm);
			fehleraufgetreten = true;
			// Die Sitzung ist damit beendet.
			myHandler.pleaseStop();

		}
		// The result is false only when arguments were missing.
		return !fehleraufgetreten;
	}
}

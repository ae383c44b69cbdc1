package tordalor.inbox.io.inboxprotocol;

import java.io.OutputStream;
import java.net.Socket;

import org.apache.log4j.Logger;

import tordalor.inbox.io.BasicRemoteMessage;
import tordalor.inbox.io.BasicRemoteMessageHandler;
import tordalor.inbox.io.DataSender;
import tordalor.inbox.io.InboxRepository;
import tordalor.inbox.io.InboxTransferObject;

/**
 * Der Empfänger sendet diese Nachricht wenn er bereit ist die Daten zu
 * empfangen. Die Transferdaten soll dann zu einem angegebenen Port geschickt
 * werden.
 */

public class ReadyToReceiveMessage extends BasicRemoteMessage {
	/** Logger */
	private static final Logger LOGGER = Logger
			.getLogger(ReadyToReceiveMessage.class);

	private BasicRemoteMessageHandler myHandler;

	private byte[] transferdata;

	public ReadyToReceiveMessage() {
		setID("READYTORECEIVEDATA");
	}

	public ReadyToReceiveMessage(BasicRemoteMessageHandler handler) {
		this();
		this.myHandler = handler;
	}

	/**
	 * Erzeugt eine Neue, bereit zum senden Nachricht
	 * 
	 * @param myAdress
	 *            Adresse des Senders der diesen Befehl gesendet hat. Wird
	 *            benutzt um die Verbindung aufzubauen
	 * @param listeningPort
	 *            Port an dem der DataTransferServer auf den Senderport
	 *            lauscht/wartet.
	 * @param transferObjectID
	 *            Repository-ID des Transferobjektes, dessen Daten gesendet
	 *            werden sollen.
	 */
	public ReadyToReceiveMessage(String myAdress, int listeningPort,
			String transferObjectID) {
		this();
		addArg(myAdress);
		addArg(Integer.toString(listeningPort));
		addArg(transferObjectID);
	}

	/**
	 * Setzt die hochzuladenden Daten
	 * 
	 * @param td
	 *            Die Daten die bearbeitet werden
	 */
	public void setTransferData(byte[] td) {
		this.transferdata = td;
	}

	@Override
	public boolean execute() throws Exception {
		String remoteAdresse = (String) argList().elementAt(0);
		int transferPort = Integer.parseInt((String) argList().elementAt(1));
		LOGGER.debug("Senden an: " + remoteAdresse + ":" + transferPort);

		String repositoryID = (String) argList().elementAt(2);
		InboxTransferObject ito = InboxRepository.getInstance().getTransferObject(
				repositoryID);
		if (ito == null) {
			// Without the object nothing is sent; the receiver is told instead.
			myHandler.sendMsg(new TransferStatusMessage(
					"Objekt " + repositoryID + " nicht mehr vorhanden."));
			myHandler.pleaseStop();
			return false;
		}

		Socket transremote = new Socket(remoteAdresse, transferPort);
		try {
			OutputStream transout = transremote.getOutputStream();
			transferdata = ito.getData();
			InboxRepository.getInstance().removeTransferObject(repositoryID);
			DataSender ds = new DataSender(transferdata, transout);
			ds.start();
			ds.join();
			if (ds.getLastException() != null) {
				throw ds.getLastException();
			}
		} finally {
			transremote.close();
			myHandler.pleaseStop();
		}
		return true;
	}

	@Override
	public BasicRemoteMessage newCopy() {
		ReadyToReceiveMessage rtrm = new ReadyToReceiveMessage(myHandler);
		return rtrm;
	}
}

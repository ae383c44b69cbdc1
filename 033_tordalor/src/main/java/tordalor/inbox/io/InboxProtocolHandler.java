package tordalor.inbox.io;

import java.io.InputStream;
import java.io.OutputStream;

import tordalor.inbox.io.inboxprotocol.ReadyToReceiveMessage;
import tordalor.inbox.io.inboxprotocol.ReceiveDataMessage;
import tordalor.inbox.io.inboxprotocol.RequestUserInfoMessage;
import tordalor.inbox.io.inboxprotocol.TransferStatusMessage;
import tordalor.inbox.io.inboxprotocol.UserInfoMessage;

/**
 * Spezielles Handler-Objekt fuer alle Verbindungen der Inbox.
 * Registriert alle im Rahmen des Informationsaustausches notwendigen
 * Nachrichtentypen.
 */
public class InboxProtocolHandler extends BasicRemoteMessageHandler {

	/**
	 * Konstruktor.
	 */
	public InboxProtocolHandler() {
		// Registers every inbox message type with this handler; a type not added here cannot be
		// sent or received through it.
		super();

		ReceiveDataMessage rdm = new ReceiveDataMessage(this);
		addMessageType(rdm);

		ReadyToReceiveMessage rtrm = new ReadyToReceiveMessage(this);
		addMessageType(rtrm);

		// TransferStatusMessage is the only type created without a handler reference.
		TransferStatusMessage tsm = new TransferStatusMessage();
		addMessageType(tsm);

		UserInfoMessage uim = new UserInfoMessage(this);
		addMessageType(uim);

		RequestUserInfoMessage ruim = new RequestUserInfoMessage(this);
		addMessageType(ruim);
	}

	/**
	 * Konstruktor mit Referenz auf Streams.
	 * @param in InputStream
	 * @param out OutputStream
	 */
	public InboxProtocolHandler(final InputStream in, final OutputStream out) {
		this();

		this.setStreams(in, out);
	}

	/**
	 * Erzeugt eine Kopie mit denselben Streams.
	 * @see tordalor.inbox.io.BasicRemoteMessageHandler#newCopy()
	 * @return BasicRemoteMessageHandler
	 */
	@Override
	public BasicRemoteMessageHandler newCopy() {
		// The copy gets a new message table but shares the stream objects, so both handlers read
		// and write the same socket.
		InboxProtocolHandler iph = new InboxProtocolHandler(this.msgIn,
				this.msgOut);
		return iph;
	}
}

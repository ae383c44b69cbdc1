package tordalor.inbox.io.inboxprotocol;

import tordalor.inbox.io.BasicRemoteMessage;

public class TransferStatusMessage extends BasicRemoteMessage {

	public TransferStatusMessage() {
		setID("TRANSFERSTATUS");
	}

	public TransferStatusMessage(String because) {
		this();
		addArg(because);
	}

	@Override
	public boolean execute() {
		return true;
	}

	@Override
	public BasicRemoteMessage newCopy() {
		return new TransferStatusMessage();
	}
}

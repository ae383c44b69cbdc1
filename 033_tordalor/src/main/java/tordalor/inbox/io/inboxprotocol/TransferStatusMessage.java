/*
 * Carries one status text; execute shows the first argument in a ConnectionInfoFrame, or nothing
 * when no argument arrived, and returns true either way.
 */
package tordalor.inbox.io.inboxprotocol;

import tordalor.inbox.gui.ConnectionInfoFrame;
import tordalor.inbox.io.BasicRemoteMessage;

public class TransferStatusMessage extends BasicRemoteMessage {

	public TransferStatusMessage() {
		setID("TRANSFERSTATUS");
	}

	public TransferStatusMessage(String because) {
		this();
		addArg(because);
	}

	/**
	 * Zeigt den Status der Gegenstelle an.
	 */
	@Override
	public boolean execute() {
		if (!argList().isEmpty()) {
			new ConnectionInfoFrame(argList().elementAt(0)).setVisible(true);
		}
		return true;
	}

	@Override
	public BasicRemoteMessage newCopy() {
		// No handler is needed, as execute uses none.
		return new TransferStatusMessage();
	}
}

/*
 * Answers a user info request: execute fills a ReceiverInfo with the connection manager's user
 * name and receiver avatar and this host's address, sends it back as a UserInfoMessage through its
 * handler, then asks the handler to stop.
 */
package tordalor.inbox.io.inboxprotocol;

import java.net.InetAddress;

import plugins.Inbox;

import tordalor.inbox.io.BasicRemoteMessage;
import tordalor.inbox.io.BasicRemoteMessageHandler;
import tordalor.inbox.io.ReceiverInfo;

/**
 * Der Client fragt den Server nach seinen Userinfos
 */

public class RequestUserInfoMessage extends BasicRemoteMessage {

	private BasicRemoteMessageHandler myHandler;

	public RequestUserInfoMessage() {
		setID("REQUESTUSERINFO");
	}

	public RequestUserInfoMessage(BasicRemoteMessageHandler handler) {
		this();
		this.myHandler = handler;
	}

	@Override
	public boolean execute() throws Exception {
		ReceiverInfo ri = new ReceiverInfo();
		ri.setName(Inbox.getConnectionManager().getUsername());
		ri.setImageIcon(Inbox.getConnectionManager().getReceiverAvatar());
		// An unresolvable local host name throws here, before anything is sent.
		ri.setAdress(InetAddress.getLocalHost().getHostAddress());
		UserInfoMessage uim = new UserInfoMessage();
		uim.setInfo(ri);
		myHandler.sendMsg(uim);
		myHandler.pleaseStop();
		return false;
	}

	@Override
	public BasicRemoteMessage newCopy() {
		RequestUserInfoMessage ruim = new RequestUserInfoMessage(myHandler);
		return ruim;
	}
}

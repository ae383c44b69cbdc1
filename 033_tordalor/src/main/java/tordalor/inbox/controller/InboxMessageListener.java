/*
 * Callback pair through which the message controller hands each processed remote message to a
 * listener.
 */
package tordalor.inbox.controller;

import java.util.EventListener;

import tordalor.inbox.io.BasicRemoteMessage;

public interface InboxMessageListener extends EventListener {
	public void onIncommingMessage(BasicRemoteMessage message);
	public void onOutGoingMessage(BasicRemoteMessage message);
}

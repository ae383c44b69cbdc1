/*
 * Fans each remote message out to the registered listeners and keeps a model reference for them.
 * Listeners are held without duplicates in registration order, and process gives every listener
 * the same message through both of its callbacks.
 */
package tordalor.inbox.controller;

import java.util.Iterator;
import java.util.Vector;

import seeme.model.structure.Model;

import tordalor.inbox.io.BasicRemoteMessage;

public class InboxMessageController {
	private transient Vector listeners = new Vector();	
	private transient Model model;
	
	private InboxMessageController() {
		
	}
	
	public synchronized void process(BasicRemoteMessage message) {
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			InboxMessageListener listener = (InboxMessageListener)iter.next();
			listener.onIncommingMessage(message);
			listener.onOutGoingMessage(message);
		};
	}
	
	public void setModel(Model model) {
		this.model = model;
	}
	public Model getModel() {
		return model;
	}
	public void addListener(InboxMessageListener listener)
	{
		// contains compares with equals, so adding an equal listener twice keeps one entry.
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}
	public void removeListener(InboxMessageListener listener)
	{
		if (listeners.contains(listener))
		{
			listeners.remove(listener);
		}
	}
}

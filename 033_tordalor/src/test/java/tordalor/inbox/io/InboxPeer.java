package tordalor.inbox.io;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * An inbox that listens on a free loopback port, as the plug-in opens it when receiving is
 * switched on.
 */
class InboxPeer
{
	final ConnectionManager manager;
	final int port;

	InboxPeer(String aUserName) throws IOException
	{
		manager = new ConnectionManager(10);
		manager.setUsername(aUserName);
		manager.start();
		// Port 0 lets the system pick a free port; the probe is closed so that the manager can
		// bind it.
		ServerSocket probe = new ServerSocket(0);
		port = probe.getLocalPort();
		probe.close();
		manager.openServingInboxSocket(port);
	}

	void close()
	{
		manager.closeServingInboxSocket();
		manager.pleaseStop();
	}

	/** Waits up to ten seconds for a condition that another thread fulfils. */
	static boolean await(Condition aCondition) throws InterruptedException
	{
		// Polls every 50 ms; it returns false if the condition still fails after ten seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!aCondition.holds())
		{
			// The condition is tested before the deadline, so one met just in time still counts.
			if (System.currentTimeMillis() > end)
			{
				return false;
			}
			Thread.sleep(50);
		}
		return true;
	}

	interface Condition
	{
		boolean holds();
	}
}

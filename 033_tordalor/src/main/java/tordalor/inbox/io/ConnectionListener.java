package tordalor.inbox.io;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

public class ConnectionListener extends Thread {

	private static final Logger	LOGGER			= Logger.getLogger(ConnectionListener.class);

	/**
	 * The connection manager, handling all the connections.
	 */
	private ConnectionManager	connectionManager;

	ServerSocket			socketToListen;


	int						port;

	/**
	 * Anfaenge vieler Nachrichten. Handler wird uebergeben.
	 */
	BasicRemoteMessageHandler				handler;

	boolean					askedToStop;

	/**
	 * Binds the server socket immediately, so an occupied port fails at construction. Also records
	 * the local host address as our remote address.
	 */
	public ConnectionListener(ThreadGroup group, int port, BasicRemoteMessageHandler handler) throws IOException {
		super(group, "ConnectionListener" + ":" + port);

		socketToListen = new ServerSocket(port);
		ConnectionManager.setMyRemoteAdresse(InetAddress.getLocalHost().getHostAddress());
		LOGGER.debug("ConnectionListener:myRemAddr:" + ConnectionManager.getMyRemoteAdresse());
		// The one minute accept timeout makes accept return periodically, so a stop request is
		// noticed even when no client connects.
		socketToListen.setSoTimeout(60000);
		askedToStop = false;
		this.port = port;
		this.handler = handler;
	}


	/**
	 * Verlangt Abbruch des Threads. Es koennte sein das ein accept noch durchlaeuft, wodurch eine Connection eroeffnet
	 * wird, welche jedoch in jedem Fall beendet wird.
	 */
	public void pleaseStop() {
		askedToStop = true;
		// Interrupt alone may not end a blocking accept; the loop ends at the latest after the
		// next timeout or accepted connection.
		this.interrupt();
	}

	/**
	 * Nimmt Verbindungen entgegen und uebergibt sie mit dem Handler an den ConnectionManager, bis ein Abbruch
	 * verlangt wird. Danach wird die ServerSocket geschlossen.
	 */
	public void run() {
		while (!askedToStop) {
			try {
				Socket client = socketToListen.accept();
				// Every client is given the same handler instance.
				connectionManager.addConnection(client, handler);
			} catch (InterruptedIOException e) {
			} catch (IOException e) {
				LOGGER.debug(e);

			}
		}
		// The server socket is closed only after the loop has ended.
		try {
			this.socketToListen.close();
		} catch (IOException ioe) {
			LOGGER.debug(ioe);
		}
	}


	public void setConnectionManager(ConnectionManager connman) {
		this.connectionManager = connman;
	}

	public ConnectionManager getConnectionManager() {
		return this.connectionManager;
	}


	

}

package tordalor.inbox.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * An instance of Connection handles a socket connection between an inbox object during a given time.
 * After the session, the connection will be closed. The session is handled by a BasicRemoteMessageHandler.
 * Each connection is handled by a separate thread.
 *
 */
public class Connection extends Thread {

	/**
	 * The logger.
	 */
	private static final Logger	LOGGER	= Logger.getLogger(Connection.class);

	/**
	 * The connection manager, handling this with more then one connection instances at a time.
	 */
	private ConnectionManager	connectionManager;


	/**
	 * The socket which is given to this connection instance by the connection manager.
	 */
	public Socket				remoteSocket;

	/**
	 * The handler for the session acting the protocol.
	 */
	private BasicRemoteMessageHandler	handler;
	
	public InputStream in;
	public OutputStream out;


	public Connection(Socket remoteSocket, BasicRemoteMessageHandler handler) {
		// Thread name carries the remote host and port so log lines can be traced to a peer.
		super("Server.Connection:"+remoteSocket.getInetAddress().getHostAddress()+":"+remoteSocket.getPort());
		this.remoteSocket=remoteSocket;
		
		InputStream in=null;
		OutputStream out=null;
		try{
			in=remoteSocket.getInputStream();
			out=remoteSocket.getOutputStream();
		}
		catch (IOException ioe){
			// If the streams cannot be obtained, the handler gets null streams here; run() fetches
			// them again anyway.
			LOGGER.debug("Connection: Streams der Socket nicht zu bekommen");
		}
	
			
		// Streams are set in the constructor as well as in run(), so the handler has them even
		// before the thread starts.
		handler.setStreams(in, out);
		setHandler(handler);
	}



	/**
	 * Runs a session via the handler and closes the connection after that.
	 */
	public void run() {
		try {
			
			in=remoteSocket.getInputStream();
			out=remoteSocket.getOutputStream();

			handler.setStreams(in, out);
			// The handler runs in its own thread; join blocks until the session is over, so the
			// socket is closed only afterwards.
			handler.start();
			
			//Wartet auf Thread-Ende
			handler.join();
			
		} catch (IOException e) {
		} catch (InterruptedException ire) {
		} finally {
			

			// The socket must be closed.
			try {
				this.remoteSocket.close();
			} catch (IOException ioe) {
				LOGGER.debug("Connection: Closing Socket nicht erfolgreich");
			}
			// Always reports the end to the manager, even after errors; the manager must be set
			// before start, or this throws.
			connectionManager.endConnection();
		}
	}



	

	public void setConnectionManager(ConnectionManager connman) {
		this.connectionManager = connman;
	}

	public ConnectionManager getConnectionManager() {
		return this.connectionManager;
	}

	public InputStream getInputStream(){
		return this.in;
	}
	
	public OutputStream getOutputStream(){
	return this.out;
	}

	public void setHandler(BasicRemoteMessageHandler handler) {
		this.handler = handler;
	}

	public BasicRemoteMessageHandler getHandler() {
		return handler;
	}
	
	public synchronized void pleaseStop(){
		getHandler().pleaseStop();
	}

}

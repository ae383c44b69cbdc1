package tordalor.inbox.io;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * DataTransferConnectionListener:
 * Wartet auf eine eingehende Verbindung der Gegenseite, über die
 * anschließend die Daten übertragen werden.
 */
public class DataTransferConnectionListener extends Thread {

	/**
	 * Socket.
	 */
	ServerSocket socketToListen;

	/**
	 * Port.
	 */
	int port;

	/**
	 * Gestoppt?
	 */
	boolean askedToStop;

	/**
	 * Transfersocket zwischen Remote und Local.
	 */
	private Socket transferSocket;

	/**
	 * Exception.
	 */
	private String lastException;

	/**
	 * Error flags are set by run and read by the caller after join, which makes the writes visible
	 * to it.
	 */
	public boolean ioeFlag;

	public boolean irioeFlag;

	public boolean closefailFlag;

	/**
	 * Konstruktor.
	 *
	 * @param port Port.
	 * @throws IOException IO-Exception.
	 */
	public DataTransferConnectionListener(final int port) throws IOException {
		super("TransferConnectionListener:" + port);

		this.socketToListen = new ServerSocket(port);
		// accept gives up after 60000 ms (one minute) with an InterruptedIOException, reported
		// through irioeFlag.
		this.socketToListen.setSoTimeout(60000); /* 1 Min. TimeOut */
		this.askedToStop = false;
		this.port = port;
		this.lastException = "";
		this.ioeFlag = false;
		this.irioeFlag = false;
		this.closefailFlag = false;

	}

	/**
	 * Beenden...
	 */
	public void pleaseStop() {
		this.askedToStop = true;
		// Interrupting does not unblock ServerSocket.accept; a stop request only takes effect
		// after the next accept or timeout.
		interrupt();
	}

	/**
	 * Main-method.
	 */
	@Override
	public void run() {
		Socket client = null;
		while (!this.askedToStop) {
			try {
				this.transferSocket = this.socketToListen.accept();
				if (this.transferSocket != null) /* Verbindung wurde aufgebaut */
				{
					// Only one connection is accepted: the loop ends after the first client.
					pleaseStop();
				}
			} catch (InterruptedIOException iioe) {
				this.lastException = "Übertragungs - TimeOut:" + iioe;
				this.irioeFlag = true;
				break;
			} catch (IOException e) {
				this.lastException = "Fehler beim Verbindungsaufbau:" + e;
				this.ioeFlag = true;
				break;
			}
		}
		try {
			// The listening socket is always closed once run ends, so the port is free again; the
			// accepted transferSocket stays open for the caller.
			this.socketToListen.close();
		} catch (IOException e2) {
			this.lastException = "Fehler beim Serversocketlistener schließen:"
					+ e2;
			this.closefailFlag = true;
		}
	}

	/**
	 * Gibt die letzte Exception zurück.
	 * @return Exception als String
	 */
	public String getLastException() {
		return this.lastException;
	}

	/**
	 * Letzte Exception setzen.
	 * @param ex Exception
	 */
	public void setLastException(final String ex) {
		this.lastException = ex;
	}

	/**
	 * Den Socket holen.
	 * @return Socket - Transfersocket
	 */
	public Socket getTransferSocket() {
		return this.transferSocket;
	}

}

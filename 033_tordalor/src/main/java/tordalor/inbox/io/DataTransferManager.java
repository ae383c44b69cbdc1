package tordalor.inbox.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

import seeme.plugin.PlugInClass;

/**
 * Transfermanager for file transfer requests.
 */
@PlugInClass(extensionName = "seeme-plugin-Inbox")
public class DataTransferManager implements Serializable {

	/**
	 * Logger.
	 */
	private static final Logger LOGGER = Logger
			.getLogger(DataTransferManager.class);

	/**
	 * Versionsnummer.
	 */
	private static final long serialVersionUID = 5718546297762649039L;

	/**
	 * Arbeitsverzeichnis.
	 */
	String basedirectory = System.getProperty("user.dir");

	/**
	 * current working directory (server side).
	 */
	String currentdirectory = this.basedirectory;

	/**
	 * Socket für Dateitransfer.
	 */
	Socket transferSocket;

	/**
	 * currently choosen port to transfer files.
	 **/
	private int transferPort = 5000;

	/**
	 * Searchpoisiton for auto-socket-port.
	 */
	private static int STARTPORT = 5000;

	/**
	 * Setzt den Transferport.
	 * @param port Setter transferport.
	 **/
	public void setCurrentTransferPort(final int port) {
		this.transferPort = port;
	}

	/**
	 * Liefer den aktuellen Transferport.
	 * @return Port
	 **/
	public int getCurrentTransferPort() {
		return this.transferPort;
	}

	/**
	 * Sucht einen freien Port für die automatische
	 * Portvergabe.
	 *
	 * @return Freier Port im Bereich <code> 5000 </code> bis
	 * <code> 65535 </code>
	 */
	public static int searchFreePort() {
		// Tries ports upward from 5000 and returns the first one that could be bound, e.g. 5002 if
		// 5000 and 5001 are in use. If none is free the result is 65536.
		int freeport = STARTPORT;
		while (freeport <= 65535) {
			try {
				ServerSocket ss = new ServerSocket(freeport);
				// The probe socket is closed at once, so another process may take the port before
				// it is used.
				ss.close();
			} catch (IOException ioex) {
				/* Port belegt, nächsten versuchen */
				freeport++;
				continue;
			}
			break;
		}
		return freeport;
	}

	/**
	 * Sends data to the partner socket, which is addressed via a new
	 * thread. The transfermeter is turned on
	 * while transferring the data.
	 *
	 * @param transferdata the data which will be send
	 * @throws IOException Fehler.
	 * @throws InterruptedIOException Interrupt-Fehler.
	 **/
	public void sendData(final byte[] transferdata) throws IOException,
			InterruptedIOException {
		
		OutputStream out;
		
		DataTransferConnectionListener dtcl = null;
		DataSender ds = null;

		/* ConnectionListener wird gestartet und gibt den Socket frei: */
		dtcl = new DataTransferConnectionListener(this.transferPort);
		
		dtcl.start();
		
		try {
			
			// join blocks until the partner connects or the one minute accept timeout runs out.
			if (dtcl.isAlive()) {
				
				dtcl.join(); /* blockieren */
				
			}
			
		} catch (InterruptedException ire) {

			/* */

		}

		/*
		 * Nach beenden des Threads muss geprüft werden, ob Fehler aufgetreten
		 * sind:
		 */
		if (dtcl.ioeFlag) {
		
			// Accept errors are checked in this order and turned into exceptions for the caller.
			throw new IOException(dtcl.getLastException());
			
		}
		if (dtcl.irioeFlag) {
		
			throw new InterruptedIOException(dtcl.getLastException());
			
		}

		/* DataSender wird mit transferData und OutputStream gestartet: */
		out = dtcl.getTransferSocket().getOutputStream();

		if (transferdata == null) {

			LOGGER.debug("Datasender: keine Daten gefunden");

		} else {

			/* 5 Sekunden warten, bevor gesendet wird: */
			try {

				// The five second pause happens before the first byte is written, presumably
				// giving the receiver time to get ready.
				Thread.sleep(5000);

			} catch (InterruptedException ire) {

				/* */

			}
			ds = new DataSender(transferdata, out);

			ds.start(); /* DataTransfer */

			if (ds.isAlive()) {

				try {

					ds.join(); /* Blockieren */

				} catch (InterruptedException ire) {

					/* */

				}
			}
		}
		// The transfer socket is closed in every success path, even when there was no data to
		// send, and before a write error is passed on.
		dtcl.getTransferSocket().close();
		if (ds != null && ds.getLastException() != null) {
			throw ds.getLastException();
		}
	}

	/**
	 * Asks the partner socket, which is addressed via a new
	 * thread, for remote-file-transfer.
	 * The transfermeter is turned on while transfering the data.
	 *
	 * @return The data read from the partner
	 * @throws IOException Fehler.
	 * @throws InterruptedIOException Interrupt-Fehler.
	 **/
	public byte[] receiveData() throws IOException, InterruptedIOException {

		InputStream in;
		DataTransferConnectionListener ftcl = null;

		/*
		 * ConnectionListener wird gestartet und gibt den Socket frei:
		 */
		ftcl = new DataTransferConnectionListener(this.transferPort);
		ftcl.start();
		try {
			if (ftcl.isAlive()) {
				ftcl.join(); /* blockieren */
			}
		} catch (InterruptedException ire) {
			/* */
		}

		/*
		 * Nach beenden des Threads muss geprüft werden, ob Fehler aufgetreten
		 * sind:
		 */
		if (ftcl.ioeFlag) {
			throw new IOException(ftcl.getLastException());
		}
		if (ftcl.irioeFlag) {
			throw new InterruptedIOException(ftcl.getLastException());
		}

		/* DataReceiver wird mit InputStream gestartet: */
		in = ftcl.getTransferSocket().getInputStream();
		DataReceiver dr = new DataReceiver(in);
		dr.start(); /* DataTransfer */
		if (dr.isAlive()) {
			try {
				dr.join(); /* Blockieren */
			} catch (InterruptedException ire) {
				/* */
			}
		}
		ftcl.getTransferSocket().close();
		// null when reading failed, otherwise all bytes received before the partner closed.
		byte[] transferdata = dr.getTransferData();
		return transferdata;
	}

	/**
	 * The transfersocket, which is addressed by a seperate thread and
	 * sent to dtm.
	 *
	 * @param ts - the transfersocket
	 * @param ftcl DataTransferConnectionListener der den Socket erzeugt.
	 **/
	public void setTransferSocket(final Socket ts,
			final DataTransferConnectionListener ftcl) {
		
		this.transferSocket = ts;
		// Stops the listener that produced the socket, so no second connection is accepted.
		ftcl.pleaseStop(); /* Anhalten des DatatransferListeners */
		
	}

}

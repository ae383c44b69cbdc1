package tordalor.inbox.io;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Reads a stream until end of data and keeps all bytes in memory; the result is only complete
 * after the thread has ended.
 */
public class DataReceiver extends Thread {

	private static final Logger LOGGER = Logger
			.getLogger(DataReceiver.class);

	byte[] data;

	BufferedInputStream in;

	boolean stream_opened;

	/**
	 * Default Constructor.
	 */
	public DataReceiver() {
		
	}

	/**
	 * Constructor mit Stream.
	 * @param inputStream inputstream
	 */
	public DataReceiver(final InputStream inputStream) {
		this();
		
		this.in = new BufferedInputStream(inputStream);
		// stream_opened is false, so the stream passed in is never closed here; the caller owns
		// it.
		this.stream_opened = false;
	}

	/**
	 * Liest alle Daten aus dem Stream in ein Byte-Array.
	 */
	@Override
	public void run() {

		LOGGER.debug("Datenempfänger aktiviert");

		/* Statusframe wird angezeigt: (Debug...) */
		TransferStatusFrame tsf = new TransferStatusFrame();
		tsf.setVorgang("Empfangen");
		tsf.setCurrent(0);
		tsf.setVisible(true);

		/* OutputStream wird geöffnet: */
		ByteArrayOutputStream out = null;
		try {
			/* Dateitransfer (Empfangen): */
			int bytes_read;
			byte[] buffer = new byte[4096];
			long counter = 0;
			out = new ByteArrayOutputStream();
			while ((bytes_read = this.in.read(buffer)) != -1) {
				out.write(buffer, 0, bytes_read);
				out.flush();
				counter += bytes_read;
				tsf.setCurrent(counter);
			}
			/* Daten-Byte-Array holen */
			this.data = out.toByteArray();
		} catch (IOException ioe) {
			LOGGER.debug("Receiver Fehler:" + ioe);
		} finally {
			try {
				// out is set before any read, so it is non-null here.
				out.close();
			} catch (IOException ioex) {
				/* */
			}
		}
		/* Beim eigenen Stream sind wir selbst verantwortlich. */
		if (this.stream_opened) {
			try {
				this.in.close();
			} catch (IOException ioex) {
				/* */
			}
		}
	}

	/**
	 * Liefert die Daten zurück.
	 * 
	 * @return byte[] Daten
	 */
	public byte[] getTransferData() {
		return data;
	}

}

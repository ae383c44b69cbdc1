package tordalor.inbox.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * DataSender: schreibt Daten, die in Form eines byte-Arrays übergeben
 * werden, über einen Stream weg.
 */
public class DataSender extends Thread {

	/**
	 * Writes the whole array to a stream the caller owns; the stream is never closed because
	 * stream_opened stays false.
	 */
	byte[] data;

	OutputStream out;
	boolean stream_opened;
	IOException lastException;

	/**
	 * Default Constructor.
	 */
	public DataSender() {
		
	}

	/**
	 * Initialisierter Konstruktor.
	 * @param dd Transferdaten als Bytearray.
	 * @param os Outputstream
	 */
	public DataSender(final byte[] dd, final OutputStream os) {
		this();
		
		this.data = dd;
		this.out = os;
		this.stream_opened = false;
	}

	/**
	 * @see java.lang.Thread#run()
	 * Statusframe wird angezeigt: (Debug...)
	 */
	@Override
	public void run() {
		
		TransferStatusFrame tsf = new TransferStatusFrame();
		tsf.setVorgang("Senden");
		tsf.setCurrent(0);
		tsf.setVisible(true);

		/* InputStream wird geöffnet: */
		ByteArrayInputStream in = null;
		try {
			/* Dateitransfer (Senden): */
			int bytes_read;
			byte[] buffer = new byte[4096];
			long counter = 0;
			in = new ByteArrayInputStream(this.data);
			// A write error ends the transfer; the caller finds it through getLastException.
			while ((bytes_read = in.read(buffer)) != -1) {
				this.out.write(buffer, 0, bytes_read);
				this.out.flush();
				counter += bytes_read;
				tsf.setCurrent(counter);
			}
		} catch (IOException ioe) {
			this.lastException = ioe;
		} finally {
			try {
				in.close();
			} catch (IOException ioex) {

			}
		}

		/* Beim eigenen Stream sind wir selbst verantwortlich. */
		if (this.stream_opened) {
			try {
				this.out.close();
			} catch (IOException ioex) {

			}
		}
	}

	/**
	 * @return the write error that ended the transfer, or null if all data was written
	 */
	public IOException getLastException() {
		return this.lastException;
	}
}

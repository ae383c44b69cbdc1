/*
 * Pairs a SeeMe location with a file. Both are set once in the constructor and are returned
 * unchanged by the two getters.
 */
package seeme.gui.io;

import java.io.File;

import org.apache.commons.lang.Validate;

import seeme.commons.io.SeeMeURL;

public class SeeMeURLExists extends ProjectFault {

	private static final long serialVersionUID = -7451743643140935090L;

	private final SeeMeURL itsSeeMeUrl;

	private final File itsFile;

	public SeeMeURLExists( final SeeMeURL aSeeMeUrl, final File aFile ) {
		super();
		// A null location is rejected with an IllegalArgumentException before any field is set.
		Validate.notNull( aSeeMeUrl, "Parameter 'aSeeMeUrl' must not be null." );
		Validate.notNull( aSeeMeUrl, "Parameter 'aFile' must not be null." );
		this.itsSeeMeUrl = aSeeMeUrl;
		this.itsFile = aFile;
	}

	/**
	 * @return the seeMeUrl
	 */
	public SeeMeURL getSeeMeUrl() {
		return this.itsSeeMeUrl;
	}

	/**
	 * @return the file
	 */
	public File getFile() {
		return this.itsFile;
	}

}

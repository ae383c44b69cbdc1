/*
 * Holds a project location and the model tied to it. Both are set once in the constructor, are not
 * checked for null and are returned unchanged by the getters.
 */
package seeme.gui.io;

import seeme.commons.io.SeeMeURL;
import seeme.gui.SeeMeModel;

public class AlreadyOpened extends ProjectFault {

	private static final long serialVersionUID = -4364745173140935090L;

	private final SeeMeURL itsSeeMeUrl;

	private final SeeMeModel itsSeeMeModel;

	public AlreadyOpened( final SeeMeURL aSeeMeUrl,
			final SeeMeModel aSeeMeModel ) {
		this.itsSeeMeUrl = aSeeMeUrl;
		this.itsSeeMeModel = aSeeMeModel;
	}

	/**
	 * @return the seeMeUrl
	 */
	public SeeMeURL getSeeMeUrl() {
		return this.itsSeeMeUrl;
	}

	/**
	 * @return the seeMeModel
	 */
	public SeeMeModel getModel() {
		return this.itsSeeMeModel;
	}

}

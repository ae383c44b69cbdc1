package seeme.gui.io;

/**
 * A fault of the project, i.e. of the set of opened models, e.g. a model that is opened twice.
 */
public class ProjectFault extends Exception {

	private static final long serialVersionUID = 6128539014627831120L;

	/**
	 * No message or cause; subclasses carry the details.
	 */
	public ProjectFault() {
		super();
	}
}

package seeme.io.export;

import java.util.HashSet;
import java.util.Set;

import seeme.commons.io.export.ExportException;
import seeme.model.structure.Element;
import seeme.model.structure.attributeable.Specifing;

/**
 * Signals that the model is invalid; that happens for example, when
 * elements are found that have no speciftrait.
 */
public class InvalidModelException extends ExportException {


	/**
	 * Fixed value. Changing it breaks deserialization of previously serialized instances.
	 */
	private static final long serialVersionUID = -9200732345469930173L;

	/**
	 * Both sets start empty. The setters replace the reference rather than copying, so callers
	 * must not pass null.
	 */
	private Set<Element> causingElements = new HashSet<Element>();
    private Set<Specifing> causingSpecifications = new HashSet<Specifing>();

    /**
     * The subject of the spectraits that were wrong assigned to elements.
     *
     * @return mustn't be <code>null</code>
     */
    public Set<Specifing> getCausingSpecifications() {
        return causingSpecifications;
    }

    /**
     * Set the subjects which were wrong assigned to elements.
     *
     * @param aCausingSpecifications the wrong assigned subjects
     */
    public void setCausingSpecifications(Set<Specifing> aCausingSpecifications) {
        // The set is stored as given, not copied.
        causingSpecifications = aCausingSpecifications;
    }


    public InvalidModelException(String aMessage) {
        super(aMessage);
    }


    public InvalidModelException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }


    /**
     * All elements that have invalid specifications.
     *
     * @return mustn't be <code>null</code>
     */
    public Set<Element> getCausingElements() {
        return causingElements;
    }


    /**
     * The set is stored as given, not copied.
     */
    public void setCausingElements(Set<Element> aCausingElements) {
        causingElements = aCausingElements;
    }


}

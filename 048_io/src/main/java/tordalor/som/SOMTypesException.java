package tordalor.som;

import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.attributeable.Specifing;

/**
 * A value has no counterpart among the SOM types (alignment, font style, edit mode, ...). The
 * specifications that carry the value can be attached.
 */
public class SOMTypesException extends SOMException {

    private static final long serialVersionUID = 1L;

    /**
     * Final and created with the exception, so getSpecifications never returns null.
     */
    private final List<Specifing> itsSpecifications = new ArrayList<Specifing>();

    public SOMTypesException(String aMessage) {
        super(aMessage);
    }

    public void addSpecification(Specifing aSpecification) {
        // Null and duplicate entries are added as they come.
        itsSpecifications.add(aSpecification);
    }

    /**
     * @return the attached specifications in the order they were added; the live list.
     */
    public List<Specifing> getSpecifications() {
        return itsSpecifications;
    }
}

package tordalor.som;

import java.util.Collections;
import java.util.Set;

import seeme.model.structure.Element;

/**
 * The model holds a construct that SOM cannot express. The elements at fault can be attached, so
 * that they can be shown to the user.
 */
public class SOMBadModelException extends SOMException {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, so getBadElements never returns null.
     */
    private Set<Element> itsBadElements = Collections.emptySet();

    public SOMBadModelException(String aMessage) {
        super(aMessage);
    }

    /**
     * @return the elements at fault; empty, never <code>null</code>, if none were set.
     */
    public Set<Element> getBadElements() {
        return itsBadElements;
    }

    public void setBadElements(Set<Element> aBadElements) {
        // Null becomes the empty set. Any other set is stored as given, without a copy.
        itsBadElements = aBadElements == null ? Collections.<Element>emptySet() : aBadElements;
    }
}

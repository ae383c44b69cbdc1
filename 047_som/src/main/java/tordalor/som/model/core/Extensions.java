package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Container for the extension data of a SOM document. Each child is one extension block, such as
 * geometric, hide or divider.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "any"
})
@XmlRootElement(name = "extensions")
public class Extensions {

    // Lax: a child whose element name belongs to a root element class of this package is read as
    // that class; any other child stays a DOM Element.
    @XmlAnyElement(lax = true)
    protected List<Object> any;

    /**
     * Gets the value of the any property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the any property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAny().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Object }
     * {@link org.w3c.dom.Element }
     * 
     * 
     */
    public List<Object> getAny() {
        // The list is created lazily, so it is never null.
        if (any == null) {
            any = new ArrayList<Object>();
        }
        // List order is document order; the round-trip test reads the blocks back by index.
        return this.any;
    }

    /**
     * Checks whether the any list is set and not empty.
     * 
     */
    public boolean isSetAny() {
        // An empty list counts as unset, the same as null.
        return ((this.any != null)&&(!this.any.isEmpty()));
    }

    // The next getAny call starts a new empty list; lists obtained earlier are detached.
    public void unsetAny() {
        this.any = null;
    }

}

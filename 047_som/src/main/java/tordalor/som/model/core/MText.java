package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "body"
})
@XmlRootElement(name = "mText")
public class MText {

    // Typed as Object, so JAXB decides the runtime type of the content when unmarshalling. Callers
    // must check the type before casting.
    @XmlElement(required = true)
    protected Object body;
    // Required in the schema, but it is not checked on set.
    @XmlAttribute(required = true)
    protected String somID;

    /**
     * Gets the value of the body property.
     *
     * @return possible object is
     * {@link Object }
     */
    public Object getBody() {
        // May return null; check isSetBody() first.
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value allowed object is
     *              {@link Object }
     */
    public void setBody(Object value) {
        this.body = value;
    }

    /**
     * Checks whether the body property is set.
     *
     * @return true if the value is not null
     */

    public boolean isSetBody() {
        return (this.body != null);
    }

    /**
     * Gets the value of the somID property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSomID() {
        return somID;
    }

    /**
     * Sets the value of the somID property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSomID(String value) {
        this.somID = value;
    }

    /**
     * Checks whether the somID property is set.
     *
     * @return true if the value is not null
     */

    public boolean isSetSomID() {
        return (this.somID != null);
    }

}

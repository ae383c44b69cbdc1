package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "mWayPoint")
public class MWayPoint {

    /**
     * The only data this type carries. It is required in the schema, but a null value can still be
     * set.
     */
    @XmlAttribute(required = true)
    protected String somID;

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

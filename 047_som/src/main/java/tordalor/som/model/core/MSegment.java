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
@XmlRootElement(name = "mSegment")
public class MSegment {

    /**
     * Both attributes are required in the schema, but the setters accept null.
     */
    @XmlAttribute(required = true)
    protected String somID;
    /**
     * Must be one of the two MSegmentType constants.
     */
    @XmlAttribute(required = true)
    protected MSegmentType type;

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

    /**
     * Gets the value of the type property.
     *
     * @return possible object is
     * {@link MSegmentType }
     */
    public MSegmentType getType() {
        // May return null if the attribute was never set.
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is
     *              {@link MSegmentType }
     */
    public void setType(MSegmentType value) {
        this.type = value;
    }

    /**
     * Checks whether the type property is set.
     *
     * @return true if the value is not null
     */

    public boolean isSetType() {
        return (this.type != null);
    }

}

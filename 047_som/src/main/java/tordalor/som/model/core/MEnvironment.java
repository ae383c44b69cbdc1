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
@XmlRootElement(name = "mEnvironment")
public class MEnvironment {

    /**
     * Required in the schema, but Java never enforces it. With field access, JAXB reads this field
     * directly, so a null here is not replaced by the "env" default on output.
     */
    @XmlAttribute(required = true)
    protected String somID;

    /**
     * Gets the value of the somID property, or "env" if it is not set.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSomID() {
        // A missing attribute reads as "env", so getSomID() never returns null. isSetSomID() still
        // reports false in that case.
        if (somID == null) {
            return "env";
        } else {
            return somID;
        }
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
        // Tests the raw field, not the getter, so it can be false while getSomID() returns "env".
        return (this.somID != null);
    }

}

package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding schema for connector data of a SOM document
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "mConnector")
public class MConnector {

    /**
     * Both attributes are marked required, yet the fields stay null when missing. isSetSomID and
     * isSetType report this.
     */
    @XmlAttribute(required = true)
    protected String somID;
    /**
     * Written as the MConnectorType constant name.
     */
    @XmlAttribute(required = true)
    protected MConnectorType type;

    /**
     * Gets the value of the somID property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSomID() {
        return somID;
    }

    /**
     * Sets the value of the somID property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSomID(String value) {
        this.somID = value;
    }

    /**
     * Checks whether the somID property is set.
     *
     */
    public boolean isSetSomID() {
        return (this.somID!= null);
    }

    /**
     * Gets the value of the type property.
     *
     * @return
     *     possible object is
     *     {@link MConnectorType }
     *
     */
    public MConnectorType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value
     *     allowed object is
     *     {@link MConnectorType }
     *
     */
    public void setType(MConnectorType value) {
        this.type = value;
    }

    /**
     * Checks whether the type property is set.
     *
     */
    public boolean isSetType() {
        return (this.type!= null);
    }

}

package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding schema for anchor point data of a segment
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "mAnchorPoint")
public class MAnchorPoint {

    /**
     * All three attributes are marked required, yet each field stays null when missing unless a
     * schema check is set up. The isSet methods report this.
     */
    @XmlAttribute(required = true)
    protected String somID;
    @XmlAttribute(required = true)
    protected String target;
    /**
     * Written as the MAnchorPointType constant name, for example NORMAL. Text matching no constant
     * does not map to a value.
     */
    @XmlAttribute(required = true)
    protected MAnchorPointType type;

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
     * Gets the value of the target property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTarget() {
        return target;
    }

    /**
     * Sets the value of the target property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTarget(String value) {
        this.target = value;
    }

    /**
     * Checks whether the target property is set.
     * 
     */
    public boolean isSetTarget() {
        return (this.target!= null);
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link MAnchorPointType }
     *     
     */
    public MAnchorPointType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link MAnchorPointType }
     *     
     */
    public void setType(MAnchorPointType value) {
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

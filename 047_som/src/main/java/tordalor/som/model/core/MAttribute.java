package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding schema for attribute data of a segment
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "value"
})
@XmlRootElement(name = "mAttribute")
public class MAttribute {

    // name is a required child element. value is optional and stays null when missing, so an
    // attribute can have a name but no value.
    @XmlElement(required = true)
    protected String name;
    protected String value;
    // segmentRef is the only optional attribute here; somID is required. Both are named after
    // their fields in XML.
    @XmlAttribute
    protected String segmentRef;
    @XmlAttribute(required = true)
    protected String somID;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Checks whether the name property is set.
     * 
     */
    public boolean isSetName() {
        return (this.name!= null);
    }

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Checks whether the value property is set.
     * 
     */
    public boolean isSetValue() {
        // Null-based, so it separates a missing value element from a present one.
        return (this.value!= null);
    }

    /**
     * Gets the value of the segmentRef property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSegmentRef() {
        return segmentRef;
    }

    /**
     * Sets the value of the segmentRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSegmentRef(String value) {
        this.segmentRef = value;
    }

    /**
     * Checks whether the segmentRef property is set.
     * 
     */
    public boolean isSetSegmentRef() {
        return (this.segmentRef!= null);
    }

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

}

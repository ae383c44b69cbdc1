package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding schema for base element data of a SOM document
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mSegment",
    "mAttribute",
    "mSpecifyingElement"
})
@XmlRootElement(name = "mBaseElement")
public class MBaseElement {

    // The lists are written in propOrder order: all segments, then all attributes, then all
    // specifying elements. Each entry is a repeated element named after its field.
    protected List<MSegment> mSegment;
    protected List<MAttribute> mAttribute;
    protected List<MSpecifyingElement> mSpecifyingElement;
    // somID and type are required attributes, but they stay null until they are read or set.
    @XmlAttribute(required = true)
    protected String somID;
    @XmlAttribute(required = true)
    protected MBaseElementType type;

    /**
     * Gets the value of the mSegment property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mSegment property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMSegment().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MSegment }
     * 
     * 
     */
    public List<MSegment> getMSegment() {
        // The list is created on first access so callers never get null, and JAXB adds to this
        // same list when reading. getMAttribute and getMSpecifyingElement work the same way.
        if (mSegment == null) {
            mSegment = new ArrayList<MSegment>();
        }
        return this.mSegment;
    }

    /**
     * Checks whether the mSegment list is set and not empty.
     * 
     */
    public boolean isSetMSegment() {
        // An empty list counts as unset, here and in the other two list checks.
        return ((this.mSegment != null)&&(!this.mSegment.isEmpty()));
    }

    public void unsetMSegment() {
        // Earlier references from getMSegment keep the old list. The next call starts a new empty
        // one.
        this.mSegment = null;
    }

    /**
     * Gets the value of the mAttribute property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mAttribute property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMAttribute().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MAttribute }
     * 
     * 
     */
    public List<MAttribute> getMAttribute() {
        if (mAttribute == null) {
            mAttribute = new ArrayList<MAttribute>();
        }
        return this.mAttribute;
    }

    /**
     * Checks whether the mAttribute list is set and not empty.
     * 
     */
    public boolean isSetMAttribute() {
        return ((this.mAttribute != null)&&(!this.mAttribute.isEmpty()));
    }

    public void unsetMAttribute() {
        // Detaches the current list, like unsetMSegment.
        this.mAttribute = null;
    }

    /**
     * Gets the value of the mSpecifyingElement property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mSpecifyingElement property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMSpecifyingElement().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MSpecifyingElement }
     * 
     * 
     */
    public List<MSpecifyingElement> getMSpecifyingElement() {
        if (mSpecifyingElement == null) {
            mSpecifyingElement = new ArrayList<MSpecifyingElement>();
        }
        return this.mSpecifyingElement;
    }

    /**
     * Checks whether the mSpecifyingElement list is set and not empty.
     * 
     */
    public boolean isSetMSpecifyingElement() {
        return ((this.mSpecifyingElement != null)&&(!this.mSpecifyingElement.isEmpty()));
    }

    public void unsetMSpecifyingElement() {
        this.mSpecifyingElement = null;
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

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link MBaseElementType }
     *     
     */
    public MBaseElementType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link MBaseElementType }
     *     
     */
    public void setType(MBaseElementType value) {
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

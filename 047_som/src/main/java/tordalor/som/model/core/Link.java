package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding schema for link data of a SOM document
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mLink"
})
@XmlRootElement(name = "link")
public class Link {

    // Each list entry is written as a repeated mLink element, named after this field.
    protected List<Link.MLink> mLink;

    /**
     * Gets the value of the mLink property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mLink property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMLink().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Link.MLink }
     * 
     * 
     */
    public List<Link.MLink> getMLink() {
        // The list is created on first access so callers never get null, and JAXB adds to this
        // same list when reading.
        if (mLink == null) {
            mLink = new ArrayList<Link.MLink>();
        }
        return this.mLink;
    }

    /**
     * Checks whether the mLink list is set and not empty.
     * 
     */
    public boolean isSetMLink() {
        // An empty list counts as unset.
        return ((this.mLink != null)&&(!this.mLink.isEmpty()));
    }

    public void unsetMLink() {
        // Earlier references from getMLink keep the old list. The next call starts a new empty
        // one.
        this.mLink = null;
    }


    // All three attributes are marked required but are Strings, so a missing one reads as null
    // unless a schema is set on the unmarshaller.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class MLink {

        @XmlAttribute(required = true)
        protected String application;
        /**
         * The XML name is element-ref, not the field name.
         */
        @XmlAttribute(name = "element-ref", required = true)
        protected String elementRef;
        @XmlAttribute(required = true)
        protected String target;

        /**
         * Gets the value of the application property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getApplication() {
            return application;
        }

        /**
         * Sets the value of the application property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setApplication(String value) {
            this.application = value;
        }

        /**
         * Checks whether the application property is set.
         * 
         */
        public boolean isSetApplication() {
            return (this.application!= null);
        }

        /**
         * Gets the value of the elementRef property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getElementRef() {
            return elementRef;
        }

        /**
         * Sets the value of the elementRef property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setElementRef(String value) {
            this.elementRef = value;
        }

        /**
         * Checks whether the elementRef property is set.
         * 
         */
        public boolean isSetElementRef() {
            return (this.elementRef!= null);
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

    }

}

package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Hide flags per element. Each hideStatus entry carries its element through the element-ref
 * attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "hideStatus"
})
@XmlRootElement(name = "hide")
public class Hide {

    protected List<Hide.HideStatus> hideStatus;

    /**
     * Gets the value of the hideStatus property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the hideStatus property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getHideStatus().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Hide.HideStatus }
     * 
     * 
     */
    public List<Hide.HideStatus> getHideStatus() {
        // The list is created on first access so callers never get null, and JAXB adds to this
        // same list when reading.
        if (hideStatus == null) {
            hideStatus = new ArrayList<Hide.HideStatus>();
        }
        return this.hideStatus;
    }

    /**
     * Checks whether the hideStatus list is set and not empty.
     * 
     */
    public boolean isSetHideStatus() {
        // An empty list counts as unset.
        return ((this.hideStatus != null)&&(!this.hideStatus.isEmpty()));
    }

    public void unsetHideStatus() {
        // Earlier references from getHideStatus keep the old list. The next call starts a new
        // empty one.
        this.hideStatus = null;
    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class HideStatus {

        /**
         * The XML name is element-ref, not the field name.
         */
        @XmlAttribute(name = "element-ref", required = true)
        protected String elementRef;
        /**
         * The three flags are independent attributes. Missing ones read as false, and their isSet
         * methods always return true.
         */
        @XmlAttribute(required = true)
        protected boolean hiddenAsChild;
        @XmlAttribute(required = true)
        protected boolean hiddenByBacksnap;
        @XmlAttribute(required = true)
        protected boolean hiddenExclusive;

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
         * Gets the value of the hiddenAsChild property.
         * 
         */
        public boolean isHiddenAsChild() {
            return hiddenAsChild;
        }

        /**
         * Sets the value of the hiddenAsChild property.
         * 
         */
        public void setHiddenAsChild(boolean value) {
            this.hiddenAsChild = value;
        }

        /**
         * Checks whether the hiddenAsChild property is set.
         * 
         */
        public boolean isSetHiddenAsChild() {
            return true;
        }

        /**
         * Gets the value of the hiddenByBacksnap property.
         * 
         */
        public boolean isHiddenByBacksnap() {
            return hiddenByBacksnap;
        }

        /**
         * Sets the value of the hiddenByBacksnap property.
         * 
         */
        public void setHiddenByBacksnap(boolean value) {
            this.hiddenByBacksnap = value;
        }

        /**
         * Checks whether the hiddenByBacksnap property is set.
         * 
         */
        public boolean isSetHiddenByBacksnap() {
            return true;
        }

        /**
         * Gets the value of the hiddenExclusive property.
         * 
         */
        public boolean isHiddenExclusive() {
            return hiddenExclusive;
        }

        /**
         * Sets the value of the hiddenExclusive property.
         * 
         */
        public void setHiddenExclusive(boolean value) {
            this.hiddenExclusive = value;
        }

        /**
         * Checks whether the hiddenExclusive property is set.
         * 
         */
        public boolean isSetHiddenExclusive() {
            return true;
        }

    }

}

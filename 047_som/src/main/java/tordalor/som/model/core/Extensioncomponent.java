package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding schema for the element extensions of a SOM document: data that elements carry
 * beyond the core model, stored as named values per element and extension.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mExtensionComponent"
})
@XmlRootElement(name = "extensioncomponent")
public class Extensioncomponent {

    // Written as mExtensionComponent child elements in list order. It stays null until the getter
    // is first called, and a null or empty list writes no child at all.
    protected List<Extensioncomponent.MExtensionComponent> mExtensionComponent;

    /**
     * Gets the value of the mExtensionComponent property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mExtensionComponent property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMExtensionComponent().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Extensioncomponent.MExtensionComponent }
     * 
     * 
     */
    public List<Extensioncomponent.MExtensionComponent> getMExtensionComponent() {
        // Created on first access, so callers can add to the result without a null check.
        if (mExtensionComponent == null) {
            mExtensionComponent = new ArrayList<Extensioncomponent.MExtensionComponent>();
        }
        return this.mExtensionComponent;
    }

    /**
     * Checks whether the mExtensionComponent list is set and not empty.
     * 
     */
    public boolean isSetMExtensionComponent() {
        // An empty list counts as unset, the same as null.
        return ((this.mExtensionComponent != null)&&(!this.mExtensionComponent.isEmpty()));
    }

    // Later getter calls create a new empty list. Lists obtained before the unset no longer belong
    // to this object.
    public void unsetMExtensionComponent() {
        this.mExtensionComponent = null;
    }


    // One entry per element and extension ID. It may hold no values at all.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "elementExtension"
    })
    public static class MExtensionComponent {

        // Written as elementExtension children in list order. An entry may have none, and then no
        // child is written.
        protected List<Extensioncomponent.MExtensionComponent.ElementExtension> elementExtension;
        // The entry points at an element by this reference; the round-trip test uses the text's
        // somID. Marshalling does not enforce required, so a null value writes no attribute.
        @XmlAttribute(name = "element-ref", required = true)
        protected String elementRef;
        // No name is given, so the attribute is called extensionID, in the same case.
        @XmlAttribute(required = true)
        protected String extensionID;

        /**
         * Gets the value of the elementExtension property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the elementExtension property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getElementExtension().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Extensioncomponent.MExtensionComponent.ElementExtension }
         * 
         * 
         */
        public List<Extensioncomponent.MExtensionComponent.ElementExtension> getElementExtension() {
            // Created on first access, like the outer list.
            if (elementExtension == null) {
                elementExtension = new ArrayList<Extensioncomponent.MExtensionComponent.ElementExtension>();
            }
            return this.elementExtension;
        }

        /**
         * Checks whether the elementExtension list is set and not empty.
         * 
         */
        public boolean isSetElementExtension() {
            // An empty list counts as unset, the same as null.
            return ((this.elementExtension != null)&&(!this.elementExtension.isEmpty()));
        }

        public void unsetElementExtension() {
            this.elementExtension = null;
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
            // Only null counts as unset; an empty string is set.
            return (this.elementRef!= null);
        }

        /**
         * Gets the value of the extensionID property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getExtensionID() {
            return extensionID;
        }

        /**
         * Sets the value of the extensionID property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setExtensionID(String value) {
            this.extensionID = value;
        }

        /**
         * Checks whether the extensionID property is set.
         * 
         */
        public boolean isSetExtensionID() {
            // Only null counts as unset; an empty string is set.
            return (this.extensionID!= null);
        }


        // Name and value are child elements, not attributes, so line breaks in a value survive
        // the round trip.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "name",
            "value"
        })
        public static class ElementExtension {

            // Marked required in the schema, but marshalling does not check it; a null name writes
            // no name element.
            @XmlElement(required = true)
            protected String name;
            // Optional: a null value writes no value element.
            protected String value;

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
                // Only null counts as unset, so an empty value still writes an empty value
                // element.
                return (this.value!= null);
            }

        }

    }

}

package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding schema for general TordaLor settings
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "shrinker",
    "viewCenter",
    "zoom",
    "grid"
})
@XmlRootElement(name = "general")
public class General {

    // The four children are bound by field, so each field name is also the XML element name and
    // must stay listed in propOrder, which fixes their order on output.
    @XmlElement(required = true)
    protected General.Shrinker shrinker;
    @XmlElement(required = true)
    protected General.ViewCenter viewCenter;
    @XmlElement(required = true)
    protected General.Zoom zoom;
    @XmlElement(required = true)
    protected General.Grid grid;

    /**
     * Gets the value of the shrinker property.
     * 
     * @return
     *     possible object is
     *     {@link General.Shrinker }
     *     
     */
    public General.Shrinker getShrinker() {
        return shrinker;
    }

    /**
     * Sets the value of the shrinker property.
     * 
     * @param value
     *     allowed object is
     *     {@link General.Shrinker }
     *     
     */
    public void setShrinker(General.Shrinker value) {
        this.shrinker = value;
    }

    /**
     * Checks whether the shrinker property is set.
     * 
     */
    public boolean isSetShrinker() {
        // Returns false when the element was missing on read or never set. required=true does not
        // block a null here unless the unmarshaller validates against a schema.
        return (this.shrinker!= null);
    }

    /**
     * Gets the value of the viewCenter property.
     * 
     * @return
     *     possible object is
     *     {@link General.ViewCenter }
     *     
     */
    public General.ViewCenter getViewCenter() {
        return viewCenter;
    }

    /**
     * Sets the value of the viewCenter property.
     * 
     * @param value
     *     allowed object is
     *     {@link General.ViewCenter }
     *     
     */
    public void setViewCenter(General.ViewCenter value) {
        this.viewCenter = value;
    }

    /**
     * Checks whether the viewCenter property is set.
     * 
     */
    public boolean isSetViewCenter() {
        return (this.viewCenter!= null);
    }

    /**
     * Gets the value of the zoom property.
     * 
     * @return
     *     possible object is
     *     {@link General.Zoom }
     *     
     */
    public General.Zoom getZoom() {
        return zoom;
    }

    /**
     * Sets the value of the zoom property.
     * 
     * @param value
     *     allowed object is
     *     {@link General.Zoom }
     *     
     */
    public void setZoom(General.Zoom value) {
        this.zoom = value;
    }

    /**
     * Checks whether the zoom property is set.
     * 
     */
    public boolean isSetZoom() {
        return (this.zoom!= null);
    }

    /**
     * Gets the value of the grid property.
     * 
     * @return
     *     possible object is
     *     {@link General.Grid }
     *     
     */
    public General.Grid getGrid() {
        return grid;
    }

    /**
     * Sets the value of the grid property.
     * 
     * @param value
     *     allowed object is
     *     {@link General.Grid }
     *     
     */
    public void setGrid(General.Grid value) {
        this.grid = value;
    }

    /**
     * Checks whether the grid property is set.
     * 
     */
    public boolean isSetGrid() {
        return (this.grid!= null);
    }


    // Both settings are XML attributes named after the fields. Because they are primitives, a
    // missing attribute reads as false or 0, and both are always written.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Grid {

        @XmlAttribute(required = true)
        protected boolean active;
        @XmlAttribute(required = true)
        protected int size;

        /**
         * Gets the value of the active property.
         * 
         */
        public boolean isActive() {
            return active;
        }

        /**
         * Sets the value of the active property.
         * 
         */
        public void setActive(boolean value) {
            this.active = value;
        }

        /**
         * Checks whether the active property is set.
         * 
         */
        public boolean isSetActive() {
            // A primitive cannot be null, so this always returns true and cannot tell a missing
            // attribute from one holding false.
            return true;
        }

        /**
         * Gets the value of the size property.
         * 
         */
        public int getSize() {
            return size;
        }

        /**
         * Sets the value of the size property.
         * 
         */
        public void setSize(int value) {
            this.size = value;
        }

        /**
         * Checks whether the size property is set.
         * 
         */
        public boolean isSetSize() {
            // Always true for the same reason: a missing size looks the same as size 0.
            return true;
        }

    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Shrinker {

        @XmlAttribute(required = true)
        protected boolean active;
        /**
         * Enum attribute, and the only member of Shrinker that can be null, so only isSetEditMode
         * can report it as missing.
         */
        @XmlAttribute(required = true)
        protected MShrinkerEditModes editMode;

        /**
         * Gets the value of the active property.
         * 
         */
        public boolean isActive() {
            return active;
        }

        /**
         * Sets the value of the active property.
         * 
         */
        public void setActive(boolean value) {
            this.active = value;
        }

        /**
         * Checks whether the active property is set.
         * 
         */
        public boolean isSetActive() {
            // Always true, since active is a primitive.
            return true;
        }

        /**
         * Gets the value of the editMode property.
         * 
         * @return
         *     possible object is
         *     {@link MShrinkerEditModes }
         *     
         */
        public MShrinkerEditModes getEditMode() {
            return editMode;
        }

        /**
         * Sets the value of the editMode property.
         * 
         * @param value
         *     allowed object is
         *     {@link MShrinkerEditModes }
         *     
         */
        public void setEditMode(MShrinkerEditModes value) {
            this.editMode = value;
        }

        /**
         * Checks whether the editMode property is set.
         * 
         */
        public boolean isSetEditMode() {
            return (this.editMode!= null);
        }

    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ViewCenter {

        /**
         * Missing coordinate attributes read as 0.0 rather than as absent.
         */
        @XmlAttribute(required = true)
        protected double x;
        @XmlAttribute(required = true)
        protected double y;

        /**
         * Gets the value of the x property.
         * 
         */
        public double getX() {
            return x;
        }

        /**
         * Sets the value of the x property.
         * 
         */
        public void setX(double value) {
            this.x = value;
        }

        /**
         * Checks whether the x property is set.
         * 
         */
        public boolean isSetX() {
            // Always true; x = 0.0 and a missing x look the same.
            return true;
        }

        /**
         * Gets the value of the y property.
         * 
         */
        public double getY() {
            return y;
        }

        /**
         * Sets the value of the y property.
         * 
         */
        public void setY(double value) {
            this.y = value;
        }

        /**
         * Checks whether the y property is set.
         * 
         */
        public boolean isSetY() {
            return true;
        }

    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Zoom {

        /**
         * No range is checked here, so 0 or negative values pass through unchanged.
         */
        @XmlAttribute(required = true)
        protected int percent;

        /**
         * Gets the value of the percent property.
         * 
         */
        public int getPercent() {
            return percent;
        }

        /**
         * Sets the value of the percent property.
         * 
         */
        public void setPercent(int value) {
            this.percent = value;
        }

        /**
         * Checks whether the percent property is set.
         * 
         */
        public boolean isSetPercent() {
            // Always true, since percent is a primitive.
            return true;
        }

    }

}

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
 * JAXB binding schema for geometric data of a SOM document
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "position",
    "textStyle"
})
@XmlRootElement(name = "geometric")
public class Geometric {

    // With no @XmlElement, each list entry is written as its own position element, in list order.
    // A null or empty list writes nothing.
    protected List<Geometric.Position> position;
    // Written the same way, as repeated textStyle elements after all position elements, as
    // propOrder requires.
    protected List<Geometric.TextStyle> textStyle;

    /**
     * Gets the value of the position property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the position property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPosition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Geometric.Position }
     * 
     * 
     */
    public List<Geometric.Position> getPosition() {
        // The list is created on first access so callers never get null. Later calls return the
        // same object, and JAXB adds to it when reading.
        if (position == null) {
            position = new ArrayList<Geometric.Position>();
        }
        return this.position;
    }

    /**
     * Checks whether the position list is set and not empty.
     * 
     */
    public boolean isSetPosition() {
        // An empty list counts as unset, so a list the getter created but nothing was added to
        // still reports false.
        return ((this.position != null)&&(!this.position.isEmpty()));
    }

    public void unsetPosition() {
        // References taken earlier from getPosition keep the old list, which is no longer tied to
        // this object. The next getPosition call starts a new empty list.
        this.position = null;
    }

    /**
     * Gets the value of the textStyle property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the textStyle property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTextStyle().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Geometric.TextStyle }
     * 
     * 
     */
    public List<Geometric.TextStyle> getTextStyle() {
        // Created lazily, like getPosition.
        if (textStyle == null) {
            textStyle = new ArrayList<Geometric.TextStyle>();
        }
        return this.textStyle;
    }

    /**
     * Checks whether the textStyle list is set and not empty.
     * 
     */
    public boolean isSetTextStyle() {
        // An empty list counts as unset.
        return ((this.textStyle != null)&&(!this.textStyle.isEmpty()));
    }

    public void unsetTextStyle() {
        // Earlier references from getTextStyle become detached from this object.
        this.textStyle = null;
    }


    // Geometry of one element, keyed by its element-ref attribute. propOrder fixes the child
    // element order and must name every bound element field.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "x",
        "y",
        "width",
        "height",
        "size"
    })
    public static class Position {

        // Wrapper types let each value be missing: a null field is left out of the XML and reads
        // back as null.
        protected Double x;
        protected Double y;
        protected Double width;
        protected Double height;
        protected Double size;
        // The XML name is element-ref while the field is elementRef, so renaming the field does
        // not change the XML.
        @XmlAttribute(name = "element-ref", required = true)
        protected String elementRef;

        /**
         * Gets the value of the x property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public Double getX() {
            return x;
        }

        /**
         * Sets the value of the x property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setX(Double value) {
            this.x = value;
        }

        /**
         * Checks whether the x property is set.
         * 
         */
        public boolean isSetX() {
            // Null-based, so unlike the primitives in General this does tell a missing x from x =
            // 0.0.
            return (this.x!= null);
        }

        /**
         * Gets the value of the y property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public Double getY() {
            return y;
        }

        /**
         * Sets the value of the y property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setY(Double value) {
            this.y = value;
        }

        /**
         * Checks whether the y property is set.
         * 
         */
        public boolean isSetY() {
            return (this.y!= null);
        }

        /**
         * Gets the value of the width property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public Double getWidth() {
            return width;
        }

        /**
         * Sets the value of the width property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setWidth(Double value) {
            this.width = value;
        }

        /**
         * Checks whether the width property is set.
         * 
         */
        public boolean isSetWidth() {
            return (this.width!= null);
        }

        /**
         * Gets the value of the height property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public Double getHeight() {
            return height;
        }

        /**
         * Sets the value of the height property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setHeight(Double value) {
            this.height = value;
        }

        /**
         * Checks whether the height property is set.
         * 
         */
        public boolean isSetHeight() {
            return (this.height!= null);
        }

        /**
         * Gets the value of the size property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public Double getSize() {
            return size;
        }

        /**
         * Sets the value of the size property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setSize(Double value) {
            this.size = value;
        }

        /**
         * Checks whether the size property is set.
         * 
         */
        public boolean isSetSize() {
            return (this.size!= null);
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

    }


    // Text formatting for one element. Only font-alignment is required; the other child elements
    // may be missing and then stay null.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "fontAlignment",
        "font",
        "fontSize",
        "fontStyle",
        "fontColor",
        "fontPitch",
        "bgColor"
    })
    public static class TextStyle {

        // The hyphenated names here make the XML names differ from the field names.
        @XmlElement(name = "font-alignment", required = true)
        protected MFontAlignment fontAlignment;
        // No explicit name is given, so the element is called font.
        protected String font;
        @XmlElement(name = "font-size")
        protected Integer fontSize;
        @XmlElement(name = "font-style")
        protected MFontStyle fontStyle;
        @XmlElement(name = "font-color")
        protected String fontColor;
        @XmlElement(name = "font-pitch")
        protected Float fontPitch;
        @XmlElement(name = "bg-color")
        protected String bgColor;
        @XmlAttribute(name = "element-ref", required = true)
        protected String elementRef;
        // Primitive boolean: a missing attribute reads as false, and isSetKeyVisibility cannot
        // detect that.
        @XmlAttribute(name = "key-visibility", required = true)
        protected boolean keyVisibility;

        /**
         * Gets the value of the fontAlignment property.
         * 
         * @return
         *     possible object is
         *     {@link MFontAlignment }
         *     
         */
        public MFontAlignment getFontAlignment() {
            return fontAlignment;
        }

        /**
         * Sets the value of the fontAlignment property.
         * 
         * @param value
         *     allowed object is
         *     {@link MFontAlignment }
         *     
         */
        public void setFontAlignment(MFontAlignment value) {
            this.fontAlignment = value;
        }

        /**
         * Checks whether the fontAlignment property is set.
         * 
         */
        public boolean isSetFontAlignment() {
            return (this.fontAlignment!= null);
        }

        /**
         * Gets the value of the font property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFont() {
            return font;
        }

        /**
         * Sets the value of the font property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFont(String value) {
            this.font = value;
        }

        /**
         * Checks whether the font property is set.
         * 
         */
        public boolean isSetFont() {
            return (this.font!= null);
        }

        /**
         * Gets the value of the fontSize property.
         * 
         * @return
         *     possible object is
         *     {@link Integer }
         *     
         */
        public Integer getFontSize() {
            return fontSize;
        }

        /**
         * Sets the value of the fontSize property.
         * 
         * @param value
         *     allowed object is
         *     {@link Integer }
         *     
         */
        public void setFontSize(Integer value) {
            this.fontSize = value;
        }

        /**
         * Checks whether the fontSize property is set.
         * 
         */
        public boolean isSetFontSize() {
            return (this.fontSize!= null);
        }

        /**
         * Gets the value of the fontStyle property.
         * 
         * @return
         *     possible object is
         *     {@link MFontStyle }
         *     
         */
        public MFontStyle getFontStyle() {
            return fontStyle;
        }

        /**
         * Sets the value of the fontStyle property.
         * 
         * @param value
         *     allowed object is
         *     {@link MFontStyle }
         *     
         */
        public void setFontStyle(MFontStyle value) {
            this.fontStyle = value;
        }

        /**
         * Checks whether the fontStyle property is set.
         * 
         */
        public boolean isSetFontStyle() {
            return (this.fontStyle!= null);
        }

        /**
         * Gets the value of the fontColor property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFontColor() {
            return fontColor;
        }

        /**
         * Sets the value of the fontColor property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFontColor(String value) {
            this.fontColor = value;
        }

        /**
         * Checks whether the fontColor property is set.
         * 
         */
        public boolean isSetFontColor() {
            return (this.fontColor!= null);
        }

        /**
         * Gets the value of the fontPitch property.
         * 
         * @return
         *     possible object is
         *     {@link Float }
         *     
         */
        public Float getFontPitch() {
            return fontPitch;
        }

        /**
         * Sets the value of the fontPitch property.
         * 
         * @param value
         *     allowed object is
         *     {@link Float }
         *     
         */
        public void setFontPitch(Float value) {
            this.fontPitch = value;
        }

        /**
         * Checks whether the fontPitch property is set.
         * 
         */
        public boolean isSetFontPitch() {
            return (this.fontPitch!= null);
        }

        /**
         * Gets the value of the bgColor property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getBgColor() {
            return bgColor;
        }

        /**
         * Sets the value of the bgColor property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setBgColor(String value) {
            this.bgColor = value;
        }

        /**
         * Checks whether the bgColor property is set.
         * 
         */
        public boolean isSetBgColor() {
            return (this.bgColor!= null);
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
         * Gets the value of the keyVisibility property.
         * 
         */
        public boolean isKeyVisibility() {
            return keyVisibility;
        }

        /**
         * Sets the value of the keyVisibility property.
         * 
         */
        public void setKeyVisibility(boolean value) {
            this.keyVisibility = value;
        }

        /**
         * Checks whether the keyVisibility property is set.
         * 
         */
        public boolean isSetKeyVisibility() {
            // Always true, since keyVisibility is a primitive.
            return true;
        }

    }

}

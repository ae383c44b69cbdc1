package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so each field name is its XML element name unless an annotation
 * overrides it. Renaming a field changes the file format and must be matched in propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mScribbleContainer"
})
@XmlRootElement(name = "scribbles")
public class Scribbles {

    // This stays null until the getter or the unmarshaller fills it. Null and an empty list both
    // marshal to no child elements.
    protected List<Scribbles.MScribbleContainer> mScribbleContainer;

    /**
     * Gets the value of the mScribbleContainer property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mScribbleContainer property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMScribbleContainer().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Scribbles.MScribbleContainer }
     * 
     * 
     */
    public List<Scribbles.MScribbleContainer> getMScribbleContainer() {
        // The list is created lazily so callers can add to it straight away. It is never handed
        // out as null.
        if (mScribbleContainer == null) {
            mScribbleContainer = new ArrayList<Scribbles.MScribbleContainer>();
        }
        // This returns the live list, so whatever the caller adds here is what gets marshalled.
        return this.mScribbleContainer;
    }

    // This also returns false for an empty list, so calling the getter alone never makes the
    // property count as set.
    public boolean isSetMScribbleContainer() {
        return ((this.mScribbleContainer!= null)&&(!this.mScribbleContainer.isEmpty()));
    }

    // This drops the list entirely. Lists already returned to callers no longer belong to this
    // object, and the next get starts a new empty one.
    public void unsetMScribbleContainer() {
        this.mScribbleContainer = null;
    }


    // This is an anonymous nested type, so it can be marshalled only inside a scribbles root
    // unless it is wrapped.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "mScribble"
    })
    public static class MScribbleContainer {

        // This element is optional. When the child is missing after unmarshalling, the field is
        // null.
        protected Scribbles.MScribbleContainer.MScribble mScribble;
        // The XML name is hyphenated, so the attribute stays element-ref even if the Java field is
        // renamed.
        @XmlAttribute(name = "element-ref", required = true)
        protected String elementRef;
        // This is a primitive, so a missing attribute reads as 0.0 and cannot be told apart from a
        // real zero.
        @XmlAttribute(required = true)
        protected double height;
        @XmlAttribute(required = true)
        protected double width;
        @XmlAttribute(required = true)
        protected double x;
        @XmlAttribute(required = true)
        protected double y;

        /**
         * Gets the value of the mScribble property.
         * 
         * @return
         *     possible object is
         *     {@link Scribbles.MScribbleContainer.MScribble }
         *     
         */
        public Scribbles.MScribbleContainer.MScribble getMScribble() {
            return mScribble;
        }

        /**
         * Sets the value of the mScribble property.
         * 
         * @param value
         *     allowed object is
         *     {@link Scribbles.MScribbleContainer.MScribble }
         *     
         */
        public void setMScribble(Scribbles.MScribbleContainer.MScribble value) {
            this.mScribble = value;
        }

        // Null here means the element was absent or was cleared with setMScribble(null).
        public boolean isSetMScribble() {
            return (this.mScribble!= null);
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

        public boolean isSetElementRef() {
            return (this.elementRef!= null);
        }

        /**
         * Gets the value of the height property.
         * 
         */
        public double getHeight() {
            return height;
        }

        /**
         * Sets the value of the height property.
         * 
         */
        public void setHeight(double value) {
            this.height = value;
        }

        // A primitive always has a value, so this is always true, even when the attribute was
        // never in the input.
        public boolean isSetHeight() {
            return true;
        }

        /**
         * Gets the value of the width property.
         * 
         */
        public double getWidth() {
            return width;
        }

        /**
         * Sets the value of the width property.
         * 
         */
        public void setWidth(double value) {
            this.width = value;
        }

        // This is always true for the same reason as height: a primitive has no unset state.
        public boolean isSetWidth() {
            return true;
        }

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

        // This is always true. An x that was never read is simply 0.0.
        public boolean isSetX() {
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

        // This is always true. An absent y reads as 0.0.
        public boolean isSetY() {
            return true;
        }


        // This holds strokes, and each stroke holds its points, so there are three levels of live
        // lists below a container.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "mScribbleStroke"
        })
        public static class MScribble {

            protected List<Scribbles.MScribbleContainer.MScribble.MScribbleStroke> mScribbleStroke;
            // This is a primitive boolean, so a missing attribute reads as false.
            @XmlAttribute(required = true)
            protected boolean relative;

            /**
             * Gets the value of the mScribbleStroke property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the mScribbleStroke property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getMScribbleStroke().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Scribbles.MScribbleContainer.MScribble.MScribbleStroke }
             * 
             * 
             */
            public List<Scribbles.MScribbleContainer.MScribble.MScribbleStroke> getMScribbleStroke() {
                // The list is created lazily here too. Adding to the returned list is the only way
                // to add strokes.
                if (mScribbleStroke == null) {
                    mScribbleStroke = new ArrayList<Scribbles.MScribbleContainer.MScribble.MScribbleStroke>();
                }
                return this.mScribbleStroke;
            }

            // This is false for both null and empty lists.
            public boolean isSetMScribbleStroke() {
                return ((this.mScribbleStroke!= null)&&(!this.mScribbleStroke.isEmpty()));
            }

            // After this call, any stroke list obtained earlier is detached from this scribble.
            public void unsetMScribbleStroke() {
                this.mScribbleStroke = null;
            }

            /**
             * Gets the value of the relative property.
             * 
             */
            public boolean isRelative() {
                return relative;
            }

            /**
             * Sets the value of the relative property.
             * 
             */
            public void setRelative(boolean value) {
                this.relative = value;
            }

            // This is always true, because a primitive boolean cannot be unset.
            public boolean isSetRelative() {
                return true;
            }


            // A stroke is an ordered point list. List order is the order the points appear in XML.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "mStrokePoint"
            })
            public static class MScribbleStroke {

                protected List<Scribbles.MScribbleContainer.MScribble.MScribbleStroke.MStrokePoint> mStrokePoint;
                // The colour is kept as the raw attribute string. No format is checked here.
                @XmlAttribute(required = true)
                protected String color;

                /**
                 * Gets the value of the mStrokePoint property.
                 * 
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the mStrokePoint property.
                 * 
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getMStrokePoint().add(newItem);
                 * </pre>
                 * 
                 * 
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link Scribbles.MScribbleContainer.MScribble.MScribbleStroke.MStrokePoint }
                 * 
                 * 
                 */
                public List<Scribbles.MScribbleContainer.MScribble.MScribbleStroke.MStrokePoint> getMStrokePoint() {
                    // The list is created lazily, so callers can always append points without a
                    // null check.
                    if (mStrokePoint == null) {
                        mStrokePoint = new ArrayList<Scribbles.MScribbleContainer.MScribble.MScribbleStroke.MStrokePoint>();
                    }
                    return this.mStrokePoint;
                }

                // A stroke with no points reports false, the same as one whose list was never
                // created.
                public boolean isSetMStrokePoint() {
                    return ((this.mStrokePoint!= null)&&(!this.mStrokePoint.isEmpty()));
                }

                // This resets to null. The next getMStrokePoint call returns a fresh, separate
                // list.
                public void unsetMStrokePoint() {
                    this.mStrokePoint = null;
                }

                /**
                 * Gets the value of the color property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getColor() {
                    return color;
                }

                /**
                 * Sets the value of the color property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setColor(String value) {
                    this.color = value;
                }

                // This is false only when no colour string has been set or read.
                public boolean isSetColor() {
                    return (this.color!= null);
                }


                // A point has only attributes and no child elements, so no propOrder is needed.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class MStrokePoint {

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
                     * This is always true. A missing x attribute reads as 0.0.
                     */
                    public boolean isSetX() {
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
                     * This is always true. A missing y attribute reads as 0.0.
                     */
                    public boolean isSetY() {
                        return true;
                    }

                }

            }

        }

    }

}

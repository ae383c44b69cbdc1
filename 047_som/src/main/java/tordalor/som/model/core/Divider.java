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
 * JAXB binding schema for the divider data of a SOM document. The nested types have the same
 * layout as those under Snapshots.Snapshot.Divider, but they are separate classes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mDivider"
})
@XmlRootElement(name = "divider")
public class Divider {

    // With FIELD access JAXB reads and writes this field directly, bypassing the lazy creation in
    // the getter; a null list writes no m-divider elements.
    protected List<Divider.MDivider> mDivider;

    /**
     * Gets the value of the mDivider property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mDivider property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMDivider().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Divider.MDivider }
     * 
     * 
     */
    public List<Divider.MDivider> getMDivider() {
        // The list is created lazily and the live list is returned, so appended dividers
        // get marshalled.
        if (mDivider == null) {
            mDivider = new ArrayList<Divider.MDivider>();
        }
        return this.mDivider;
    }

    // This is false both when no dividers were read and when none were added.
    public boolean isSetMDivider() {
        return ((this.mDivider!= null)&&(!this.mDivider.isEmpty()));
    }

    // Resetting to null detaches lists that were already handed out.
    public void unsetMDivider() {
        this.mDivider = null;
    }


    // The child elements are written in the propOrder sequence. connectedElements, text
    // and textStyle are optional.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "dividerSegments",
        "connectedElements",
        "dividerStyle",
        "text",
        "textStyle"
    })
    public static class MDivider {

        // The required flag is only schema information; the field stays null until it is set or
        // read.
        @XmlElement(required = true)
        protected Divider.MDivider.DividerSegments dividerSegments;
        // This is optional, so it is null when the element is missing.
        protected Divider.MDivider.ConnectedElements connectedElements;
        // Like dividerSegments, this is required in the schema but null until it is set or read.
        @XmlElement(required = true)
        protected Divider.MDivider.DividerStyle dividerStyle;
        // Optional text. Null means the element is absent, while an empty string still
        // produces an element.
        protected String text;
        // This is optional; null leaves the textStyle element out.
        protected Divider.MDivider.TextStyle textStyle;
        // This is a primitive boolean, so a missing attribute reads as false.
        @XmlAttribute(required = true)
        protected boolean drawOnTop;
        // This is a required attribute with an enum type. A null value leaves the
        // attribute out of the output.
        @XmlAttribute(required = true)
        protected MDividerType type;

        /**
         * Gets the value of the dividerSegments property.
         * 
         * @return
         *     possible object is
         *     {@link Divider.MDivider.DividerSegments }
         *     
         */
        public Divider.MDivider.DividerSegments getDividerSegments() {
            // This returns the held object, not a copy, so segments added through it belong to
            // this divider.
            return dividerSegments;
        }

        /**
         * Sets the value of the dividerSegments property.
         * 
         * @param value
         *     allowed object is
         *     {@link Divider.MDivider.DividerSegments }
         *     
         */
        public void setDividerSegments(Divider.MDivider.DividerSegments value) {
            this.dividerSegments = value;
        }

        // This is true for any non-null object, even one that holds no segments.
        public boolean isSetDividerSegments() {
            return (this.dividerSegments!= null);
        }

        /**
         * Gets the value of the connectedElements property.
         * 
         * @return
         *     possible object is
         *     {@link Divider.MDivider.ConnectedElements }
         *     
         */
        public Divider.MDivider.ConnectedElements getConnectedElements() {
            // This may return null because the element is optional; check it before calling
            // getElementRef.
            return connectedElements;
        }

        /**
         * Sets the value of the connectedElements property.
         * 
         * @param value
         *     allowed object is
         *     {@link Divider.MDivider.ConnectedElements }
         *     
         */
        public void setConnectedElements(Divider.MDivider.ConnectedElements value) {
            this.connectedElements = value;
        }

        // This is true even when the reference list inside is empty or null.
        public boolean isSetConnectedElements() {
            return (this.connectedElements!= null);
        }

        /**
         * Gets the value of the dividerStyle property.
         * 
         * @return
         *     possible object is
         *     {@link Divider.MDivider.DividerStyle }
         *     
         */
        public Divider.MDivider.DividerStyle getDividerStyle() {
            return dividerStyle;
        }

        /**
         * Sets the value of the dividerStyle property.
         * 
         * @param value
         *     allowed object is
         *     {@link Divider.MDivider.DividerStyle }
         *     
         */
        public void setDividerStyle(Divider.MDivider.DividerStyle value) {
            this.dividerStyle = value;
        }

        // This is true for any non-null style, even one whose values are all null.
        public boolean isSetDividerStyle() {
            return (this.dividerStyle!= null);
        }

        /**
         * Gets the value of the text property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getText() {
            return text;
        }

        /**
         * Sets the value of the text property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setText(String value) {
            this.text = value;
        }

        // An empty string also counts as set; only null is unset.
        public boolean isSetText() {
            return (this.text!= null);
        }

        /**
         * Gets the value of the textStyle property.
         * 
         * @return
         *     possible object is
         *     {@link Divider.MDivider.TextStyle }
         *     
         */
        public Divider.MDivider.TextStyle getTextStyle() {
            // This may return null when the textStyle element is absent.
            return textStyle;
        }

        /**
         * Sets the value of the textStyle property.
         * 
         * @param value
         *     allowed object is
         *     {@link Divider.MDivider.TextStyle }
         *     
         */
        public void setTextStyle(Divider.MDivider.TextStyle value) {
            this.textStyle = value;
        }

        // This is true for any non-null text style, even if all its values are null.
        public boolean isSetTextStyle() {
            return (this.textStyle!= null);
        }

        /**
         * Gets the value of the drawOnTop property.
         * 
         */
        public boolean isDrawOnTop() {
            return drawOnTop;
        }

        /**
         * Sets the value of the drawOnTop property.
         * 
         */
        public void setDrawOnTop(boolean value) {
            // The primitive attribute is always written, as false when it was never set.
            this.drawOnTop = value;
        }

        // This is always true, because the primitive has no unset state.
        public boolean isSetDrawOnTop() {
            return true;
        }

        /**
         * Gets the value of the type property.
         * 
         * @return
         *     possible object is
         *     {@link MDividerType }
         *     
         */
        public MDividerType getType() {
            return type;
        }

        /**
         * Sets the value of the type property.
         * 
         * @param value
         *     allowed object is
         *     {@link MDividerType }
         *     
         */
        public void setType(MDividerType value) {
            this.type = value;
        }

        // This is false when no type is set.
        public boolean isSetType() {
            return (this.type!= null);
        }


        // This is a repeated element-ref child list, not a single attribute. The order of
        // entries is kept.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "elementRef"
        })
        public static class ConnectedElements {

            // Each string becomes its own element-ref element.
            @XmlElement(name = "element-ref")
            protected List<String> elementRef;

            /**
             * Gets the value of the elementRef property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the elementRef property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getElementRef().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link String }
             * 
             * 
             */
            public List<String> getElementRef() {
                // The list is created lazily, and the live list is returned for appending
                // references.
                if (elementRef == null) {
                    elementRef = new ArrayList<String>();
                }
                return this.elementRef;
            }

            // An empty reference list is reported as unset.
            public boolean isSetElementRef() {
                return ((this.elementRef!= null)&&(!this.elementRef.isEmpty()));
            }

            // Clearing this detaches earlier list references. The next get returns a new
            // list.
            public void unsetElementRef() {
                this.elementRef = null;
            }

        }


        // The segment list is marked required, but an empty list can still be marshalled.
        // Nothing here checks for at least one entry.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "segment"
        })
        public static class DividerSegments {

            // JAXB uses this field directly, so the lazy creation in getSegment does not run when
            // writing; a null list writes no segment elements.
            @XmlElement(required = true)
            protected List<Divider.MDivider.DividerSegments.Segment> segment;

            /**
             * Gets the value of the segment property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the segment property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getSegment().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Divider.MDivider.DividerSegments.Segment }
             * 
             * 
             */
            public List<Divider.MDivider.DividerSegments.Segment> getSegment() {
                // The list is created lazily. Segments are appended through this live
                // list.
                if (segment == null) {
                    segment = new ArrayList<Divider.MDivider.DividerSegments.Segment>();
                }
                return this.segment;
            }

            // This is false for both an empty list and a missing list.
            public boolean isSetSegment() {
                return ((this.segment!= null)&&(!this.segment.isEmpty()));
            }

            // After this call, any segment lists handed out earlier stay detached.
            public void unsetSegment() {
                this.segment = null;
            }


            // Start and end are written in that order. The names are the element names.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "startPoint",
                "endPoint"
            })
            public static class Segment {

                // This is marked required, but it may still be null until it is set.
                @XmlElement(required = true)
                protected Divider.MDivider.DividerSegments.Segment.StartPoint startPoint;
                // Like startPoint, this is required in the schema but may still be null until it
                // is set.
                @XmlElement(required = true)
                protected Divider.MDivider.DividerSegments.Segment.EndPoint endPoint;

                /**
                 * Gets the value of the startPoint property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Divider.MDivider.DividerSegments.Segment.StartPoint }
                 *     
                 */
                public Divider.MDivider.DividerSegments.Segment.StartPoint getStartPoint() {
                    // This may return null if the startPoint element was missing.
                    return startPoint;
                }

                /**
                 * Sets the value of the startPoint property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Divider.MDivider.DividerSegments.Segment.StartPoint }
                 *     
                 */
                public void setStartPoint(Divider.MDivider.DividerSegments.Segment.StartPoint value) {
                    this.startPoint = value;
                }

                // A null start point means the element was missing or never assigned.
                public boolean isSetStartPoint() {
                    return (this.startPoint!= null);
                }

                /**
                 * Gets the value of the endPoint property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Divider.MDivider.DividerSegments.Segment.EndPoint }
                 *     
                 */
                public Divider.MDivider.DividerSegments.Segment.EndPoint getEndPoint() {
                    return endPoint;
                }

                /**
                 * Sets the value of the endPoint property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Divider.MDivider.DividerSegments.Segment.EndPoint }
                 *     
                 */
                public void setEndPoint(Divider.MDivider.DividerSegments.Segment.EndPoint value) {
                    this.endPoint = value;
                }

                // A null end point means the element was missing or never assigned.
                public boolean isSetEndPoint() {
                    return (this.endPoint!= null);
                }


                // The coordinates here are child elements, not attributes, because no
                // @XmlAttribute is present.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "x",
                    "y"
                })
                public static class EndPoint {

                    // This element is primitive and optional, so if it is missing the
                    // value reads as 0.0.
                    protected double x;
                    // Like x, this is a primitive that reads as 0.0 when the y element is missing.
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

                    // This is always true. A missing x element cannot be detected.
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

                    // This is always true. A missing y element reads as 0.0.
                    public boolean isSetY() {
                        return true;
                    }

                }


                // This has the same layout as EndPoint: x and y are written as child
                // elements in that order.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "x",
                    "y"
                })
                public static class StartPoint {

                    // This element is primitive and optional, so if it is missing the
                    // value reads as 0.0.
                    protected double x;
                    // Like x, this is a primitive that reads as 0.0 when the y element is missing.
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

                    // This is always true for the primitive x.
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

                    // This is always true for the primitive y.
                    public boolean isSetY() {
                        return true;
                    }

                }

            }

        }


        // Every style element is optional. The boxed types let an absent value stay null
        // instead of 0.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "lineType",
            "lineThickness",
            "lineTransparency",
            "lineColor",
            "fillColor"
        })
        public static class DividerStyle {

            // The XML names are hyphenated, so renaming these fields leaves the format
            // unchanged.
            @XmlElement(name = "line-type")
            protected MDividerLineType lineType;
            // A null value means no line-thickness element is written. This field is
            // distinct from 0.
            @XmlElement(name = "line-thickness")
            protected Integer lineThickness;
            // The transparency is an unvalidated integer, and null means the element is
            // absent.
            @XmlElement(name = "line-transparency")
            protected Integer lineTransparency;
            // The colour is kept as the raw string, with no format check.
            @XmlElement(name = "line-color")
            protected String lineColor;
            // Like lineColor, this is kept as the raw string with no format check.
            @XmlElement(name = "fill-color")
            protected String fillColor;

            /**
             * Gets the value of the lineType property.
             * 
             * @return
             *     possible object is
             *     {@link MDividerLineType }
             *     
             */
            public MDividerLineType getLineType() {
                return lineType;
            }

            /**
             * Sets the value of the lineType property.
             * 
             * @param value
             *     allowed object is
             *     {@link MDividerLineType }
             *     
             */
            public void setLineType(MDividerLineType value) {
                this.lineType = value;
            }

            // This is false when lineType is null.
            public boolean isSetLineType() {
                return (this.lineType!= null);
            }

            /**
             * Gets the value of the lineThickness property.
             * 
             * @return
             *     possible object is
             *     {@link Integer }
             *     
             */
            public Integer getLineThickness() {
                return lineThickness;
            }

            /**
             * Sets the value of the lineThickness property.
             * 
             * @param value
             *     allowed object is
             *     {@link Integer }
             *     
             */
            public void setLineThickness(Integer value) {
                // No range is checked, so negative values are stored and written as given.
                this.lineThickness = value;
            }

            // This is true for any non-null value, including 0.
            public boolean isSetLineThickness() {
                return (this.lineThickness!= null);
            }

            /**
             * Gets the value of the lineTransparency property.
             * 
             * @return
             *     possible object is
             *     {@link Integer }
             *     
             */
            public Integer getLineTransparency() {
                return lineTransparency;
            }

            /**
             * Sets the value of the lineTransparency property.
             * 
             * @param value
             *     allowed object is
             *     {@link Integer }
             *     
             */
            public void setLineTransparency(Integer value) {
                this.lineTransparency = value;
            }

            // This is true for any non-null value, including 0.
            public boolean isSetLineTransparency() {
                return (this.lineTransparency!= null);
            }

            /**
             * Gets the value of the lineColor property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getLineColor() {
                return lineColor;
            }

            /**
             * Sets the value of the lineColor property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setLineColor(String value) {
                this.lineColor = value;
            }

            // An empty string also counts as set; only null is unset.
            public boolean isSetLineColor() {
                return (this.lineColor!= null);
            }

            /**
             * Gets the value of the fillColor property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getFillColor() {
                return fillColor;
            }

            /**
             * Sets the value of the fillColor property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setFillColor(String value) {
                this.fillColor = value;
            }

            // An empty string also counts as set; only null is unset.
            public boolean isSetFillColor() {
                return (this.fillColor!= null);
            }

        }


        // Each text style element is optional and may be null on its own.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "fontSize",
            "fontColor",
            "fontPosition"
        })
        public static class TextStyle {

            // This is boxed, so an absent font-size stays null and is not read as 0.
            @XmlElement(name = "font-size")
            protected Integer fontSize;
            // This is the raw colour string; null leaves the font-color element out.
            @XmlElement(name = "font-color")
            protected String fontColor;
            // Null leaves the font-position element out.
            @XmlElement(name = "font-position")
            protected MDividerTextPosition fontPosition;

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
                // No range is checked, so zero or negative sizes are stored as given.
                this.fontSize = value;
            }

            // This is true for any non-null size, including 0.
            public boolean isSetFontSize() {
                return (this.fontSize!= null);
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

            // This is false only when fontColor is null.
            public boolean isSetFontColor() {
                return (this.fontColor!= null);
            }

            /**
             * Gets the value of the fontPosition property.
             * 
             * @return
             *     possible object is
             *     {@link MDividerTextPosition }
             *     
             */
            public MDividerTextPosition getFontPosition() {
                return fontPosition;
            }

            /**
             * Sets the value of the fontPosition property.
             * 
             * @param value
             *     allowed object is
             *     {@link MDividerTextPosition }
             *     
             */
            public void setFontPosition(MDividerTextPosition value) {
                this.fontPosition = value;
            }

            // This is false when no position is set.
            public boolean isSetFontPosition() {
                return (this.fontPosition!= null);
            }

        }

    }

}

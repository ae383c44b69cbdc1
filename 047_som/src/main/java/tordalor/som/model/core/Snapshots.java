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
 * Like Scribbles, only this outer class carries a root element, so nested types need wrapping to
 * be marshalled on their own.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "snapshot"
})
@XmlRootElement(name = "snapshots")
public class Snapshots {

    // This is null until it is first accessed or filled by unmarshalling.
    protected List<Snapshots.Snapshot> snapshot;

    /**
     * Gets the value of the snapshot property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the snapshot property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSnapshot().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Snapshots.Snapshot }
     * 
     * 
     */
    public List<Snapshots.Snapshot> getSnapshot() {
        // The list is created lazily and the live reference is returned, so adds are kept.
        if (snapshot == null) {
            snapshot = new ArrayList<Snapshots.Snapshot>();
        }
        return this.snapshot;
    }

    // Both an empty list and a missing list count as unset.
    public boolean isSetSnapshot() {
        return ((this.snapshot!= null)&&(!this.snapshot.isEmpty()));
    }

    // After this call, previously returned snapshot lists are detached from this object.
    public void unsetSnapshot() {
        this.snapshot = null;
    }


    // The propOrder sets the order of child elements in the output. It must name the fields
    // exactly, and it must be edited whenever a field is added or renamed.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "name",
        "geometric",
        "hideStatus",
        "viewCenter",
        "zoom",
        "divider"
    })
    public static class Snapshot {

        // This is a required element, but nothing in this class enforces it, so a null name can
        // still be set.
        @XmlElement(required = true)
        protected String name;
        @XmlElement(required = true)
        protected Snapshots.Snapshot.Geometric geometric;
        // This has no required flag. It may hold zero or more hideStatus elements.
        protected List<Snapshots.Snapshot.HideStatus> hideStatus;
        @XmlElement(required = true)
        protected Snapshots.Snapshot.ViewCenter viewCenter;
        @XmlElement(required = true)
        protected Snapshots.Snapshot.Zoom zoom;
        @XmlElement(required = true)
        protected Snapshots.Snapshot.Divider divider;
        // This is an optional attribute, stored boxed so that its absence can be represented as
        // null.
        @XmlAttribute
        protected Integer positionInList;
        // This is a primitive boolean, so a missing attribute reads as false.
        @XmlAttribute(required = true)
        protected boolean shrinkerActive;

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

        // This is false only when name is null. An empty string still counts as set.
        public boolean isSetName() {
            return (this.name!= null);
        }

        /**
         * Gets the value of the geometric property.
         * 
         * @return
         *     possible object is
         *     {@link Snapshots.Snapshot.Geometric }
         *     
         */
        public Snapshots.Snapshot.Geometric getGeometric() {
            return geometric;
        }

        /**
         * Sets the value of the geometric property.
         * 
         * @param value
         *     allowed object is
         *     {@link Snapshots.Snapshot.Geometric }
         *     
         */
        public void setGeometric(Snapshots.Snapshot.Geometric value) {
            this.geometric = value;
        }

        public boolean isSetGeometric() {
            return (this.geometric!= null);
        }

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
         * {@link Snapshots.Snapshot.HideStatus }
         * 
         * 
         */
        public List<Snapshots.Snapshot.HideStatus> getHideStatus() {
            // The list is created lazily. Hide entries are added through the returned live list.
            if (hideStatus == null) {
                hideStatus = new ArrayList<Snapshots.Snapshot.HideStatus>();
            }
            return this.hideStatus;
        }

        // An empty hide list is reported the same as an absent one.
        public boolean isSetHideStatus() {
            return ((this.hideStatus!= null)&&(!this.hideStatus.isEmpty()));
        }

        // After this call, the next getHideStatus call returns a new empty list.
        public void unsetHideStatus() {
            this.hideStatus = null;
        }

        /**
         * Gets the value of the viewCenter property.
         * 
         * @return
         *     possible object is
         *     {@link Snapshots.Snapshot.ViewCenter }
         *     
         */
        public Snapshots.Snapshot.ViewCenter getViewCenter() {
            return viewCenter;
        }

        /**
         * Sets the value of the viewCenter property.
         * 
         * @param value
         *     allowed object is
         *     {@link Snapshots.Snapshot.ViewCenter }
         *     
         */
        public void setViewCenter(Snapshots.Snapshot.ViewCenter value) {
            this.viewCenter = value;
        }

        public boolean isSetViewCenter() {
            return (this.viewCenter!= null);
        }

        /**
         * Gets the value of the zoom property.
         * 
         * @return
         *     possible object is
         *     {@link Snapshots.Snapshot.Zoom }
         *     
         */
        public Snapshots.Snapshot.Zoom getZoom() {
            return zoom;
        }

        /**
         * Sets the value of the zoom property.
         * 
         * @param value
         *     allowed object is
         *     {@link Snapshots.Snapshot.Zoom }
         *     
         */
        public void setZoom(Snapshots.Snapshot.Zoom value) {
            this.zoom = value;
        }

        public boolean isSetZoom() {
            return (this.zoom!= null);
        }

        /**
         * Gets the value of the divider property.
         * 
         * @return
         *     possible object is
         *     {@link Snapshots.Snapshot.Divider }
         *     
         */
        public Snapshots.Snapshot.Divider getDivider() {
            return divider;
        }

        /**
         * Sets the value of the divider property.
         * 
         * @param value
         *     allowed object is
         *     {@link Snapshots.Snapshot.Divider }
         *     
         */
        public void setDivider(Snapshots.Snapshot.Divider value) {
            this.divider = value;
        }

        public boolean isSetDivider() {
            return (this.divider!= null);
        }

        /**
         * Gets the value of the positionInList property.
         * 
         */
        public int getPositionInList() {
            // This unboxes the Integer. If the attribute is absent (null), it throws
            // NullPointerException, so call isSetPositionInList first.
            return positionInList;
        }

        /**
         * Sets the value of the positionInList property.
         * 
         */
        public void setPositionInList(int value) {
            // The int is autoboxed, so this setter can never clear the value. Use
            // unsetPositionInList for that.
            this.positionInList = value;
        }

        // This is the only way to tell whether the optional attribute was present.
        public boolean isSetPositionInList() {
            return (this.positionInList!= null);
        }

        // Clearing to null stops the attribute from being written, and it makes getPositionInList
        // throw until the value is set again.
        public void unsetPositionInList() {
            this.positionInList = null;
        }

        /**
         * Gets the value of the shrinkerActive property.
         * 
         */
        public boolean isShrinkerActive() {
            return shrinkerActive;
        }

        /**
         * Sets the value of the shrinkerActive property.
         * 
         */
        public void setShrinkerActive(boolean value) {
            this.shrinkerActive = value;
        }

        // This is always true. The primitive default of false is indistinguishable from an
        // explicit false.
        public boolean isSetShrinkerActive() {
            return true;
        }


        // This wraps a repeated list of divider entries under a single divider element.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "mDivider"
        })
        public static class Divider {

            protected List<Snapshots.Snapshot.Divider.MDivider> mDivider;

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
             * {@link Snapshots.Snapshot.Divider.MDivider }
             * 
             * 
             */
            public List<Snapshots.Snapshot.Divider.MDivider> getMDivider() {
                // The list is created lazily and the live list is returned, so appended dividers
                // get marshalled.
                if (mDivider == null) {
                    mDivider = new ArrayList<Snapshots.Snapshot.Divider.MDivider>();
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

                @XmlElement(required = true)
                protected Snapshots.Snapshot.Divider.MDivider.DividerSegments dividerSegments;
                // This is optional, so it is null when the element is missing.
                protected Snapshots.Snapshot.Divider.MDivider.ConnectedElements connectedElements;
                @XmlElement(required = true)
                protected Snapshots.Snapshot.Divider.MDivider.DividerStyle dividerStyle;
                // Optional text. Null means the element is absent, while an empty string still
                // produces an element.
                protected String text;
                protected Snapshots.Snapshot.Divider.MDivider.TextStyle textStyle;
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
                 *     {@link Snapshots.Snapshot.Divider.MDivider.DividerSegments }
                 *     
                 */
                public Snapshots.Snapshot.Divider.MDivider.DividerSegments getDividerSegments() {
                    return dividerSegments;
                }

                /**
                 * Sets the value of the dividerSegments property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Snapshots.Snapshot.Divider.MDivider.DividerSegments }
                 *     
                 */
                public void setDividerSegments(Snapshots.Snapshot.Divider.MDivider.DividerSegments value) {
                    this.dividerSegments = value;
                }

                public boolean isSetDividerSegments() {
                    return (this.dividerSegments!= null);
                }

                /**
                 * Gets the value of the connectedElements property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Snapshots.Snapshot.Divider.MDivider.ConnectedElements }
                 *     
                 */
                public Snapshots.Snapshot.Divider.MDivider.ConnectedElements getConnectedElements() {
                    return connectedElements;
                }

                /**
                 * Sets the value of the connectedElements property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Snapshots.Snapshot.Divider.MDivider.ConnectedElements }
                 *     
                 */
                public void setConnectedElements(Snapshots.Snapshot.Divider.MDivider.ConnectedElements value) {
                    this.connectedElements = value;
                }

                public boolean isSetConnectedElements() {
                    return (this.connectedElements!= null);
                }

                /**
                 * Gets the value of the dividerStyle property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Snapshots.Snapshot.Divider.MDivider.DividerStyle }
                 *     
                 */
                public Snapshots.Snapshot.Divider.MDivider.DividerStyle getDividerStyle() {
                    return dividerStyle;
                }

                /**
                 * Sets the value of the dividerStyle property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Snapshots.Snapshot.Divider.MDivider.DividerStyle }
                 *     
                 */
                public void setDividerStyle(Snapshots.Snapshot.Divider.MDivider.DividerStyle value) {
                    this.dividerStyle = value;
                }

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

                public boolean isSetText() {
                    return (this.text!= null);
                }

                /**
                 * Gets the value of the textStyle property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Snapshots.Snapshot.Divider.MDivider.TextStyle }
                 *     
                 */
                public Snapshots.Snapshot.Divider.MDivider.TextStyle getTextStyle() {
                    return textStyle;
                }

                /**
                 * Sets the value of the textStyle property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Snapshots.Snapshot.Divider.MDivider.TextStyle }
                 *     
                 */
                public void setTextStyle(Snapshots.Snapshot.Divider.MDivider.TextStyle value) {
                    this.textStyle = value;
                }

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

                    @XmlElement(required = true)
                    protected List<Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment> segment;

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
                     * {@link Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment }
                     * 
                     * 
                     */
                    public List<Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment> getSegment() {
                        // The list is created lazily. Segments are appended through this live
                        // list.
                        if (segment == null) {
                            segment = new ArrayList<Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment>();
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
                        protected Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.StartPoint startPoint;
                        @XmlElement(required = true)
                        protected Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.EndPoint endPoint;

                        /**
                         * Gets the value of the startPoint property.
                         * 
                         * @return
                         *     possible object is
                         *     {@link Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.StartPoint }
                         *     
                         */
                        public Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.StartPoint getStartPoint() {
                            return startPoint;
                        }

                        /**
                         * Sets the value of the startPoint property.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.StartPoint }
                         *     
                         */
                        public void setStartPoint(Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.StartPoint value) {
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
                         *     {@link Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.EndPoint }
                         *     
                         */
                        public Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.EndPoint getEndPoint() {
                            return endPoint;
                        }

                        /**
                         * Sets the value of the endPoint property.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.EndPoint }
                         *     
                         */
                        public void setEndPoint(Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.EndPoint value) {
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
                    @XmlElement(name = "font-color")
                    protected String fontColor;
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


        // This holds per-element positions for a snapshot. The elements are matched by elementRef
        // on each Position.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "position"
        })
        public static class Geometric {

            // This is null until it is accessed or unmarshalled.
            protected List<Snapshots.Snapshot.Geometric.Position> position;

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
             * {@link Snapshots.Snapshot.Geometric.Position }
             * 
             * 
             */
            public List<Snapshots.Snapshot.Geometric.Position> getPosition() {
                // The list is created lazily. Positions are added through the live list.
                if (position == null) {
                    position = new ArrayList<Snapshots.Snapshot.Geometric.Position>();
                }
                return this.position;
            }

            // An empty position list is reported as unset.
            public boolean isSetPosition() {
                return ((this.position!= null)&&(!this.position.isEmpty()));
            }

            // After this call, earlier position lists are detached.
            public void unsetPosition() {
                this.position = null;
            }


            // Every geometry element is optional. The boxed fields keep "absent" distinct from
            // 0.0.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "x",
                "y",
                "width",
                "height",
                "seg"
            })
            public static class Position {

                // Null means no x element. Callers must null-check before unboxing.
                protected Double x;
                protected Double y;
                protected Double width;
                protected Double height;
                // This is optional, so it is null when the element is missing.
                protected Snapshots.Snapshot.Geometric.Position.Seg seg;
                // This is a required hyphenated attribute that links the position to an element.
                @XmlAttribute(name = "element-ref", required = true)
                protected String elementRef;
                // This is a primitive boolean, so a missing attribute reads as false.
                @XmlAttribute(required = true)
                protected boolean existsInSnapshot;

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

                // This is true for any non-null x, including 0.0.
                public boolean isSetX() {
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

                // This is true for any non-null y, including 0.0.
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

                // This is true for any non-null width, including 0.0.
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

                // This is true for any non-null height, including 0.0.
                public boolean isSetHeight() {
                    return (this.height!= null);
                }

                /**
                 * Gets the value of the seg property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Snapshots.Snapshot.Geometric.Position.Seg }
                 *     
                 */
                public Snapshots.Snapshot.Geometric.Position.Seg getSeg() {
                    return seg;
                }

                /**
                 * Sets the value of the seg property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Snapshots.Snapshot.Geometric.Position.Seg }
                 *     
                 */
                public void setSeg(Snapshots.Snapshot.Geometric.Position.Seg value) {
                    this.seg = value;
                }

                // This is false when no seg element is present.
                public boolean isSetSeg() {
                    return (this.seg!= null);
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
                 * Gets the value of the existsInSnapshot property.
                 * 
                 */
                public boolean isExistsInSnapshot() {
                    return existsInSnapshot;
                }

                /**
                 * Sets the value of the existsInSnapshot property.
                 * 
                 */
                public void setExistsInSnapshot(boolean value) {
                    this.existsInSnapshot = value;
                }

                // This is always true, because the primitive has no unset state.
                public boolean isSetExistsInSnapshot() {
                    return true;
                }


                // Seg has attributes only, so it has no child elements and no propOrder.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class Seg {

                    /**
                     * This is a primitive, so a missing size reads as 0.0.
                     */
                    @XmlAttribute(required = true)
                    protected double size;
                    @XmlAttribute(required = true)
                    protected MSegmentType type;

                    /**
                     * Gets the value of the size property.
                     * 
                     */
                    public double getSize() {
                        return size;
                    }

                    /**
                     * Sets the value of the size property.
                     * 
                     */
                    public void setSize(double value) {
                        this.size = value;
                    }

                    /**
                     * This is always true, even when the size attribute was absent.
                     */
                    public boolean isSetSize() {
                        return true;
                    }

                    /**
                     * Gets the value of the type property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link MSegmentType }
                     *     
                     */
                    public MSegmentType getType() {
                        return type;
                    }

                    /**
                     * Sets the value of the type property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link MSegmentType }
                     *     
                     */
                    public void setType(MSegmentType value) {
                        this.type = value;
                    }

                    /**
                     * This is false when the enum attribute is null.
                     */
                    public boolean isSetType() {
                        return (this.type!= null);
                    }

                }

            }

        }


        // An entry holds one element reference plus three independent flags. The flags are not
        // checked against each other.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class HideStatus {

            /**
             * This is a hyphenated attribute name, which stays fixed even if the field is renamed.
             */
            @XmlAttribute(name = "element-ref", required = true)
            protected String elementRef;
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
             * This is false only for a null reference.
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
             * This is always true. A missing flag reads as false.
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
             * This is always true. A missing flag reads as false.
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
             * This is always true. A missing flag reads as false.
             */
            public boolean isSetHiddenExclusive() {
                return true;
            }

        }


        // The centre coordinates are attributes, and a missing one reads as 0.0.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class ViewCenter {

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
             * This is always true for the primitive x.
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
             * This is always true for the primitive y.
             */
            public boolean isSetY() {
                return true;
            }

        }


        // The zoom is a single integer attribute, and no range is enforced here.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Zoom {

            /**
             * This is a primitive, so a missing attribute reads as 0. A value like 150 is stored
             * as given.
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
             * This is always true. A missing percent cannot be told apart from 0.
             */
            public boolean isSetPercent() {
                return true;
            }

        }

    }

}

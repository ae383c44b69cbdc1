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
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "mTail",
        "mWayPoint",
        "mHead",
        "mAttribute",
        "mSegment",
        "mSpecifyingElement"
})
@XmlRootElement(name = "mRelation")
public class MRelation {

    // Tail and head are required single elements. Way points are written between them, following
    // propOrder.
    @XmlElement(required = true)
    protected MRelation.MTail mTail;
    // Optional, repeatable elements that stay null until their getter is first called.
    protected List<MWayPoint> mWayPoint;
    @XmlElement(required = true)
    protected MRelation.MHead mHead;
    protected List<MAttribute> mAttribute;
    protected List<MSegment> mSegment;
    protected List<MSpecifyingElement> mSpecifyingElement;
    // Both attributes are required in the schema, but the setters accept null without checking.
    @XmlAttribute(required = true)
    protected String somID;
    // Must be one of the MRelationType constants. Unmarshalling an unknown string does not yield a
    // valid constant.
    @XmlAttribute(required = true)
    protected MRelationType type;

    /**
     * Gets the value of the mTail property.
     *
     * @return possible object is
     * {@link MRelation.MTail }
     */
    public MRelation.MTail getMTail() {
        // May return null; there is no default value here, unlike MEnvironment.getSomID().
        return mTail;
    }

    /**
     * Sets the value of the mTail property.
     *
     * @param value allowed object is
     *              {@link MRelation.MTail }
     */
    public void setMTail(MRelation.MTail value) {
        this.mTail = value;
    }

    /**
     * Checks whether the mTail property is set.
     *
     * @return true if the value is not null
     */

    public boolean isSetMTail() {
        return (this.mTail != null);
    }

    /**
     * Gets the value of the mWayPoint property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mWayPoint property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <p/>
     * <pre>
     *    getMWayPoint().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link MWayPoint }
     */
    public List<MWayPoint> getMWayPoint() {
        // Lazy creation: never returns null, and the returned list is the live field.
        if (mWayPoint == null) {
            mWayPoint = new ArrayList<MWayPoint>();
        }
        return this.mWayPoint;
    }

    /**
     * Checks whether the mWayPoint list is set.
     *
     * @return true if the list is not null and not empty
     */

    public boolean isSetMWayPoint() {
        // False for both a null list and an empty one.
        return ((this.mWayPoint != null) && (!this.mWayPoint.isEmpty()));
    }

    // Drops the list; a list held by a caller from earlier no longer affects this relation.
    public void unsetMWayPoint() {
        this.mWayPoint = null;
    }

    /**
     * Gets the value of the mHead property.
     *
     * @return possible object is
     * {@link MRelation.MHead }
     */
    public MRelation.MHead getMHead() {
        // May return null if no head has been set.
        return mHead;
    }

    /**
     * Sets the value of the mHead property.
     *
     * @param value allowed object is
     *              {@link MRelation.MHead }
     */
    public void setMHead(MRelation.MHead value) {
        this.mHead = value;
    }

    /**
     * Checks whether the mHead property is set.
     *
     * @return true if the value is not null
     */

    public boolean isSetMHead() {
        return (this.mHead != null);
    }

    /**
     * Gets the value of the mAttribute property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mAttribute property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <p/>
     * <pre>
     *    getMAttribute().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link MAttribute }
     */
    public List<MAttribute> getMAttribute() {
        // Lazy creation: never returns null, and the returned list is the live field.
        if (mAttribute == null) {
            mAttribute = new ArrayList<MAttribute>();
        }
        return this.mAttribute;
    }

    /**
     * Checks whether the mAttribute list is set.
     *
     * @return true if the list is not null and not empty
     */

    public boolean isSetMAttribute() {
        // False for both a null list and an empty one.
        return ((this.mAttribute != null) && (!this.mAttribute.isEmpty()));
    }

    // Drops the list; a list held by a caller from earlier no longer affects this relation.
    public void unsetMAttribute() {
        this.mAttribute = null;
    }

    /**
     * Gets the value of the mSegment property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mSegment property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <p/>
     * <pre>
     *    getMSegment().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link MSegment }
     */
    public List<MSegment> getMSegment() {
        // Lazy creation: never returns null, and the returned list is the live field.
        if (mSegment == null) {
            mSegment = new ArrayList<MSegment>();
        }
        return this.mSegment;
    }

    /**
     * Checks whether the mSegment list is set.
     *
     * @return true if the list is not null and not empty
     */

    public boolean isSetMSegment() {
        // False for both a null list and an empty one.
        return ((this.mSegment != null) && (!this.mSegment.isEmpty()));
    }

    // Drops the list; a list held by a caller from earlier no longer affects this relation.
    public void unsetMSegment() {
        this.mSegment = null;
    }

    /**
     * Gets the value of the mSpecifyingElement property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mSpecifyingElement property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <p/>
     * <pre>
     *    getMSpecifyingElement().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link MSpecifyingElement }
     */
    public List<MSpecifyingElement> getMSpecifyingElement() {
        // Lazy creation: never returns null, and the returned list is the live field.
        if (mSpecifyingElement == null) {
            mSpecifyingElement = new ArrayList<MSpecifyingElement>();
        }
        return this.mSpecifyingElement;
    }

    /**
     * Checks whether the mSpecifyingElement list is set.
     *
     * @return true if the list is not null and not empty
     */

    public boolean isSetMSpecifyingElement() {
        // False for both a null list and an empty one.
        return ((this.mSpecifyingElement != null) && (!this.mSpecifyingElement.isEmpty()));
    }

    // Drops the list; a list held by a caller from earlier no longer affects this relation.
    public void unsetMSpecifyingElement() {
        this.mSpecifyingElement = null;
    }

    /**
     * Gets the value of the somID property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSomID() {
        // May return null. No default value is supplied here, unlike in MEnvironment.
        return somID;
    }

    /**
     * Sets the value of the somID property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSomID(String value) {
        this.somID = value;
    }

    /**
     * Checks whether the somID property is set.
     *
     * @return true if the value is not null
     */

    public boolean isSetSomID() {
        return (this.somID != null);
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is
     * {@link MRelationType }
     */
    public MRelationType getType() {
        // May return null if the attribute was never set.
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is
     *              {@link MRelationType }
     */
    public void setType(MRelationType value) {
        this.type = value;
    }

    /**
     * Checks whether the type property is set.
     *
     * @return true if the value is not null
     */

    public boolean isSetType() {
        return (this.type != null);
    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "mAnchorPoint"
    })
    public static class MHead {

        // Required single child. MHead and MTail have identical structure and differ only by the
        // element name under which MRelation holds them.
        @XmlElement(required = true)
        protected MAnchorPoint mAnchorPoint;

        /**
         * Gets the value of the mAnchorPoint property.
         *
         * @return possible object is
         * {@link MAnchorPoint }
         */
        public MAnchorPoint getMAnchorPoint() {
            return mAnchorPoint;
        }

        /**
         * Sets the value of the mAnchorPoint property.
         *
         * @param value allowed object is
         *              {@link MAnchorPoint }
         */
        public void setMAnchorPoint(MAnchorPoint value) {
            this.mAnchorPoint = value;
        }

        /**
         * Checks whether the mAnchorPoint property is set.
         *
         * @return true if the value is not null
         */

        public boolean isSetMAnchorPoint() {
            return (this.mAnchorPoint != null);
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "mAnchorPoint"
    })
    public static class MTail {

        // Required single child, with the same shape as in MHead.
        @XmlElement(required = true)
        protected MAnchorPoint mAnchorPoint;

        /**
         * Gets the value of the mAnchorPoint property.
         *
         * @return possible object is
         * {@link MAnchorPoint }
         */
        public MAnchorPoint getMAnchorPoint() {
            return mAnchorPoint;
        }

        /**
         * Sets the value of the mAnchorPoint property.
         *
         * @param value allowed object is
         *              {@link MAnchorPoint }
         */
        public void setMAnchorPoint(MAnchorPoint value) {
            this.mAnchorPoint = value;
        }

        /**
         * Checks whether the mAnchorPoint property is set.
         *
         * @return true if the value is not null
         */

        public boolean isSetMAnchorPoint() {
            return (this.mAnchorPoint != null);
        }

    }

}

package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "mEnvironment",
        "mBaseElement",
        "mConnector",
        "mRelation",
        "mText",
        "mComment",
        "extensions"
})
@XmlRootElement(name = "mModel")
public class MModel {

    // Required in the schema, yet the field starts null. Callers must set it before the model is
    // marshalled as valid XML.
    @XmlElement(required = true)
    protected MEnvironment mEnvironment;
    // The list fields stay null until first accessed through their getter. propOrder above fixes
    // the order in which they are written as child elements.
    protected List<MBaseElement> mBaseElement;
    protected List<MConnector> mConnector;
    protected List<MRelation> mRelation;
    protected List<MText> mText;
    protected List<tordalor.som.model.core.MComment> mComment;
    // Optional single element; null means the extensions element is absent.
    protected Extensions extensions;

    /**
     * Gets the value of the mEnvironment property.
     *
     * @return possible object is
     * {@link MEnvironment }
     */
    public MEnvironment getMEnvironment() {
        return mEnvironment;
    }

    /**
     * Sets the value of the mEnvironment property.
     *
     * @param value allowed object is
     *              {@link MEnvironment }
     */
    public void setMEnvironment(MEnvironment value) {
        this.mEnvironment = value;
    }

    /**
     * Checks whether the mEnvironment property is set.
     *
     * @return true if the value is not null
     */

    public boolean isSetMEnvironment() {
        return (this.mEnvironment != null);
    }

    /**
     * Gets the value of the mBaseElement property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mBaseElement property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <p/>
     * <pre>
     *    getMBaseElement().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link tordalor.som.model.core.MBaseElement }
     */
    public List<MBaseElement> getMBaseElement() {
        // Lazy creation means the getter never returns null. Calling it on an unset property also
        // turns the field from null into an empty list.
        if (mBaseElement == null) {
            mBaseElement = new ArrayList<MBaseElement>();
        }
        return this.mBaseElement;
    }

    /**
     * Checks whether the mBaseElement list is set.
     *
     * @return true if the list is not null and not empty
     */

    public boolean isSetMBaseElement() {
        // An empty list counts as unset, the same as null. Calling the getter alone therefore
        // never makes this true.
        return ((this.mBaseElement != null) && (!this.mBaseElement.isEmpty()));
    }

    // Drops the list, so a later getter call builds a fresh one. Any list a caller still holds
    // from earlier is no longer attached to this model.
    public void unsetMBaseElement() {
        this.mBaseElement = null;
    }

    /**
     * Gets the value of the mConnector property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mConnector property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <p/>
     * <pre>
     *    getMConnector().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link MConnector }
     */
    public List<MConnector> getMConnector() {
        // Same lazy creation as getMBaseElement(): never null, and the returned list is the live
        // field.
        if (mConnector == null) {
            mConnector = new ArrayList<MConnector>();
        }
        return this.mConnector;
    }

    /**
     * Checks whether the mConnector list is set.
     *
     * @return true if the list is not null and not empty
     */

    public boolean isSetMConnector() {
        // False for both a null list and an empty one.
        return ((this.mConnector != null) && (!this.mConnector.isEmpty()));
    }

    // Lists obtained before this call stop affecting the model.
    public void unsetMConnector() {
        this.mConnector = null;
    }

    /**
     * Gets the value of the mRelation property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mRelation property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <p/>
     * <pre>
     *    getMRelation().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link MRelation }
     */
    public List<MRelation> getMRelation() {
        // Same lazy creation: never null, and additions go straight into the model.
        if (mRelation == null) {
            mRelation = new ArrayList<MRelation>();
        }
        return this.mRelation;
    }

    /**
     * Checks whether the mRelation list is set.
     *
     * @return true if the list is not null and not empty
     */

    public boolean isSetMRelation() {
        // False for both a null list and an empty one.
        return ((this.mRelation != null) && (!this.mRelation.isEmpty()));
    }

    // Lists obtained before this call stop affecting the model.
    public void unsetMRelation() {
        this.mRelation = null;
    }

    /**
     * Gets the value of the mText property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mText property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <p/>
     * <pre>
     *    getMText().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link tordalor.som.model.core.MText }
     */
    public List<MText> getMText() {
        // Same lazy creation: never null, and additions go straight into the model.
        if (mText == null) {
            mText = new ArrayList<MText>();
        }
        return this.mText;
    }

    /**
     * Checks whether the mText list is set.
     *
     * @return true if the list is not null and not empty
     */

    public boolean isSetMText() {
        // False for both a null list and an empty one.
        return ((this.mText != null) && (!this.mText.isEmpty()));
    }

    // Lists obtained before this call stop affecting the model.
    public void unsetMText() {
        this.mText = null;
    }

    /**
     * Gets the value of the mComment property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mComment property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <p/>
     * <pre>
     *    getMComment().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link tordalor.som.model.core.MComment }
     */
    public List<tordalor.som.model.core.MComment> getMComment() {
        // Same lazy creation: never null, and additions go straight into the model.
        if (mComment == null) {
            mComment = new ArrayList<tordalor.som.model.core.MComment>();
        }
        return this.mComment;
    }

    /**
     * Checks whether the mComment list is set.
     *
     * @return true if the list is not null and not empty
     */

    public boolean isSetMComment() {
        // False for both a null list and an empty one.
        return ((this.mComment != null) && (!this.mComment.isEmpty()));
    }

    // Lists obtained before this call stop affecting the model.
    public void unsetMComment() {
        this.mComment = null;
    }

    /**
     * Gets the value of the extensions property.
     *
     * @return possible object is
     * {@link Extensions }
     */
    public Extensions getExtensions() {
        // May return null, unlike the list getters, which never create a default value.
        return extensions;
    }

    /**
     * Sets the value of the extensions property.
     *
     * @param value allowed object is
     *              {@link Extensions }
     */
    public void setExtensions(Extensions value) {
        this.extensions = value;
    }

    /**
     * Checks whether the extensions property is set.
     *
     * @return true if the value is not null
     */

    public boolean isSetExtensions() {
        return (this.extensions != null);
    }

}

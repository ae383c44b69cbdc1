package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "mProfile"
})
@XmlRootElement(name = "profiles")
public class Profiles {

    // Optional, repeatable profile entries. The field stays null until getMProfile() is called.
    protected List<Profiles.MProfile> mProfile;

    /**
     * Gets the value of the mProfile property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mProfile property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <p/>
     * <pre>
     *    getMProfile().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link Profiles.MProfile }
     */
    public List<Profiles.MProfile> getMProfile() {
        // Lazy creation: never returns null, and additions go straight into this object.
        if (mProfile == null) {
            mProfile = new ArrayList<Profiles.MProfile>();
        }
        return this.mProfile;
    }

    /**
     * Checks whether the mProfile list is set.
     *
     * @return true if the list is not null and not empty
     */

    public boolean isSetMProfile() {
        // False for both a null list and an empty one.
        return ((this.mProfile != null) && (!this.mProfile.isEmpty()));
    }

    // Drops the list; a list held by a caller from earlier no longer affects this object.
    public void unsetMProfile() {
        this.mProfile = null;
    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "parameters"
    })
    public static class MProfile {

        // Optional child element; null means it is absent from the XML.
        protected String parameters;
        // Required attribute in the schema, but setProfileId accepts null.
        @XmlAttribute(required = true)
        protected String profileId;

        /**
         * Gets the value of the parameters property.
         *
         * @return possible object is
         * {@link String }
         */
        public String getParameters() {
            return parameters;
        }

        /**
         * Sets the value of the parameters property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setParameters(String value) {
            this.parameters = value;
        }

        /**
         * Checks whether the parameters property is set.
         *
         * @return true if the value is not null
         */

        public boolean isSetParameters() {
            return (this.parameters != null);
        }

        /**
         * Gets the value of the profileId property.
         *
         * @return possible object is
         * {@link String }
         */
        public String getProfileId() {
            // May return null if the attribute was never set.
            return profileId;
        }

        /**
         * Sets the value of the profileId property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setProfileId(String value) {
            this.profileId = value;
        }

        /**
         * Checks whether the profileId property is set.
         *
         * @return true if the value is not null
         */

        public boolean isSetProfileId() {
            return (this.profileId != null);
        }

    }

}

package seeme.commons.profile;

import java.util.List;

/**
 * The model manager will manage all profiles.
 * <p>
 * 
 */
public interface IProfileManager {


    /**
     * Gets the profile which will be always used for the element selection process and
     * only separated from the overview profile when the need is from the application to
     * visualize this difference.
     * 
     * @return the unselected profile
     */
    IProfile getViewProfile();


    /**
     * The overview profile is the profile that will be always used for the element
     * selection process and only separated from the unselected profile when the need is
     * from the application to visualize this difference.
     * 
     * @return the selected profile
     */
    IProfile getOverviewProfile();


    /**
     * Gets the profile which will be used to draw the document within the export process.
     * 
     * @return the unselected profile
     */
    IProfile getExportProfile();


    /**
     * Gets the profile which will be used to draw the document within the print process.
     * 
     * @return the unselected profile
     */
    IProfile getPrintProfile();


    /**
     * Sets the unselected profile from which the visualization of this document will be
     * derivated in all operations.
     * 
     * @param aProfile the unselected document profile
     */
    void setViewProfile(IProfile aProfile);


    /**
     * Sets the overview profile.
     * 
     * @param aProfile the overview profile
     */
    void setOverviewProfile(IProfile aProfile);


    /**
     * Sets the print profile.
     * 
     * @param aProfile the print profile
     */
    void setPrintProfile(IProfile aProfile);


    /**
     * Sets the export profile.
     * 
     * @param aProfile the export profile
     */
    void setExportProfile(IProfile aProfile);


    /**
     * @param aProfile the basic profile
     * @return the derivated selected document profile
     */
    IProfile createUnselectedProfile(IProfile aProfile);


    /**
     * @param aType possible values are {@link IProfile#TYPE_PRINT},
     *            {@link IProfile#TYPE_EXPORT} and {@link IProfile#TYPE_VIEW} or an
     *            combination like <code>IProfile#TYPE_VIEW | IProfile#TYPE_EXPORT</code>
     * @return all known profile providers
     */
    List<IProfileProvider> getAllProfiles(int aType);


    /**
     * Returns the template profile that matches the given template ID.
     * 
     * @param aTemplateID the template ID
     * @return the template or null if none if found
     */
    IProfile getProfileTemplateByID(String aTemplateID);


    /**
     * Creates a instance of the profile with the given template and restores the internal
     * parameters with the given properties.
     * 
     * @param aTemplateID the template ID to choose the profile which will be used as
     *            template
     * @param aParams the internal parameters
     * @return the new profile where parameters are restored or null, if the profile cannot
     *         be found from the ID
     */
    IProfile createProfile(String aTemplateID, Object aParams);

}

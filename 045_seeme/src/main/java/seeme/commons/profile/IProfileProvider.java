package seeme.commons.profile;

import seeme.system.service.IProvider;

/**
 * The provider interface for creating new IProfile instances.
 * <p>
 * 
 */
public interface IProfileProvider extends IProvider<IProfile> {

    /** The key for the Context Lookup. */
    String SERVICE_NAME = IProfileProvider.class.getName();


    /**
     * The name of the component to be shown in the UI.
     * 
     * @return the name
     */
    String getName();


    /**
     * The optional description of the component, i. a. used for tooltips.
     * 
     * @return the description
     */
    String getDescription();


    /**
     * Creates a new instance of the profile.
     * 
     * @return the new instance
     */
    IProfile create();


    /**
     * Returns the template ID of the profile this provider creates.
     * 
     * @return the template ID
     */
    String getTemplateID();


    /**
     * Gets the flags of all types to which this profile belongs to.
     * 
     * @return the type flags
     */
    int getType();

}

package seeme.commons.model;

/**
 * Used to return a specification key and a modifyable text container used as icon text or
 * as text name that a user can edit.
 * 
 */
public interface ITextContainer extends IElement {

    /**
     * The type of the container.
     * 
     * @return the container type
     */
    String getContainerType();


    /**
     * The specification key of the container.
     * 
     * @return the specification key
     */
    String getSpecificationKey();


}

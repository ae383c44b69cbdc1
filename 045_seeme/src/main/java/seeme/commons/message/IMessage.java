package seeme.commons.message;

import java.awt.geom.Rectangle2D;

import seeme.commons.model.IModel;

/**
 * This interface defines common for any kind of Message.
 * <p>
 * 
 */
public interface IMessage {

    /**
     * The action that shall be done by the model to apply the change represented by this
     * message.
     * 
     * @return true if the model is definitively changed by this call
     */
    boolean execute();


    /**
     * Determines if the message is already finished or not.
     * 
     * @return True if the message are finished, otherwise false.
     */
    boolean isFinished();


    /**
     * Sets whether the message is finished.
     * 
     * @param finished the new finished flag
     */
    void setFinished(boolean finished);


    /**
     * Sets the description of the message.
     * 
     * @param aDescription the description
     */
    void setDescription(String aDescription);


    /**
     * Gets the description of the message.
     * 
     * @return the description of this message
     */
    String getDescription();


    /**
     * Returns the clip rectangle in which this message should be redrawn.
     * 
     * @return the clip rectangle
     */
    Rectangle2D.Double getClipRect();


    /**
     * Sets the model to which this message is applied to.
     * 
     * @param aModel the model
     */
    void setModel(IModel aModel);


    /**
     * Sets the shall be recorded flag which indicates whether this message shall be
     * recorded.
     * 
     * @param aShallBeRecorded the new shall be recorded flag
     */
    void setShallBeRecorded(boolean aShallBeRecorded);


    /**
     * Gets the shall be recorded flag which indicates whether this message shall be
     * recorded.
     * 
     * @return true, if the message shall be recorded
     */
    boolean shallBeRecorded();


    /**
     * Can restore the state as it was before calling {@link #execute()} for this message.
     */
    void replay();


    /**
     * Gets the model to which this message is applied to.
     * 
     * @return the model or null, if there is no model assigned
     */
    IModel getModel();


    /**
     * Marks all effected objects as normal for those objects being marked as dead.
     */
    void markEffectedElementsAsNormal();

}

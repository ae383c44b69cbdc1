package seeme.commons.message;

import java.util.EventListener;

/**
 * Listener which can handle modifications of a document model.
 * 
 * 
 */
public interface SeeMeMessageListener extends EventListener {

    /**
     * Called before the modification is done.
     * 
     * @param aCM modification
     */
    void beforeMessage(IMessage aCM);


    /**
     * Called after the modification is done.
     * 
     * @param aCM modification
     */
    void onMessage(IMessage aCM);

}

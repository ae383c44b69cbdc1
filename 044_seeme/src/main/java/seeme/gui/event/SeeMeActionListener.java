package seeme.gui.event;

import java.util.EventListener;

/**
 * Listener for the actions dispatched by the {@link seeme.gui.SeeMeController}: informed before
 * and after an action is carried out.
 */
public interface SeeMeActionListener extends EventListener {

    /**
     * @param aActionName the action about to be performed, e.g. "action.Close"
     */
    void actionWillPerform(String aActionName);

    /**
     * @param aActionName the action that was performed
     */
    void actionPerformed(String aActionName);
}

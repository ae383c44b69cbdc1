package seeme.gui.event;

import java.util.EventListener;

/**
 * Listener informed by the {@link seeme.gui.SeeMeController} when the user chooses another tool.
 */
public interface ToolChangeListener extends EventListener {

    /**
     * @param actionName the action of the newly chosen tool, e.g. "action.Select"
     */
    void onToolChange(String actionName);
}

/*
 * Swing action labelled "Remove Card Thread" that stops the newest card-creating thread held by
 * the CardThreadManager given to its constructor.
 */
package tordalor.brainstorming.debug;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RemoveCardsThreadAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    
    private CardThreadManager manager;
    
    public RemoveCardsThreadAction(CardThreadManager manager) {
        this.manager = manager;
        this.putValue(Action.NAME, "Remove Card Thread");
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Has no effect when the manager holds no threads.
        manager.removeThread();
    }
}

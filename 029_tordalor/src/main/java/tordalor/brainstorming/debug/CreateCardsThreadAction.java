/*
 * Swing action labelled "Add Card Thread" that starts one more card-creating thread through the
 * CardThreadManager given to its constructor.
 */
package tordalor.brainstorming.debug;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class CreateCardsThreadAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    
    private CardThreadManager manager;
    
    public CreateCardsThreadAction(CardThreadManager manager) {
        this.manager = manager;
        this.putValue(Action.NAME, "Add Card Thread");
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Each activation adds and starts a new thread; nothing here limits how many run at once.
        manager.addThread();
    }
}

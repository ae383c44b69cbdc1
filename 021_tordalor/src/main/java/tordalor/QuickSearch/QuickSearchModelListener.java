/*
 * Resets the quick search through SearchToolbarBuilder.cancel when a close action has run, when
 * another model gains focus, or when a model is replaced. This keeps results from one model from
 * being browsed in another.
 */
package tordalor.QuickSearch;

import seeme.gui.SeeMeModel;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.event.SeeMeActionListener;
import seeme.model.structure.Model;

public class QuickSearchModelListener implements SeeMeActionListener, ModelFocusListener {

    @Override
    public void actionPerformed(String aActionName) {
        // Only the completed close action resets the search; actionWillPerform ignores every
        // action.
        if (aActionName.equals("action.Close"))
            SearchToolbarBuilder.getInstance().cancel();
    }

    @Override
    public void actionWillPerform(String aActionName) {
    }

    @Override
    public void modelFocused(SeeMeModel next) {
        SearchToolbarBuilder.getInstance().cancel();
    }

    @Override
    public void modelReplaced(SeeMeModel cme, Model previous,boolean focussed) {
        SearchToolbarBuilder.getInstance().cancel();
    }
}

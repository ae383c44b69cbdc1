/*
 * Builds the button set for connectors. The top row holds six type-change buttons, each given its
 * own type value. The bottom row holds duplicate, delete and context-menu buttons. As in the
 * element set, the controller's current tracker decides whether a clear-selection or a
 * selection-sequence button is added after the type buttons.
 */
package tordalor.smartbuttons.buttonsets;

import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.SemanticTracker;
import seeme.canvas.event.Tracker;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ChangeConnectorTypeButton;
import tordalor.smartbuttons.buttons.ClearSelectionButton;
import tordalor.smartbuttons.buttons.CreateSelectionSequenceButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.DuplicateSmartButton;

public class ConnectorButtonSet extends ButtonSet
{
    private static ConnectorButtonSet instance;

    /**
     * Private, so instances come only from getInstance, and initButtonSet runs during
     * construction.
     */
    private ConnectorButtonSet()
    {
        initButtonSet();
    }

    public static ConnectorButtonSet getInstance()
    {
        // Built on each request, so the tracker-dependent top button reflects the current tracker.
        instance = new ConnectorButtonSet();
        return instance;
    }

    @Override
    public void initButtonSet()
    {
        ChangeConnectorTypeButton cctb = new ChangeConnectorTypeButton(this);
        // List position, not numeric value, sets left-to-right order, so type 33 appears fourth,
        // between 20 and 21.
        cctb.setType(18);
        buttonsTop.add(cctb);

        cctb = new ChangeConnectorTypeButton(this);
        cctb.setType(19);
        buttonsTop.add(cctb);

        cctb = new ChangeConnectorTypeButton(this);
        cctb.setType(20);
        buttonsTop.add(cctb);

        cctb = new ChangeConnectorTypeButton(this);
        cctb.setType(33);
        buttonsTop.add(cctb);

        cctb = new ChangeConnectorTypeButton(this);
        cctb.setType(21);
        buttonsTop.add(cctb);

        cctb = new ChangeConnectorTypeButton(this);
        cctb.setType(22);
        buttonsTop.add(cctb);

        DuplicateSmartButton dsb = new DuplicateSmartButton(this);
        buttonsBottom.add(dsb);

        DeleteButton db = new DeleteButton(this);
        buttonsBottom.add(db);

        ActivateContextMenuButton acmb = new ActivateContextMenuButton(this);
        buttonsBottom.add(acmb);

        // The tracker is read once here; with a tracker of neither kind the top row holds only the
        // six type buttons.
        Tracker tr = SeeMeContextFactory.getContext().getController().getCurrentTracker();
        if (tr instanceof SelectTracker)
        {
            SelectTracker str = (SelectTracker) tr;
            if (str.smartSelection)
            {
                ClearSelectionButton csb = new ClearSelectionButton(this);
                buttonsTop.add(csb);
            }
            else
            {
                CreateSelectionSequenceButton cssb = new CreateSelectionSequenceButton(this);
                buttonsTop.add(cssb);
            }

        }
        // This check does not depend on the one above, so a tracker of both kinds would add two
        // buttons.
        if (tr instanceof SemanticTracker)
        {
            SemanticTracker str = (SemanticTracker) tr;
            if (str.smartSelection)
            {
                ClearSelectionButton csb = new ClearSelectionButton(this);
                buttonsTop.add(csb);
            }
            else
            {
                CreateSelectionSequenceButton cssb = new CreateSelectionSequenceButton(this);
                buttonsTop.add(cssb);
            }

        }
    }

}

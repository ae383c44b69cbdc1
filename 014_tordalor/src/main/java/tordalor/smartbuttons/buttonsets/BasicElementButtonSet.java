/*
 * Builds the button set for ordinary elements: eight buttons in a fixed order along the bottom
 * row, plus top-row buttons chosen by the controller's current tracker. A SelectTracker or
 * SemanticTracker with smartSelection set adds a clear-selection button. With the flag unset it
 * adds a selection-sequence button instead. Any other tracker leaves the top row empty.
 */
package tordalor.smartbuttons.buttonsets;

import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.SemanticTracker;
import seeme.canvas.event.Tracker;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ActivateNoSelectionSetButton;
import tordalor.smartbuttons.buttons.AddCommentButton;
import tordalor.smartbuttons.buttons.ClearSelectionButton;
import tordalor.smartbuttons.buttons.CreateBrainstormingButton;
import tordalor.smartbuttons.buttons.CreateElementModifierButton;
import tordalor.smartbuttons.buttons.CreateSelectionSequenceButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.DuplicateSmartButton;
import tordalor.smartbuttons.buttons.ScaleDragButton;

public class BasicElementButtonSet extends ButtonSet
{
    private static BasicElementButtonSet instance;

    /**
     * Private, so sets come only from getInstance; the buttons are built during construction.
     */
    private BasicElementButtonSet()
    {
        initButtonSet();
    }

    public static BasicElementButtonSet getInstance()
    {
        // The static field is overwritten on every call, so each request gets a fresh set that
        // reflects the tracker at that moment.
        instance = new BasicElementButtonSet();
        return instance;
    }

    @Override
    public void initButtonSet()
    {
        AddCommentButton accb = new AddCommentButton(this);
        // List order is display order; ButtonSet.activate places each button 35 pixels to the
        // right of the one before.
        buttonsBottom.add(accb);

        CreateElementModifierButton cemb = new CreateElementModifierButton(this);
        buttonsBottom.add(cemb);

        ScaleDragButton sdb = new ScaleDragButton(this);
        buttonsBottom.add(sdb);

        DeleteButton dcb = new DeleteButton(this);
        buttonsBottom.add(dcb);

        ActivateNoSelectionSetButton anscb = new ActivateNoSelectionSetButton(this);
        buttonsBottom.add(anscb);

        DuplicateSmartButton dsb = new DuplicateSmartButton(this);
        buttonsBottom.add(dsb);

        CreateBrainstormingButton cbb = new CreateBrainstormingButton(this);
        buttonsBottom.add(cbb);

        ActivateContextMenuButton acmb = new ActivateContextMenuButton(this);
        buttonsBottom.add(acmb);

        // The tracker is read only here, so a later tracker change does not alter a set that is
        // already built.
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

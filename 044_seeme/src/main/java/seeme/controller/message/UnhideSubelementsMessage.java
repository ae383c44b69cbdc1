/*
 * A message that unhides an element's hidden subelements using the "fast" show operations, then
 * runs a single expand-and-shrink pass on the model. With all false, it drains the element's own
 * hidestep list step by step. With all true, it delegates to the model's unhideFastAllSubelements.
 * replay re-resolves the element by ID, executes, and restores the reference.
 */
package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.hideable.HidestepList;

/**
 * The Class UnhideSubelementsMessage.
 */
public class UnhideSubelementsMessage extends Message {
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -4701528965855880621L;

    /** The element. */
    private Element element;

    /** The all. */
    private boolean all;

    /**
     * Instantiates a new unhide subelements message.
     * 
     * @param element
     *            the element
     * @param all
     *            the all
     */
    public UnhideSubelementsMessage(final Element element, final boolean all) {
        this.element = element;
        this.all = all;
        if (!all) {
            setDescription(getResourceGrabber().getText(
                    "unhideNextSubelements"));
        } else {
            setDescription(getResourceGrabber()
                    .getText("unhideAllSubelements"));
        }
    }

    @Override
    public boolean execute() {
        final HidestepList hsList = this.element.getHidestepList();
        if (!this.all) {
            if (hsList != null) {
                // The loop ends only once getLast returns null, so each
                // makeFastShowStepWithRelations call must remove the step it shows from the list.
                while (hsList.getLast() != null) {
                    this.element.getModel().makeFastShowStepWithRelations(
                            hsList.getLast());
                }
            }
        }
        if (this.all) {
            // Uses this.model, while the single-step path uses the element's own model.
            this.model.unhideFastAllSubelements(this.element);
        }
        // Runs in both modes, once, after all fast show steps are done.
        this.model.expandAllAndShrinkAfterFastShowSteps();
        return true;
    }

    @Override
    public void replay() {
        final Element oelement = this.element;
        final Long id = this.element.getID();
        this.element = (Element) this.model.getIdentifiable(id);
        this.execute();
        this.element = oelement;
    }

    @Override
    public void markEffectedElementsAsNormal() {
        this.element.setTransparent(false);
    }
}

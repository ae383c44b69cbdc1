/*
 * A message that shows an element's most recent hide step, either with or without its relations.
 * Afterwards it hides again, exclusively, every relation in the model that has a substitution
 * relation. replay re-resolves the element by ID, executes, and restores the original reference.
 */
package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.hideable.HidestepList;

/**
 * The Class UnhideNextElementMessage.
 */
public class UnhideNextElementMessage extends Message {
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 5912293836741655741L;

    /** The element. */
    private Element element;

    /** The with relations. */
    private boolean withRelations;

    /**
     * Instantiates a new unhide next element message.
     * 
     * @param element
     *            the element
     * @param withRelations
     *            the with relations
     */
    public UnhideNextElementMessage(final Element element,
            final boolean withRelations) {
        this.element = element;
        this.withRelations = withRelations;
        setDescription(getResourceGrabber().getText("unhideNextSubelement"));
    }

    @Override
    public boolean execute() {
        final HidestepList hsList = this.element.getHidestepList();
        if (hsList != null) {
            if (hsList.getLast() != null) {
                // The two checks on withRelations are mutually exclusive, so exactly one show call
                // runs when a last step exists.
                if (this.withRelations) {
                    this.element.getModel().makeShowStepWithRelations(
                            hsList.getLast());
                }
                if (!this.withRelations) {
                    this.element.getModel().makeShowStep(hsList.getLast());
                }
            }
        }
        // Runs even when no step was shown, and scans every relation in the element's model, not
        // only those of this element.
        for (final Relation rel : this.element.getModel().getAllRelations()) {
            if (rel.hasSubstitutionRelation()) {
                rel.hideExclusive();
            }
        }
        // Always true, including when the element had no hidestep list.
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

/*
 * A message that reverses a substitution by showing the hide step stored in a substitution
 * relation, through getModel(). replay resolves the relation by ID in the current model, executes,
 * and restores the original reference. The object returned by the lookup must be a
 * SubstitutionRelation, or the cast fails.
 */
package seeme.controller.message;

import seeme.model.structure.SubstitutionRelation;

/**
 * The Class UnsubstituteSubstRelationMessage.
 */
public class UnsubstituteSubstRelationMessage extends Message {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 3256443603390706744L;

    /** The element. */
    private SubstitutionRelation element;

    /**
     * Instantiates a new unsubstitute subst relation message.
     * 
     * @param element
     *            the element
     */
    public UnsubstituteSubstRelationMessage(final SubstitutionRelation element) {
        this.element = element;
        setDescription(getResourceGrabber().getText("unsubstituteRelation"));
    }

    @Override
    public boolean execute() {
        // The hide step comes from the relation itself, so it must still be set when execute runs.
        getModel().makeShowStep(this.element.getHiddenRelationsHidestep());
        return true;
    }

    @Override
    public void replay() {
        final SubstitutionRelation oelement = this.element;
        final Long id = this.element.getID();
        this.element = (SubstitutionRelation) this.model.getIdentifiable(id);
        this.execute();
        this.element = oelement;
    }

    @Override
    public void markEffectedElementsAsNormal() {
        this.element.setTransparent(false);
    }
}

/*
 * A message that substitutes the relations of two elements and refreshes the model afterwards.
 * execute calls SubstitutionRelation.makeSubstitution, clears the selection, and updates the
 * relations of both elements. replay resolves both elements by ID through getModel(), executes,
 * and restores the original pair.
 */
package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.identifiable.Identifiable;

/**
 * The Class SubstitutionRelationMessage.
 */
public class SubstitutionRelationMessage extends Message {
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 4121131416181551920L;

    /** The first element. */
    private Element firstElement;

    /** The second element. */
    private Element secondElement;

    /**
     * Instantiates a new substitution relation message.
     * 
     * @param firstE
     *            the first e
     * @param secondE
     *            the second e
     */
    public SubstitutionRelationMessage(final Element firstE,
            final Element secondE) {
        this.firstElement = firstE;
        this.secondElement = secondE;
        setDescription(getResourceGrabber().getText("substituteRelations"));
    }

    @Override
    public boolean execute() {
        // The order matters: relations are updated only after the substitution has changed them,
        // and the selection is cleared in between.
        SubstitutionRelation.makeSubstitution(this.firstElement,
                this.secondElement, getModel());
        getModel().deselectElements();
        getModel().updateRelations(this.firstElement);
        getModel().updateRelations(this.secondElement);
        return true;
    }

    @Override
    public void replay() {
        final Element ofe = this.firstElement;
        final Element ose = this.secondElement;
        // Both elements must implement Identifiable, or the cast throws ClassCastException.
        final Long idf = ((Identifiable) ofe).getID();
        final Long ids = ((Identifiable) ose).getID();
        this.firstElement = (Element) getModel().getIdentifiable(idf);
        this.secondElement = (Element) getModel().getIdentifiable(ids);
        this.execute();
        this.firstElement = ofe;
        this.secondElement = ose;
    }

    @Override
    public void markEffectedElementsAsNormal() {
        this.firstElement.setTransparent(false);
        this.secondElement.setTransparent(false);
    }
}

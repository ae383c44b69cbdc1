package seeme.model.structure;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.model.structure.hideable.Hidestep;

/**
 * Stands in for all visible relations between two elements: they are hidden in one step and this
 * relation is drawn instead. Showing that step again (or {@link #unsubstitute()}) brings them
 * back and deletes this relation.
 */
public class SubstitutionRelation extends Relation {

	private static final long serialVersionUID = 2553593627416133407L;
	private static final Logger LOGGER = Logger.getLogger(SubstitutionRelation.class);

	/** The step in which the substituted relations were hidden. */
	private Hidestep hiddenRelationsHidestep;

	protected SubstitutionRelation(Model model) {
		super(model, "SUBSTITUTERELATION");
	}

	/**
	 * Replaces the visible relations between first and second (in either direction) by one
	 * substitution relation from first to second. Without both elements nothing is made and null is
	 * returned.
	 */
	public static SubstitutionRelation makeSubstitution(Element first, Element second, Model model) {
		if (first == null || second == null) {
			return null;
		}
		List<Relation> relations = new ArrayList<Relation>();
		for (Relation r : model.getAllRelations()) {
			// Other substitution relations and relations that are already hidden are not taken in.
			if (!ElementTypes.isSubstitutionRelation(r) && r.isVisible() && connects(r, first, second)) {
				relations.add(r);
			}
		}

		SubstitutionRelation sr = new SubstitutionRelation(model);
		// Both ends are anchored at element centres. For example, an element at (0, 0) of size 80
		// x 40 gives (40, 20).
		sr.getAnchorPoint1().embed(first, first.getX() + first.getWidth() / 2, first.getY() + first.getHeight() / 2);
		sr.getAnchorPoint2().embed(second, second.getX() + second.getWidth() / 2,
				second.getY() + second.getHeight() / 2);

		// All relations go into one step, so showing that step brings them all back together.
		Hidestep hs = new Hidestep(sr);
		for (Relation r : relations) {
			// Links each relation to its substitute; unsubstitute clears this link again.
			r.setSubstitutionRelation(sr);
			model.getHideManager().hide(r, hs);
		}
		// Kept so that unsubstitute can show exactly this step.
		sr.hiddenRelationsHidestep = hs;
		LOGGER.debug("makeSubstitution: " + relations.size() + " relations substituted.");
		return sr;
	}

	private static boolean connects(Relation r, Element first, Element second) {
		Element e1 = r.getAnchorPoint1().getParent();
		Element e2 = r.getAnchorPoint2().getParent();
		return (e1 == first && e2 == second) || (e1 == second && e2 == first);
	}

	public Hidestep getHiddenRelationsHidestep() {
		return hiddenRelationsHidestep;
	}

	/**
	 * Shows the substituted relations again and deletes this relation.
	 */
	public void unsubstitute() {
		Model model = getModel();
		if (hiddenRelationsHidestep != null) {
			for (Element e : hiddenRelationsHidestep.getCompositionsOfPresentations()) {
				// Only links to this substitute are cleared. Other elements of the step are left
				// as they are.
				if (e instanceof Relation && ((Relation) e).getSubstitutionRelation() == this) {
					((Relation) e).setSubstitutionRelation(null);
				}
			}
			model.makeFastShowStep(hiddenRelationsHidestep);
			model.expandAllAndShrinkAfterFastShowSteps();
			// Cleared so that a second call does not show the step again.
			hiddenRelationsHidestep = null;
		}
		// Runs even without a step, so the substitute is always deleted.
		model.getDeleteManager().deleteElement(this);
	}
}

package seeme.model.structure.backsnap;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;

/**
 * Backsnap eines Ankerpunkts: steckt er in einem versteckten Element, schnappt er an dessen
 * naechsten sichtbaren Vorfahren zurueck und wird an dessen Position gezeichnet.
 */
public class BacksnapComponentOfAnchorPoint extends Kompositum {

	private static final long serialVersionUID = -5166493853373522493L;

	public BacksnapComponentOfAnchorPoint(AnchorPoint kompositum) {
		super(kompositum);
	}

	/**
	 * @return der Parent, wenn er und alle seine Vorfahren sichtbar sind, sonst der Parent des
	 *         obersten versteckten Vorfahren
	 */
	public Element getVisibleParent() {
		Element visibleParent = getKompositum().getParent();
		// The walk goes on up to the root, so the topmost hidden ancestor decides.
		for (Element p = visibleParent; p != null; p = p.getParent()) {
			if (p.isHidden()) {
				// Each hidden ancestor further up overwrites this. For example, with parent A in
				// hidden B, B in visible C, C in hidden D and D in root E, the result is E.
				visibleParent = p.getParent();
			}
		}
		return visibleParent;
	}

	/**
	 * @return true, wenn der Ankerpunkt zurueckgeschnappt ist, also nicht an seinem eigenen
	 *         Parent gezeichnet wird
	 */
	public boolean useParentPosition() {
		// This compares references. It is true only when the parent or one of its ancestors is
		// hidden, and false for a point without a parent.
		return getVisibleParent() != getKompositum().getParent();
	}
}

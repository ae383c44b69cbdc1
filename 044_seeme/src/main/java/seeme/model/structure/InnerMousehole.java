package seeme.model.structure;

import java.awt.geom.Point2D;

/**
 * Mousehole inside its element, in the middle of its lower border; it appears when parts embedded
 * in the element are hidden, and clicking it shows them again step by step.
 */
public class InnerMousehole extends Mousehole {

	private static final long serialVersionUID = 4312047738716658893L;

	public InnerMousehole(Element parent) {
		this(parent, "INNERMOUSEHOLE");
	}

	protected InnerMousehole(Element parent, String type) {
		super(parent, type);
	}

	/**
	 * Shown only while something of its element is hidden.
	 */
	@Override
	public boolean isVisible() {
		// The inherited visibility is checked first, and only then does the hidden content of the
		// element count.
		if (!super.isVisible()) {
			return false;
		}
		Element parent = getParent();
		// A missing hideable component or a null or empty step list means nothing of the element
		// is hidden, so there is no mousehole.
		return parent != null && parent.hasHideableComponent() && parent.getHidestepList() != null
				&& !parent.getHidestepList().isEmpty();
	}

	/**
	 * On a relation the mousehole sits centred on the middle of its middle segment.
	 */
	@Override
	protected double computeX(Element parent) {
		Point2D.Double m = getRelationMiddle(parent);
		if (m != null) {
			return m.getX() - getWidth() / 2;
		}
		return parent.getX() + (parent.getWidth() - getWidth()) / 2;
	}

	@Override
	protected double computeY(Element parent) {
		Point2D.Double m = getRelationMiddle(parent);
		if (m != null) {
			return m.getY() - getHeight() / 2;
		}
		return parent.getY() + parent.getHeight() - getHeight() - INSET;
	}

	private static Point2D.Double getRelationMiddle(Element parent) {
		if (parent instanceof Relation && ((Relation) parent).getRelationPointContainer() != null) {
			Relation r = (Relation) parent;
			// There is one segment fewer than there are points. For example, 5 points give 4
			// segments, and (4 - 1) / 2 = 1 picks the second one.
			int segments = r.getRelationPointContainer().getNumberOfRelationPoints() - 1;
			// Lambda 0.5 is the middle of the chosen segment. With only 2 points, (1 - 1) / 2 = 0
			// picks the single segment.
			return r.getPointOnSegment((segments - 1) / 2, 0.5);
		}
		return null;
	}
}

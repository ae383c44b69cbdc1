package seeme.model.structure;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Order in which the visible elements are drawn: parents before their children (by depth in the
 * element tree), and at the same depth the elements further back (lower colour depth) first.
 * Elements that compare equal keep their order.
 */
public class DrawingSequence implements Comparator<Element>, Serializable {

	private static final long serialVersionUID = -3209913380187420133L;

	@Override
	public int compare(Element e1, Element e2) {
		// Integer.compare avoids the overflow a subtraction could cause. A depth-1 parent sorts
		// before its depth-2 child.
		int d = Integer.compare(e1.getDrawDepth(), e2.getDrawDepth());
		if (d != 0) {
			return d;
		}
		// Equal colour depth gives 0; only a stable sort keeps such elements in their order.
		return Integer.compare(e1.getColorDepth(), e2.getColorDepth());
	}
}

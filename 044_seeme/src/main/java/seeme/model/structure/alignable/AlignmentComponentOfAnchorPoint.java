package seeme.model.structure.alignable;

import seeme.model.structure.Element;

/**
 * Ausrichtung eines Ankerpunkts: die Seite des Elements, auf die der Pfeil zeigt. Ein freies
 * Ende (auf dem Canvas) zeigt auf keine Seite und hat die Ausrichtung 0.
 */
public class AlignmentComponentOfAnchorPoint extends AlignmentComponent {

	private static final long serialVersionUID = 4283398117419407719L;

	public AlignmentComponentOfAnchorPoint(Element kompositum) {
		super(kompositum);
	}

	@Override
	public int getAlignment() {
		// The stored value is kept while the point is free. It is returned again once the point is
		// embedded in an element.
		Element parent = getKompositum().getParent();
		if (parent == null || parent.isCanvasConnector()) {
			return 0;
		}
		return super.getAlignment();
	}
}

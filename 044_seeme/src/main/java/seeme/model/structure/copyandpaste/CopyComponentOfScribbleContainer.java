package seeme.model.structure.copyandpaste;

import seeme.model.structure.Element;

/**
 * Kopieren eines Scribble-Containers: das Gekritzel geht immer mit seinem Parent; allein wird es
 * nur kopiert, wenn es ausgewaehlt ist.
 */
public class CopyComponentOfScribbleContainer extends CopyComponent {

	private static final long serialVersionUID = -3839651313555150466L;

	public CopyComponentOfScribbleContainer(Element kompositum) {
		super(kompositum);
		setCopyAlways(true);
	}

	@Override
	protected boolean isCopyable(Plan plan) {
		Element scribble = getKompositum();
		// The scribble is copied when it is selected itself or when its parent is taken, so a
		// taken parent always brings its scribble along.
		return plan.isSelected(scribble) || plan.isTaken(scribble.getParent());
	}
}

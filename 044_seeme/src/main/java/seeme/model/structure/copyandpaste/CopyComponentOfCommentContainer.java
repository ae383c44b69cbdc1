package seeme.model.structure.copyandpaste;

import seeme.model.structure.Element;

/**
 * Kopieren eines Kommentars: Kommentare werden nie allein kopiert, sondern nur mit dem Element,
 * an dem sie stehen.
 */
public class CopyComponentOfCommentContainer extends CopyComponent {

	private static final long serialVersionUID = 1925233573113000463L;

	public CopyComponentOfCommentContainer(Element kompositum) {
		super(kompositum);
		setCopyAlways(true);
	}

	@Override
	protected boolean isCopyable(Plan plan) {
		// A comment is copyable only when its parent is planned or copied, so a selected comment
		// alone is skipped.
		return plan.isTaken(getKompositum().getParent());
	}
}

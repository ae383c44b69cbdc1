package seeme.model.structure.copyandpaste;

import seeme.model.structure.Element;

/**
 * Kopieren eines Grundelements: eingebettete Elemente gehen mit ihm, auch wenn sie nicht
 * ausgewaehlt sind.
 */
public class CopyComponentOfBasicElement extends CopyComponent {

	private static final long serialVersionUID = 8874100385526001727L;

	public CopyComponentOfBasicElement(Element kompositum) {
		super(kompositum);
		// It goes with its parent whenever it is visible, even if it is not selected.
		setCopyAlways(true);
	}
}

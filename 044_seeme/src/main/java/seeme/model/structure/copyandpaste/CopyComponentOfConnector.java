package seeme.model.structure.copyandpaste;

import seeme.model.structure.Element;

/**
 * Kopieren eines Konnektors: er geht mit dem Element, in das er eingebettet ist, und seine
 * Relationen werden kopiert, sobald ihr anderes Ende ebenfalls kopiert ist.
 */
public class CopyComponentOfConnector extends CopyComponent {

	private static final long serialVersionUID = -306213850788768391L;

	public CopyComponentOfConnector(Element kompositum) {
		super(kompositum);
		// It goes with its parent whenever it is visible, even if it is not selected itself.
		setCopyAlways(true);
	}
}

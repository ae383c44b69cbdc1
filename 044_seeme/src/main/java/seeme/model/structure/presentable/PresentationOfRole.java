package seeme.model.structure.presentable;

import seeme.model.structure.Element;

/**
 * Presentation einer Rolle.
 */
public class PresentationOfRole extends Presentation {
	private static final long serialVersionUID = 2874915026518473810L;

	/**
	 * Standardkonstruktor
	 * @param kompositum die Rolle
	 */
	public PresentationOfRole(Element kompositum) {
		// No fields of its own; the shallow clone of Presentation copies everything.
		super(kompositum);
	}
}

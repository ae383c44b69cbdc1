package seeme.model.structure.positionable;

import seeme.model.structure.Element;

/**
 * Komponente, die Konnektoren (und/oder/xor ...) verschiebt. Ein Konnektor bettet nichts ein;
 * mitbewegt werden nur seine Ankerpunkte und Texte.
 */
public class PositionableComponentOfConnectorTyp extends PositionableComponent {
	private static final long serialVersionUID = -8270530532802384770L;

	/**
	 * Standardkonstruktor
	 * @param kompositum
	 */
	public PositionableComponentOfConnectorTyp(Element kompositum) {
		// Moving and resizing are inherited unchanged, so the size is limited only by the minimal
		// size.
		super(kompositum);
	}
}

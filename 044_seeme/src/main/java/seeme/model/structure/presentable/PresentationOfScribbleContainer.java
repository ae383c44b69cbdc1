package seeme.model.structure.presentable;

import seeme.model.structure.Element;

/**
 * Presentation eines Scribble-Containers; seine Ausdehnung ergibt sich aus den Strichen.
 */
public class PresentationOfScribbleContainer extends Presentation {
	private static final long serialVersionUID = -6005914372829187752L;

	/**
	 * Standardkonstruktor
	 * @param kompositum der Scribble-Container
	 */
	public PresentationOfScribbleContainer(Element kompositum) {
		// Adds no fields, so clone and duplicate of Presentation copy it completely.
		super(kompositum);
	}
}

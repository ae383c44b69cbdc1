package seeme.model.structure.preview;

import java.util.Hashtable;
import java.util.Map;

import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.attributeable.Specifing;

/**
 * Komponente eines Elements, die sich merkt, welcher Link (Specifing) des Elements in welchem
 * Vorschau-Container angezeigt wird.
 */
public class PreviewComponent extends Kompositum {
	/**
	 * Backed by a Hashtable: null links or containers are rejected with a NullPointerException,
	 * and each access is synchronized.
	 */
	private static final long serialVersionUID = 6725063484573290117L;

	/** Link -&gt; Vorschau-Container */
	private Map<Specifing, PreviewContainer> previews = new Hashtable<Specifing, PreviewContainer>();

	/**
	 * Standardkonstruktor
	 * @param kompositum
	 */
	public PreviewComponent(Element kompositum) {
		super(kompositum);
	}

	/**
	 * Verbindet einen Link mit dem Container, der seine Vorschau zeigt.
	 * @param link
	 * @param pc
	 */
	public void addRelations(Specifing link, PreviewContainer pc) {
		// One container per link; adding a link again replaces its container.
		previews.put(link, pc);
	}

	/**
	 * @param link
	 * @return true wenn fuer den Link ein Vorschau-Container existiert
	 */
	public boolean linkHasPreviewContainer(Specifing link) {
		return previews.containsKey(link);
	}

	/**
	 * @param link
	 * @return der Vorschau-Container des Links oder null
	 */
	public PreviewContainer getPreviewContainerByLink(Specifing link) {
		// Null when the link was never added or has been removed.
		return previews.get(link);
	}

	/**
	 * Loest die Verbindung zwischen Link und Vorschau-Container.
	 * @param link
	 */
	public void removeRelationsForLink(Specifing link) {
		previews.remove(link);
	}
}

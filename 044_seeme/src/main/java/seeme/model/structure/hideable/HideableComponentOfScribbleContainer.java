package seeme.model.structure.hideable;

import seeme.model.structure.Element;

/**
 * Versteckbarkeit eines Scribble-Containers: ein Scribble gehoert zu seinem Parent und wird immer
 * mit ihm versteckt, auch wenn alte Dateien etwas anderes gespeichert haben.
 */
public class HideableComponentOfScribbleContainer extends HideableComponent {

	private static final long serialVersionUID = -6905245335532418066L;

	public HideableComponentOfScribbleContainer(Element kompositum) {
		super(kompositum);
	}

	@Override
	public boolean isAlwaysHideWithParent() {
		// This is always true, whatever value the setter stored.
		return true;
	}
}

package seeme.model.structure;

import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricEmpty;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponent;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotComponentOfCanvasConnector;

/**
 * The root of a model's element tree: the whole drawing area. Every element is embedded in it
 * directly or indirectly; it has no parent and is never drawn itself.
 */
public class CanvasConnector extends Element {

	private static final long serialVersionUID = -7779093596938390880L;

	/** Extent of the drawing area. */
	public static final double SIZE = 100000.0;

	public CanvasConnector(Model model) {
		super(model);
		setType("CANVASCONNECTOR");
		setAttributeComponent(new AttributeComponent(this));
		setPresentation(new Presentation(this));
		setPositionable(new PositionableComponent(this));
		setEmbedableComponent(new EmbedableComponent(this));
		setHideableComponent(new HideableComponent(this));
		setSnapshotComponent(new SnapshotComponentOfCanvasConnector(this));
		setGeometricComponent(new GeometricEmpty(this));
		// Position and size go through the presentation, so they can only be set after it is
		// installed above. The drawing area spans (0, 0) to (100000, 100000).
		getPresentation().setPosition(0, 0);
		setWidth(SIZE);
		setHeight(SIZE);
		// Needs the snapshot component installed above. A connector made with a null model gets no
		// snapshot base here.
		setSnapshotComponentBase(model);
	}

	private void setSnapshotComponentBase(Model model) {
		if (model != null) {
			getSnapshotComponent().setSnapshotBase(model);
		}
	}

	@Override
	public boolean isCanvasConnector() {
		return true;
	}

	/**
	 * Detaches the connector (and so its elements) from its model, e.g. the clipboard's scratch
	 * connector before it is handed out for replaying a paste.
	 */
	public void releaseModel() {
		// Clears only this connector's model reference; getModel() returns null afterwards.
		setModel(null);
	}

	@Override
	public String print() {
		return "CanvasConnector";
	}
}

package seeme.model.structure;

import java.awt.geom.Rectangle2D;

import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricMousehole;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponent;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotComponent;

/**
 * A small handle on an element through which hidden parts are shown again. A mousehole is a child
 * of its element and always sits at the same place of it, so its position is computed from the
 * element instead of being stored; its size comes from the model defaults of its type.
 */
public abstract class Mousehole extends Element {

	private static final long serialVersionUID = -3400245648823596311L;

	/** Space between a mousehole inside an element and the element's border. */
	protected static final double INSET = 2;

	protected Mousehole(Element parent, String type) {
		// The parent must not be null, because the mousehole takes its model from it.
		super(parent.getModel());
		setEmbedableComponent(new EmbedableComponent(this));
		setDeleteableComponent(new DeleteableComponent(this));
		setPositionable(new PositionableComponent(this));
		setSnapshotComponent(new SnapshotComponent(this));
		setPresentation(new MouseholePresentation(this));
		setHideableComponent(new HideableComponent(this));
		setType(type);
		// From here on getX and getY follow the parent instead of the stored position.
		embed(parent);
		setSnapshotBase();
		setAlwaysHideWithParent(true);
		setGeometricComponent(createGeometric());
		Defaults d = getModel().getDefaults();
		// Size and colours are looked up by type; for example, type "OUTERMOUSEHOLE" reads
		// "WidthOfOUTERMOUSEHOLE". The minimal size is then fixed to this default size.
		setWidth(d.getDouble("WidthOf" + type));
		setHeight(d.getDouble("HeightOf" + type));
		setMinimalWidth(getWidth());
		setMinimalHeight(getHeight());
		setForegroundColor(d.getColor("ForegroundColorOf" + type));
		setBgColor1(d.getColor("FirstBackgroundColorOf" + type));
		setBgColor2(d.getColor("SecondBackgroundColorOf" + type));
	}

	/** Its bounds lie where the mousehole is computed to be, not at the stored position. */
	private static class MouseholePresentation extends Presentation {

		private static final long serialVersionUID = 5170934851723325602L;

		MouseholePresentation(Mousehole mousehole) {
			super(mousehole);
		}

		@Override
		public Rectangle2D.Double getBounds() {
			// The bounds are taken from the element itself rather than from stored presentation
			// values, so they match the computed position.
			return kompositum.getBounds();
		}
	}

	/**
	 * Subclasses override this to draw another shape, as the anchor point arrow does.
	 */
	protected Geometric createGeometric() {
		return new GeometricMousehole(this);
	}

	/** x of the mousehole when its element lies at its place; see {@link #getX()}. */
	protected abstract double computeX(Element parent);

	protected abstract double computeY(Element parent);

	/** Follows the element; without one the stored position is used. */
	@Override
	public double getX() {
		// Computed on every call, so a position set while a parent exists does not show through
		// here.
		return hasParent() ? computeX(getParent()) : super.getX();
	}

	@Override
	public double getY() {
		return hasParent() ? computeY(getParent()) : super.getY();
	}
}

package seeme.model.structure;

import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricSegment;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponent;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotComponent;

/**
 * A horizontal line across its parent, at a distance below the parent's upper border. The
 * distance is kept as the segment's own position, so it moves with the parent and is part of the
 * snapshots. A distance of 0 draws no line (every basic element has such a segment).
 */
public class Segment extends Element {

	private static final long serialVersionUID = 6311062946217633717L;

	/**
	 * Creates the segment without position; old classes kept for reading old files pass null.
	 */
	public Segment(Element parent) {
		// A null parent gives a segment without model and without components. It is kept only for
		// reading old classes.
		super(parent != null ? parent.getModel() : null);
		if (parent != null) {
			setAlignmentComponent(new AlignmentComponent(this));
			setEmbedableComponent(new EmbedableComponent(this));
			setDeleteableComponent(new DeleteableComponent(this));
			setPositionable(new PositionableComponent(this));
			setSnapshotComponent(new SnapshotComponent(this));
			setPresentation(new Presentation(this));
			setHideableComponent(new HideableComponent(this));
			// The type comes from an overridable method called in the constructor, so an override
			// runs before its own class's fields are initialised.
			setType(getSegmentType());
			embed(parent);
			setSnapshotBase();
			setAlwaysHideWithParent(true);
			setGeometricComponent(createGeometric());
			// Minimal size is 0, because the line has no height and its width follows the parent.
			setMinimalWidth(0);
			setMinimalHeight(0);
		}
	}

	protected String getSegmentType() {
		return "SEGMENTLINE";
	}

	protected GeometricSegment createGeometric() {
		return new GeometricSegment(this);
	}

	/**
	 * Creates a segment line in parent at the given distance below its upper border.
	 */
	public static Segment createSegment(Element parent, double distance) {
		Segment seg = new Segment(parent);
		seg.setWidth(parent.getWidth());
		seg.setHeight(0);
		// The stored y is absolute. For example, distance 15 on a parent at y 100 puts the segment
		// at y 115.
		seg.setPosition(parent.getX(), parent.getY() + distance);
		return seg;
	}

	/** Distance of the line from the upper border of the parent. */
	@Override
	public double getDistance() {
		// Without a parent the distance is 0, which draws no line.
		return hasParent() ? getY() - getParent().getY() : 0;
	}

	public void setDistance(double distance) {
		// Needs a parent, and also resets x to the parent's x.
		setPosition(getParent().getX(), getParent().getY() + distance);
	}
}

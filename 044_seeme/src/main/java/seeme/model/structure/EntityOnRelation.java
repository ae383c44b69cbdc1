package seeme.model.structure;

import java.awt.geom.Point2D;
import java.util.Set;

import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricEntityOnRelation;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponent;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.preview.PreviewComponent;
import seeme.model.structure.snapshotable.SnapshotComponent;

/**
 * An entity that sits on a (standard) relation, e.g. the role a relation plays. It is embedded in
 * the relation and remembers where it touches it (its base: a segment and the position on it) so
 * that it can follow the relation's points.
 */
public class EntityOnRelation extends Element implements ElementOnRelation {

	private static final long serialVersionUID = -3484532694521014395L;

	/** Index of the first relation point of the base segment. */
	private int baseSegmentIndex;

	/**
	 * Position of the corner that touches the relation on the base segment, 0 at its first and 1
	 * at its second point.
	 */
	private double baseLambda;

	/**
	 * Creates the entity on the relation, sized by the defaults of ENTITY_ON_RELATION. (x, y) is
	 * the corner at which it touches the relation, as the SOM file keeps it: the upper right one
	 * where the base segment falls or runs level, else the upper left one.
	 */
	public EntityOnRelation(Relation relation, double x, double y) {
		super(relation.getModel());
		setAlignmentComponent(new AlignmentComponent(this));
		setAttributeComponent(new AttributeComponent(this));
		setAnchorableComponent(new AnchorableComponent(this));
		setDeleteableComponent(new DeleteableComponent(this));
		setEmbedableComponent(new EmbedableComponent(this));
		setPositionable(new PositionableComponent(this));
		setSnapshotComponent(new SnapshotComponent(this));
		setPresentation(new Presentation(this));
		setHideableComponent(new HideableComponent(this));
		setType("ENTITY_ON_RELATION");
		embed(relation);
		setSnapshotBase();
		setAlwaysHideWithParent(true);
		setPreviewComponent(new PreviewComponent(this));
		setOuterMousehole(new OuterMousehole(this));

		Defaults d = getModel().getDefaults();
		setWidth(d.getDouble("WidthOfENTITY_ON_RELATION"));
		setHeight(d.getDouble("HeightOfENTITY_ON_RELATION"));
		setMinimalWidth(d.getDouble("MinimalWidthOfENTITY_ON_RELATION"));
		setMinimalHeight(d.getDouble("MinimalHeightOfENTITY_ON_RELATION"));
		setForegroundColor(d.getColor("ForegroundColorOfENTITY_ON_RELATION"));
		setBgColor1(d.getColor("FirstBackgroundColorOfENTITY_ON_RELATION"));
		setBgColor2(d.getColor("SecondBackgroundColorOfENTITY_ON_RELATION"));
		setGeometricComponent(new GeometricEntityOnRelation(this));

		// The base must be known before placing the entity, since the base segment's slope decides
		// which corner (x, y) names.
		calcBasePointPosition(new Point2D.Double(x, y));
		// Where the upper right corner touches, the left edge lies one width to the left of x.
		setPosition(touchesWithUpperRightCorner() ? x - getWidth() : x, y);
	}

	/**
	 * True where the base segment falls or runs level (its x and y grow alike, or one of them
	 * not at all), and without a base segment.
	 */
	private boolean touchesWithUpperRightCorner() {
		RelationPoint p1 = getBaseRelationPoint(1);
		RelationPoint p2 = getBaseRelationPoint(2);
		if (p1 == null || p2 == null) {
			return true;
		}
		// Product of the x and y steps. For example, (0,0) to (4,3) gives 12, so upper right;
		// (0,0) to (4,-3) gives -12, so upper left.
		return (p2.getX() - p1.getX()) * (p2.getY() - p1.getY()) >= 0;
	}

	/**
	 * The corner that touches the relation stays where it is.
	 */
	@Override
	public void setWidth(double width) {
		// This reads the old width before it changes, so the touching right edge keeps its x. For
		// example, x 10 and width 20 put the edge at 30; width 25 then gives x 5.
		double x = touchesWithUpperRightCorner() ? getX() + getWidth() - width : getX();
		super.setWidth(width);
		setPosition(x, getY());
	}

	public Relation getRelation() {
		return (Relation) getParent();
	}

	/**
	 * Takes the point of the relation nearest to the corner that touches it as the base.
	 */
	public void calcBasePointPosition() {
		calcBasePointPosition(new Point2D.Double(touchesWithUpperRightCorner() ? getX() + getWidth() : getX(), getY()));
	}

	private void calcBasePointPosition(Point2D p) {
		double[] pos = getRelation().getNearestSegmentPosition(p);
		// Where the relation offers no nearest position, the old base stays.
		if (pos != null) {
			baseSegmentIndex = (int) pos[0];
			baseLambda = pos[1];
		}
	}

	/**
	 * First (1) or second (2) point of the base segment; null for another number or if the
	 * relation has no such point.
	 */
	public RelationPoint getBaseRelationPoint(int number) {
		RelationPointContainer rpc = getRelation().getRelationPointContainer();
		int index = baseSegmentIndex + number - 1;
		if (number < 1 || number > 2 || index >= rpc.getNumberOfRelationPoints()) {
			return null;
		}
		return rpc.getAt(index);
	}

	/**
	 * The relation point at the given index moved by (dx, dy): the base point, and the entity with
	 * it, moves by the share of the move that falls on it.
	 */
	public void relationPointMoved(int index, double dx, double dy) {
		double share = 0;
		// Points outside the base segment leave the entity where it is.
		if (index == baseSegmentIndex) {
			// The move is weighted by closeness along the segment. With lambda 0.25, moving the
			// first point by 8 moves the entity by 6.
			share = 1 - baseLambda;
		} else if (index == baseSegmentIndex + 1) {
			share = baseLambda;
		}
		if (share != 0) {
			getPositionable().move(share * dx, share * dy);
		}
	}

	/**
	 * (x, y) is the point at which the entity is to touch the relation (so SetPositionsMessage and
	 * MoveTracker call it): its base is taken anew there, and it touches the relation at the base.
	 */
	@Override
	public void move(double x, double y) {
		// The base is taken anew even where no point on the segment is found; the position then
		// stays.
		calcBasePointPosition(new Point2D.Double(x, y));
		Point2D.Double base = getRelation().getPointOnSegment(baseSegmentIndex, baseLambda);
		if (base != null) {
			setPosition(touchesWithUpperRightCorner() ? base.getX() - getWidth() : base.getX(), base.getY());
		}
	}

	@Override
	public void moveFast(double x, double y, Set<Element> selected, Set<Element> notSelected) {
		// Ignores both sets and always does the full move.
		move(x, y);
	}

	/**
	 * A way point inserted before the base segment shifts it; one inserted into it splits it, so
	 * the base is taken anew.
	 */
	@Override
	public void wayPointAddedNotification(int index) {
		// An insertion at the first base point's index pushes that point one place on.
		if (index <= baseSegmentIndex) {
			baseSegmentIndex++;
		} else if (index == baseSegmentIndex + 1) {
			// The point lands between the two base points, so the base is taken again from the
			// current touching corner.
			calcBasePointPosition();
		}
	}
}

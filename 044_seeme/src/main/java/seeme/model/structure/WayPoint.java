package seeme.model.structure;

import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfAnchorPoint;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricRelationPoint;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponentOfRelationPoint;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotComponentOfWaypoint;

/**
 * A bend of a relation between its two anchor points. Like an anchor point it is embedded in the
 * element it lies on (at first the canvas connector), so it moves with that element.
 */
public class WayPoint extends RelationPoint {

	private static final long serialVersionUID = 2687212092862245911L;

	/**
	 * The point is not yet in the relation's point container; the relation inserts it.
	 */
	public WayPoint(Element parent, Relation relation) {
		// The relation is known before embedding, which happens only after the components are
		// installed.
		super(relation);
		setAlignmentComponent(new AlignmentComponent(this));
		setAttributeComponent(new AttributeComponent(this));
		setDeleteableComponent(new DeleteableComponent(this));
		setPositionable(new PositionableComponentOfRelationPoint(this));
		setEmbedableComponent(new EmbedableComponent(this));
		setSnapshotComponent(new SnapshotComponentOfWaypoint(this));
		setCopyComponent(new CopyComponentOfAnchorPoint(this));
		setPresentation(new Presentation(this));
		embed(parent);
		setSnapshotBase();
		setHideableComponent(new HideableComponent(this));
		// Unlike text containers, a way point is not hidden together with the element it lies on.
		setAlwaysHideWithParent(false);
		setType("WAYPOINT");

		Defaults d = getModel().getDefaults();
		setWidth(d.getDouble("WidthOfWAYPOINT"));
		setHeight(d.getDouble("HeightOfWAYPOINT"));
		// The minimal size equals the default size, so a way point cannot be shrunk below it.
		setMinimalWidth(d.getDouble("WidthOfWAYPOINT"));
		setMinimalHeight(d.getDouble("HeightOfWAYPOINT"));

		setGeometricComponent(new GeometricRelationPoint(this));
	}

	/**
	 * Deleting a way point also takes it out of its relation.
	 */
	@Override
	public void delete() {
		// The element is deleted first. It is removed from the relation only when the relation
		// still has a point container.
		super.delete();
		if (getRelation() != null && getRelation().getRelationPointContainer() != null) {
			getRelation().removeWayPoint(this);
		}
	}
}

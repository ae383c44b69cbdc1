package seeme.model.structure;

import java.awt.geom.Point2D;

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
 * the relation and remembers the segment its centre lies on (its base) so that it can follow the
 * relation's way points.
 */
public class EntityOnRelation extends Element implements ElementOnRelation {

	private static final long serialVersionUID = -3484532694521014395L;

	/** Index of the first relation point of the base segment. */
	private int baseSegmentIndex;

	/** Position of the centre on the base segment, 0 at its first and 1 at its second point. */
	private double baseLambda;

	/**
	 * Creates the entity on the relation at (x, y), sized by the defaults of ENTITY_ON_RELATION.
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
		setGeometricComponent(new GeometricEntityOnRelation(this));

		setPosition(x, y);
		calcBasePointPosition();
	}

	public Relation getRelation() {
		return (Relation) getParent();
	}

	/**
	 * Takes the segment nearest to the centre as the base.
	 */
	public void calcBasePointPosition() {
		Point2D.Double c = new Point2D.Double(getX() + getWidth() / 2, getY() + getHeight() / 2);
		double[] pos = getRelation().getNearestSegmentPosition(c);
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
	 * A way point inserted before the base segment shifts it; one inserted into it splits it, so
	 * the base is taken anew.
	 */
	@Override
	public void wayPointAddedNotification(int index) {
		if (index <= baseSegmentIndex) {
			baseSegmentIndex++;
		} else if (index == baseSegmentIndex + 1) {
			calcBasePointPosition();
		}
	}
}

package seeme.model.structure;

import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricRelationPoint;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponent;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotComponent;

/**
 * The point on a relation at which other relations attach to it (a relation of a relation). It is
 * a special child ("SPECIFIER") of its relation and remembers its base point as the segment it
 * lies on and its position on that segment, so it can be put back onto the relation.
 */
public class Specificator extends Element {

	private static final long serialVersionUID = 5723931839066734208L;
	private static final Logger LOGGER = Logger.getLogger(Specificator.class);

	/** Index of the first point of the segment of the base point. */
	private int baseSegmentIndex;

	/** Position of the base point on its segment, 0 at its first and 1 at its second point. */
	private double baseLambda = 0.5;

	/**
	 * Creates the specificator of the relation and embeds it there.
	 */
	public Specificator(Relation relation) {
		// The base point starts at segment 0, lambda 0.5, until calcBasePointPosition sets it.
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
		setType("SPECIFIER");
		// The relation becomes the parent, which getRelation casts back.
		embed(relation);
		setSnapshotBase();
		setAlwaysHideWithParent(true);
		Defaults d = getModel().getDefaults();
		setWidth(d.getDouble("WidthOfSPECIFIER"));
		setHeight(d.getDouble("HeightOfSPECIFIER"));
		setMinimalWidth(getWidth());
		setMinimalHeight(getHeight());
		setGeometricComponent(new GeometricRelationPoint(this));
		// Made last, once this element is embedded, typed and sized; the mousehole embeds itself
		// into it.
		createInnerMousehole();
	}

	public Relation getRelation() {
		// The cast holds only while the parent is a Relation.
		return (Relation) getParent();
	}

	/**
	 * Gives the specificator its inner mousehole (models before version 1.0 lack it).
	 */
	public void createInnerMousehole() {
		setInnerMousehole(new InnerMousehole(this, "INNERMOUSEHOLEOFSPECIFICATOR"));
	}

	/**
	 * Takes the point of the relation nearest to the current position as the new base point.
	 * 
	 * @return false if the relation has no segment, the base point is then unchanged
	 */
	public boolean calcBasePointPosition() {
		double[] pos = getRelation().getNearestSegmentPosition(new Point2D.Double(getX(), getY()));
		if (pos == null) {
			LOGGER.debug("calcBasePointPosition(): relation without segment.");
			return false;
		}
		// pos[0] holds the segment index as a double and pos[1] the position on that segment.
		baseSegmentIndex = (int) pos[0];
		baseLambda = pos[1];
		return true;
	}

	/**
	 * Puts the specificator back onto its base point on the relation.
	 */
	public void restoreBasePointPosition() {
		// Null here means the stored index no longer names a segment of the relation.
		Point2D.Double p = getRelation().getPointOnSegment(baseSegmentIndex, baseLambda);
		if (p == null) {
			// the segment is gone (way points removed): take the nearest point instead
			if (!calcBasePointPosition()) {
				// The relation has no segment, so the specificator stays where it is.
				return;
			}
			// Read again with the segment and lambda just computed from the current position.
			p = getRelation().getPointOnSegment(baseSegmentIndex, baseLambda);
		}
		setPosition(p.getX(), p.getY());
	}
}

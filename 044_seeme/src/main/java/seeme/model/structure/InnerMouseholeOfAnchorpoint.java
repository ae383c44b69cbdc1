package seeme.model.structure;

import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricAnchorpointMousehole;

/**
 * Mousehole of an anchor point, drawn as an arrow at the anchor point pointing along the relation
 * by its angle. Its position is the centre of the arrow, i.e. the anchor point.
 */
public class InnerMouseholeOfAnchorpoint extends InnerMousehole {

	private static final long serialVersionUID = -5532271618418440263L;

	/** Direction of the arrow in radians. */
	private double angle;

	public InnerMouseholeOfAnchorpoint(Element parent) {
		super(parent, "INNERMOUSEHOLEOFANCHORPOINT");
	}

	@Override
	protected Geometric createGeometric() {
		return new GeometricAnchorpointMousehole(this);
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	/**
	 * The arrow's centre is the anchor point, so this takes the parent's position unchanged. It
	 * does not use the inherited relation-middle or lower-border placement.
	 */
	@Override
	protected double computeX(Element parent) {
		return parent.getX();
	}

	@Override
	protected double computeY(Element parent) {
		return parent.getY();
	}
}

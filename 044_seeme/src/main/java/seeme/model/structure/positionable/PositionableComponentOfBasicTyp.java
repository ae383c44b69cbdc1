package seeme.model.structure.positionable;

import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.model.structure.WayPoint;

/**
 * Komponente, die Basiselemente (Rollen, Aktivitaeten, Entitaeten, Scribbles ...) verschiebt.
 * Die Kinder (eingebettete Elemente, Texte, Modifikatoren, Ankerpunkte) werden mitbewegt,
 * ebenso die Wegpunkte reflexiver Relationen des Elements, damit deren Form erhalten bleibt.
 * Verkleinert werden darf es nur so weit, dass eingebettete Elemente darin bleiben.
 */
public class PositionableComponentOfBasicTyp extends PositionableComponent {
	private static final long serialVersionUID = 3153380806212357283L;

	/**
	 * Standardkonstruktor
	 * @param kompositum
	 */
	public PositionableComponentOfBasicTyp(Element kompositum) {
		super(kompositum);
	}

	/*
	 * @see seeme.model.structure.positionable.PositionableComponent#move(double, double)
	 */
	@Override
	public void move(double dx, double dy) {
		if ((dx == 0 && dy == 0) || kompositum.getPresentation() == null) {
			return;
		}
		super.move(dx, dy);
		// Wegpunkte haengen am CanvasConnector und werden daher nicht als Kinder bewegt
		Set<Relation> moved = new HashSet<Relation>();
		for (Element child : kompositum.getChilds()) {
			if (child instanceof AnchorPoint) {
				Relation rel = ((AnchorPoint) child).getRelation();
				if (rel != null && rel.isReflexive() && moved.add(rel)) {
					for (WayPoint wp : rel.getWayPoints()) {
						if (wp.getPositionable() != null) {
							wp.getPositionable().move(dx, dy);
						}
					}
				}
			}
		}
	}

	/*
	 * @see seeme.model.structure.positionable.PositionableComponent#isResizeableInXDirection(double, double, int)
	 */
	@Override
	public boolean isResizeableInXDirection(double dx, double dy, int knob) {
		if (!super.isResizeableInXDirection(dx, dy, knob)) {
			return false;
		}
		Rectangle2D.Double r = getResizedBounds(dx, 0, knob);
		for (Element child : kompositum.getChilds()) {
			if (isEmbedded(child) && (child.getX() < r.getMinX() || child.getX() + child.getWidth() > r.getMaxX())) {
				return false;
			}
		}
		return true;
	}

	/*
	 * @see seeme.model.structure.positionable.PositionableComponent#isResizeableInYDirection(double, double, int)
	 */
	@Override
	public boolean isResizeableInYDirection(double dx, double dy, int knob) {
		if (!super.isResizeableInYDirection(dx, dy, knob)) {
			return false;
		}
		Rectangle2D.Double r = getResizedBounds(0, dy, knob);
		for (Element child : kompositum.getChilds()) {
			if (isEmbedded(child) && (child.getY() < r.getMinY() || child.getY() + child.getHeight() > r.getMaxY())) {
				return false;
			}
		}
		return true;
	}

	/*
	 * @see seeme.model.structure.positionable.PositionableComponent#getShrinkRoom(int, boolean)
	 */
	@Override
	protected double getShrinkRoom(int knob, boolean xDirection) {
		double room = super.getShrinkRoom(knob, xDirection);
		// eingebettete Elemente muessen innerhalb bleiben
		for (Element child : kompositum.getChilds()) {
			if (isEmbedded(child) && xDirection) {
				room = Math.min(room, isWestKnob(knob) ? child.getX() - kompositum.getX()
						: kompositum.getX() + kompositum.getWidth() - child.getX() - child.getWidth());
			}
			else if (isEmbedded(child)) {
				room = Math.min(room, isNorthKnob(knob) ? child.getY() - kompositum.getY()
						: kompositum.getY() + kompositum.getHeight() - child.getY() - child.getHeight());
			}
		}
		return room;
	}

	/**
	 * @return true fuer eingebettete Elemente (nicht fuer Texte, Anker, Modifikatoren ...)
	 */
	private static boolean isEmbedded(Element child) {
		return !child.isDeleted() && child.isVisible()
				&& (ElementTypes.isBasicElement(child) || ElementTypes.isConnector(child));
	}
}

package seeme.model.structure.positionable;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Set;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicElement;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;

/**
 * Komponente, die Relationspunkte (Anker- und Wegpunkte) verschiebt. Ein Ankerpunkt merkt sich
 * danach seine Lage auf dem Elternelement, auf Basiselementen und dem CanvasConnector auch
 * relativ zu dessen Ausdehnung. Relationspunkte haben eine feste Groesse.
 */
public class PositionableComponentOfRelationPoint extends PositionableComponent {
	private static final long serialVersionUID = -4384226049416946640L;

	/**
	 * Standardkonstruktor
	 * @param kompositum
	 */
	public PositionableComponentOfRelationPoint(Element kompositum) {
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
		// Runs after the point itself has moved, so elements are placed from the new position.
		moveElementsOnRelation(dx, dy);
		if (kompositum instanceof AnchorPoint) {
			AnchorPoint ap = (AnchorPoint) kompositum;
			// The placement is recorded from the position after moving.
			ap.setPositionOnParent(new Point2D.Double(ap.getX(), ap.getY()));
			Element parent = ap.getParent();
			if (parent instanceof BasicElement || parent instanceof CanvasConnector) {
				// Relative coordinates are kept only on basic elements and the canvas connector.
				ap.calcRealRelativeXOnParentCoordinate();
				ap.calcRealRelativeYOnParentCoordinate();
			}
		}
	}

	/**
	 * Was auf der Relation sitzt, folgt ihren Punkten: ein Modifikator wird wieder dorthin gesetzt,
	 * wo ihn seine Presentation hinstellt, eine Entitaet auf der Relation folgt ihrem Basispunkt.
	 */
	private void moveElementsOnRelation(double dx, double dy) {
		Relation relation = ((RelationPoint) kompositum).getRelation();
		// The index tells elements on the relation which point moved.
		int index = relation.getRelationPointContainer().getIndex((RelationPoint) kompositum);
		// Iterates over a copy so that changes to the child list while elements are re-placed do
		// not disturb the loop.
		for (Element child : new ArrayList<Element>(relation.getChilds())) {
			if (child instanceof EntityOnRelation) {
				((EntityOnRelation) child).relationPointMoved(index, dx, dy);
			} else if (child.getPositionable() instanceof PositionableComponentOfModifier) {
				((PositionableComponentOfModifier) child.getPositionable()).placeOnParent();
			}
		}
	}

	/*
	 * @see seeme.model.structure.positionable.PositionableComponent#moveFast(double, double, java.util.Set, java.util.Set)
	 */
	@Override
	public void moveFast(double x, double y, Set<Element> selected, Set<Element> notSelected) {
		// (x, y) is taken as a vector, and the selection sets are not used.
		move(x, y);
	}

	/**
	 * Relationspunkte behalten ihre Groesse; die Anfrage wird ignoriert.
	 */
	@Override
	public void resize(double dx, double dy, int knob) {
		// feste Groesse, siehe isResizeable
	}

	@Override
	public boolean isResizeableInXDirection(double dx, double dy, int knob) {
		// Always false, so relation points never pass isResizeable.
		return false;
	}

	@Override
	public boolean isResizeableInYDirection(double dx, double dy, int knob) {
		return false;
	}
}

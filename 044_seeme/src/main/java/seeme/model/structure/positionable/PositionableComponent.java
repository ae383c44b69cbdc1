package seeme.model.structure.positionable;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;

/**
 * Komponente, die ein Element verschiebt und in der Groesse veraendert. Das Element wird mit
 * allen seinen Kindern um denselben Vektor bewegt; die Groesse bleibt nicht unter der
 * Mindestgroesse.
 */
public class PositionableComponent extends Kompositum implements Positionable {
	private static final long serialVersionUID = -5806392447217315528L;

	/**
	 * Standardkonstruktor
	 * @param kompositum
	 */
	public PositionableComponent(Element kompositum) {
		super(kompositum);
	}

	/*
	 * @see seeme.model.structure.positionable.Positionable#setPosition(double, double)
	 */
	public void setPosition(double x, double y) {
		if (kompositum.getPresentation() == null) {
			// noch ohne Presentation (waehrend des Aufbaus): nichts zu verschieben
			return;
		}
		move(x - kompositum.getX(), y - kompositum.getY());
	}

	/*
	 * @see seeme.model.structure.positionable.Positionable#move(double, double)
	 */
	public void move(double dx, double dy) {
		if ((dx == 0 && dy == 0) || kompositum.getPresentation() == null) {
			return;
		}
		moveSelf(dx, dy);
		moveChilds(dx, dy, null);
	}

	/*
	 * @see seeme.model.structure.positionable.Positionable#moveFast(double, double, java.util.Set, java.util.Set)
	 */
	public void moveFast(double x, double y, Set<Element> selected, Set<Element> notSelected) {
		if (kompositum.getPresentation() == null) {
			return;
		}
		double dx = x;
		double dy = y;
		if (isMovedToPoint()) {
			Point2D.Double c = kompositum.getCenter();
			dx = x - c.getX();
			dy = y - c.getY();
		}
		if (dx == 0 && dy == 0) {
			return;
		}
		moveSelf(dx, dy);
		moveChilds(dx, dy, selected);
	}

	/**
	 * @return true fuer Elemente, die beim Ziehen an einen Punkt gesetzt werden
	 */
	protected boolean isMovedToPoint() {
		return ElementTypes.isElementModifier(kompositum) || ElementTypes.isRelationModifier(kompositum)
				|| ElementTypes.isSpecifier(kompositum) || ElementTypes.isEntityOnRelation(kompositum);
	}

	/*
	 * @see seeme.model.structure.positionable.Positionable#isMoveable(double, double)
	 */
	public boolean isMoveable(double dx, double dy) {
		return !kompositum.isDeleted();
	}

	/**
	 * Verschiebt nur die Presentation des Elements.
	 * @param dx
	 * @param dy
	 */
	protected void moveSelf(double dx, double dy) {
		kompositum.getPresentation().setPosition(kompositum.getX() + dx, kompositum.getY() + dy);
	}

	/**
	 * Verschiebt die Kinder des Elements (die ihre Kinder selbst mitnehmen).
	 * @param dx
	 * @param dy
	 * @param skip Kinder, die nicht bewegt werden (oder null)
	 */
	protected void moveChilds(double dx, double dy, Set<Element> skip) {
		// Kopie, da Kinder beim Verschieben umgebettet werden koennen
		List<Element> childs = new ArrayList<Element>(kompositum.getChilds());
		for (Element child : childs) {
			if (skip != null && skip.contains(child)) {
				continue;
			}
			// was auf einer Relation sitzt, folgt ihren Punkten (PositionableComponentOfRelationPoint)
			if (kompositum instanceof Relation && (child instanceof EntityOnRelation || child instanceof Modifier)) {
				continue;
			}
			// ein Modifikator nimmt seine Lage auf dem verschobenen Elternelement wieder ein
			if (child.getPositionable() instanceof PositionableComponentOfModifier) {
				((PositionableComponentOfModifier) child.getPositionable()).placeOnParent();
			}
			else if (child.getPositionable() != null) {
				child.getPositionable().move(dx, dy);
			}
			else if (child.getPresentation() != null) {
				child.getPresentation().setPosition(child.getX() + dx, child.getY() + dy);
			}
		}
	}

	/* ---------------- Groesse ---------------- */

	/*
	 * @see seeme.model.structure.positionable.Positionable#resize(double, double, int)
	 */
	public void resize(double dx, double dy, int knob) {
		Rectangle2D.Double r = getResizedBounds(dx, dy, knob);
		kompositum.getPresentation().setPosition(r.x, r.y);
		kompositum.getPresentation().setWidth(r.width);
		kompositum.getPresentation().setHeight(r.height);
	}

	/*
	 * @see seeme.model.structure.positionable.Positionable#isResizeable(double, double, int)
	 */
	public boolean isResizeable(double dx, double dy, int knob) {
		return isResizeableInXDirection(dx, dy, knob) && isResizeableInYDirection(dx, dy, knob);
	}

	/*
	 * @see seeme.model.structure.positionable.Positionable#isResizeableInXDirection(double, double, int)
	 */
	public boolean isResizeableInXDirection(double dx, double dy, int knob) {
		Rectangle2D.Double r = getResizedBounds(dx, 0, knob);
		return r.width >= kompositum.getMinimalWidth();
	}

	/*
	 * @see seeme.model.structure.positionable.Positionable#isResizeableInYDirection(double, double, int)
	 */
	public boolean isResizeableInYDirection(double dx, double dy, int knob) {
		Rectangle2D.Double r = getResizedBounds(0, dy, knob);
		return r.height >= kompositum.getMinimalHeight();
	}

	/*
	 * @see seeme.model.structure.positionable.Positionable#resizeAsExpected(double, double, int)
	 */
	public boolean resizeAsExpected(double dx, double dy, int knob) {
		double rdx = isResizeableInXDirection(dx, dy, knob) ? dx : limit(dx, getShrinkRoom(knob, true), knob, true);
		double rdy = isResizeableInYDirection(dx, dy, knob) ? dy : limit(dy, getShrinkRoom(knob, false), knob, false);
		resize(rdx, rdy, knob);
		return rdx == dx && rdy == dy;
	}

	/**
	 * @return wie weit die Kante des Knopfs nach innen ruecken darf; hier bis zur Mindestgroesse
	 */
	protected double getShrinkRoom(int knob, boolean xDirection) {
		return xDirection ? kompositum.getWidth() - kompositum.getMinimalWidth() : kompositum.getHeight() - kompositum.getMinimalHeight();
	}

	/**
	 * Begrenzt die Verschiebung einer Kante so, dass die Groesse genau um den erlaubten
	 * Spielraum kleiner wird.
	 */
	private double limit(double d, double room, int knob, boolean xDirection) {
		boolean leadingEdge = xDirection ? isWestKnob(knob) : isNorthKnob(knob);
		double allowed = Math.max(0, room);
		return leadingEdge ? Math.min(d, allowed) : Math.max(d, -allowed);
	}

	/**
	 * @return die Ausdehnung nach dem Verschieben der Kante(n) des Knopfs
	 */
	protected Rectangle2D.Double getResizedBounds(double dx, double dy, int knob) {
		double x = kompositum.getX();
		double y = kompositum.getY();
		double w = kompositum.getWidth();
		double h = kompositum.getHeight();
		if (isWestKnob(knob)) {
			x += dx;
			w -= dx;
		}
		else if (isEastKnob(knob)) {
			w += dx;
		}
		if (isNorthKnob(knob)) {
			y += dy;
			h -= dy;
		}
		else if (isSouthKnob(knob)) {
			h += dy;
		}
		return new Rectangle2D.Double(x, y, w, h);
	}

	protected static boolean isWestKnob(int knob) {
		return knob == 1 || knob == 7 || knob == 8;
	}

	protected static boolean isEastKnob(int knob) {
		return knob == 3 || knob == 4 || knob == 5;
	}

	protected static boolean isNorthKnob(int knob) {
		return knob == 1 || knob == 2 || knob == 3;
	}

	protected static boolean isSouthKnob(int knob) {
		return knob == 5 || knob == 6 || knob == 7;
	}
}

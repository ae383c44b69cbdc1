/*
 * Moves an anchor point to a given canvas position. execute anchors the point to whatever element
 * lies under that position. If the point's parent is then a specifier, it swaps the coordinates of
 * the point and the specifier and embeds the point into the specifier again. replay runs the same
 * steps on the model's element with the same ID.
 */
package seeme.controller.message;

import java.awt.geom.Point2D;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Specificator;
import seeme.model.util.ModelUtils;

public class MoveAnchorPointToPositionMessage extends Message{
    private static final long serialVersionUID = -3872379870525637708L;
	private Element element;
	private double x,y;
	
	public MoveAnchorPointToPositionMessage (Element element, double xPos, double yPos){
		this.element = element;
		x=xPos;
		y=yPos;
		this.setDescription(getResourceGrabber().getText("moveAnchor"));
	}

	public boolean execute() {
		java.awt.geom.Point2D.Double p = new java.awt.geom.Point2D.Double(x,y);
		// The cast needs the constructor's element to be an AnchorPoint; any other element type
		// throws a ClassCastException here.
		AnchorPoint ap = (AnchorPoint)element;
		Element he = ModelUtils.getHitElement(ap, p);
		// The element found under p is passed to the anchoring call together with that same point.
		ModelUtils.anchorPointVerankern(ap,he,p,null);
		// The swap below runs only when anchoring left the point inside a specifier.
		if (ElementTypes.isSpecifier(ap.getParent())) {
			/*Hole den Specifier um damit zu arbeiten*/
			Specificator spec = (Specificator)ap.getParent();
			/* aktuelle Position des Ankerpunktes merken*/
			Point2D.Double lastAnchorpointPosition = new Point2D.Double(ap.getX(),ap.getY());
			/*
			 * Bewege Ankerpunkt auf dem Specifier und speichere den Ankerpunkt mit der Position auf 
			 * dem Specifier.
			 */
			ap.setX(spec.getX());
			// The old anchor coordinates were saved first because they are about to be
			// overwritten. For example, an anchor at (10,20) and a specifier at (50,60) end up
			// with the anchor at (50,60) and the specifier at (10,20).
			ap.setY(spec.getY());
			/*Schiebe die Position des Specifiers an die Ausgangsposition des Ankerpunktes. */
			spec.setX(lastAnchorpointPosition.getX());
			spec.setY(lastAnchorpointPosition.getY());
			// Embedding reads the specifier's new coordinates, so it must come after the two
			// setters above.
			ap.embed(spec, spec.getX(), spec.getY());
			// When the base point cannot be recalculated, the specifier's previous base point
			// position is restored.
			if (!spec.calcBasePointPosition()) {
				spec.restoreBasePointPosition();
			}
		}
		return true;
	}

	public void replay() {
		Element oelement = element;
		Long id = element.getID();
		// The model's instance with the same ID is swapped in for execute. The original reference
		// is put back afterwards so that later replays and getters still use it.
		this.element = (Element)model.getIdentifiable(id.longValue());
		execute();
		this.element = oelement;
	}

	public void markEffectedElementsAsNormal() {
		this.element.setTransparent(false);
		// A specifier parent is made opaque again together with the anchor point.
		if (element.hasParent() && seeme.model.structure.ElementTypes.isSpecifier(element.getParent())) {
			element.getParent().setTransparent(false);
		}
	}

	public Element getMovedAnchorPoint() {
		return this.element;
	}
}

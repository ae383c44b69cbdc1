/*
 * Models one end of a relation: an anchor embedded in a parent element, with its components wired
 * in the constructor. Most methods delegate. Some go to the relation, for the other end, the
 * common hide-step list and the visible-parent check. Others go to the presentation, the inner
 * mouse hole or the backsnap component, cast to their anchor-point specific types. Walking along
 * the relation uses its relation point container: the first point moves backward through getBehind
 * and the last moves forward through getBefore. A missing parent or an unexpected position is
 * logged as an error and yields null instead of an exception.
 */
package seeme.model.structure;

import java.awt.geom.Point2D;
import java.util.Iterator;

import org.apache.log4j.Logger;

import seeme.model.structure.alignable.AlignmentComponentOfAnchorPoint;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.backsnap.BacksnapComponentOfAnchorPoint;
import seeme.model.structure.copyandpaste.CopyComponentOfAnchorPoint;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponentOfAnchorPoint;
import seeme.model.structure.geometric.GeometricAnchorPoint;
import seeme.model.structure.hideable.HideableComponentOfAnchorPoint;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.positionable.PositionableComponentOfRelationPoint;
import seeme.model.structure.presentable.PresentationOfAnchorPoint;
import seeme.model.structure.snapshotable.SnapshotComponentOfAnchorpoint;

/**
 * Represents one of the two points of a relation. Allows the use of same
 * methods on two different relation ends.
 */
public class AnchorPoint extends RelationPoint {

	private static final long serialVersionUID = 5182224153684826113L;
	private static final Logger LOGGER = Logger.getLogger(AnchorPoint.class);

	/**
	 * True, if this is at head of relation.
	 */
	private boolean head;
	    
	/**
	 * Flag telling whether this AnchorPoint is still specified. See
	 * AnchorPoint.setSpecified(...).
	 */
	private boolean specified;

	/**
	 * Held in its own field rather than in the generic component set. getVisibleParent and
	 * useParentPosition use it without a null check, so it must be set before they are called. The
	 * constructor sets it.
	 */
	private BacksnapComponentOfAnchorPoint backsnapComponentOfAnchorPoint;
	
	/**
	 * Components are set first, then the point is embedded in parent and its snapshot base is
	 * taken. The presentation, hideable component and inner mouse hole are added after that, and
	 * the geometric component comes last.
	 */
	public AnchorPoint(Element parent, Relation relation) {
		super(relation);
		setAlignmentComponent(new AlignmentComponentOfAnchorPoint(this));
		setAttributeComponent(new AttributeComponent(this));
		setDeleteableComponent(new DeleteableComponent(this));
		setPositionable(new PositionableComponentOfRelationPoint(this));
		setEmbedableComponent(new EmbedableComponentOfAnchorPoint(this));
		setSnapshotComponent(new SnapshotComponentOfAnchorpoint(this));
		setBacksnapComponentOfAnchorPoint(new BacksnapComponentOfAnchorPoint(this));
		setCopyComponent(new CopyComponentOfAnchorPoint(this));
		embed(parent);
		setSnapshotBase();
		setHead(false);
		setPresentation(new PresentationOfAnchorPoint(this));
		setHideableComponent(new HideableComponentOfAnchorPoint(this));
		setInnerMousehole(new InnerMouseholeOfAnchorpoint(this));
		setAlwaysHideWithParent(false);
		setType("ANCHORPOINT");

		// An anchor is a 1 by 1 point, and its minimum size is also 1 by 1.
		setWidth(1);
		setHeight(1);
		setMinimalWidth(1);
		setMinimalHeight(1);

		setGeometricComponent(new GeometricAnchorPoint(this));
	}
	
	/**
	 * Deletes the text child that getCardinalityContainer finds. It does nothing when the anchor
	 * has none.
	 */
	public void deleteCardinalityContainer() {
		TextContainer cc = getCardinalityContainer();
		if (cc != null) {
			cc.delete();
		}
	}
	
	public AnchorPoint getOtherAnchorPoint() {
		return getRelation().getOtherAnchorPoint(this);
	}
	
	public boolean isHead() {
		return this.head;
	}
	
	/**
	 * Scans every child and keeps the last TextContainer it meets. A second one is logged as an
	 * error but still replaces the first, so with children [text A, text B] it returns B. It
	 * returns null when no child is a TextContainer.
	 */
	@Override
	public TextContainer getCardinalityContainer() {
		TextContainer cc = null;
		Iterator<Element> e = this.getChilds().iterator(); 
		while (e.hasNext()) {
			Object o = e.next();
			if (o instanceof TextContainer) {
				if (cc != null) {
					LOGGER.error("Fehler in " + this + ".getCardinalityContainer()");
				}
				cc = (TextContainer)o;
			}
		}
		return cc;
	}

	/**
	 * Get Element, which this AnchorPoint points at.
	 */
	public Element getElementOnOtherSide(){
		AnchorPoint otherAp = getRelation().getOtherAnchorPoint(this);
		Element otherE = null;
		// If the other end has no parent, an error is logged and null is returned.
		if (otherAp.hasParent()) {
			otherE = otherAp.getParent();
		} else {
			LOGGER.error("Fehler: " + this +".getElementOnOtherSide()" +
				"AnchorPoint hat kein ParentElement !");
		}
		return otherE;
	}

	public Element getElementOnThisSide(){
		Element thisElement = null;
		// If this anchor has no parent, an error is logged and null is returned.
		if (hasParent()) {
			thisElement = getParent();
		} else {
			LOGGER.error("Fehler: " + this +".getElementOnThisSide()" +
				"AnchorPoint hat kein ParentElement !");
		}
		return thisElement;
	}

	/**
	 * Picks the direct neighbour in the relation's point list: the point behind this one when it
	 * is first, the point before it when it is last. In any other case it logs an error and
	 * returns null.
	 */
	public RelationPoint getNextRelationPoint(){
		RelationPoint rp = null;
		RelationPointContainer rpc = getRelation().getRelationPointContainer();
		if (rpc.isFirst(this)){
			rp = rpc.getBehind(this);
		} else if (rpc.isLast(this)) {
			rp = rpc.getBefore(this);
		} else {
			LOGGER.error(this + ".getNextRelationPoint(): Fehler.");
		}
		return rp;
	}

	/**
	 * Steps away from this anchor one point at a time until it reaches a visible point or
	 * getBehind/getBefore returns null. The direction is fixed by whether this anchor is first or
	 * last, not by the moving point. With points A (first), P1 hidden, P2 visible, it skips P1 and
	 * returns P2.
	 */
	public RelationPoint getNextVisibleRelationPoint() {
		RelationPoint rp = this;
		RelationPointContainer rpc = getRelation().getRelationPointContainer();
		RelationPoint nextRP = this;
		boolean go = true;
		while (go) {
			if (rpc.isFirst(this)){
				nextRP = rpc.getBehind(nextRP);
			} else if (rpc.isLast(this)) {
				nextRP = rpc.getBefore(nextRP);
			} else {
				LOGGER.error(this + ".getNextVisibleRelationPoint(): Fehler.");
			}
			// Test, if rp is null -> return this.
			if (nextRP == null) {
				go = false;
			} else {
				if (nextRP.isVisible()){
					rp = nextRP;
					go = false;
				}
			}
		}
		// If the walk ran off the list, rp still holds this anchor. So the result is null when the
		// anchor is hidden, and the anchor itself when it is visible.
		if (!rp.isVisible()) {
			rp = null;
		}
		return rp;
	}

	/**
	 * Seen from an anchor point, the visible point "before" it is its visible neighbour on the
	 * relation, whichever end it is.
	 */
	@Override
	public RelationPoint getVisibleRelationPointBefore() {
		return getNextVisibleRelationPoint();
	}

	public boolean isSpecified() {
		return this.specified;
	}
	
	/**
	 * Answered by the relation, so both ends of a relation return the same value.
	 */
	public boolean sameVisibleParent(){
		return getRelation().sameVisibleParent();
	}

	public void setHead(boolean head) {
		this.head = head;
	}

	/**
	 * With debug logging on, each call is logged with a new exception that is never thrown, so the
	 * log shows the caller's stack trace.
	 */
	public void setSpecified(boolean specified) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("setSpecified(). value="+specified, new Exception());
		}
		this.specified = specified;
	}

	/**
	 * The anchor angle and space live in the presentation, while setAngle and getAngle use the
	 * inner mouse hole. These casts hold only while the constructor's PresentationOfAnchorPoint
	 * and InnerMouseholeOfAnchorpoint are in place. Any other type set later makes them throw
	 * ClassCastException.
	 */
	public void setAnchorAngle(double angle){
		((PresentationOfAnchorPoint)getPresentation()).setAnchorAngle(angle);
	}
	
	public void setAngle(double angle){
		((InnerMouseholeOfAnchorpoint)getInnerMousehole()).setAngle(angle);
	}
	
	public double getAnchorSpace(){
		return ((PresentationOfAnchorPoint)getPresentation()).getAnchorSpace();
	}
	
	public void setAnchorSpace(double anchorSpace){
		((PresentationOfAnchorPoint)getPresentation()).setAnchorSpace(anchorSpace);
	}

	public double getAnchorAngle(){
		return ((PresentationOfAnchorPoint)getPresentation()).getAnchorAngle();
	}
	

	
	public double getAngle(){
		return ((InnerMouseholeOfAnchorpoint)getInnerMousehole()).getAngle();
	}
	
	/**
	 * Comes from the relation, so both anchors return the relation's common list.
	 */
	public HidestepList getCommonHsl(){
		return getRelation().getCommonHsl();
	}

	/**
	 * Throws NullPointerException if the backsnap component has been set to null. Callers can
	 * check hasBacksnapComponentOfAnchorPoint first.
	 */
	public Element getVisibleParent() {
		return getBacksnapComponentOfAnchorPoint().getVisibleParent();
	}
	
	public BacksnapComponentOfAnchorPoint getBacksnapComponentOfAnchorPoint() {
		return backsnapComponentOfAnchorPoint;
	}
	
	public boolean hasBacksnapComponentOfAnchorPoint() {
		return getBacksnapComponentOfAnchorPoint() != null;
	}
	
	public void setBacksnapComponentOfAnchorPoint(
			BacksnapComponentOfAnchorPoint backsnapComponentOfAnchorPoint) {
		this.backsnapComponentOfAnchorPoint = backsnapComponentOfAnchorPoint;
	}

	public boolean useParentPosition() {
		return (getBacksnapComponentOfAnchorPoint().useParentPosition());
	}
	
	/**
	 * The on-parent position and its x and y parts are stored only in the presentation; these
	 * accessors forward to it.
	 */
	public Point2D.Double getPositionOnParent(){
		return ((PresentationOfAnchorPoint)getPresentation()).getPositionOnParent();
	}
	
	public double getXOnParent(){
		return ((PresentationOfAnchorPoint)getPresentation()).getXOnParent();
	}
	
	public double getYOnParent(){
		return ((PresentationOfAnchorPoint)getPresentation()).getYOnParent();
	}
	
	public void setPositionOnParent						(Point2D.Double postition){
		((PresentationOfAnchorPoint)getPresentation()).setPositionOnParent(postition);
		
	}
	public void setXOnParent					(double xOnParent){
		((PresentationOfAnchorPoint)getPresentation()).setXOnParent(xOnParent);
		
	}
	public void setYOnParent					(double yOnParent){
		((PresentationOfAnchorPoint)getPresentation()).setYOnParent(yOnParent);
	}


	/**
	 * The recalculation is a separate call from getRealRelativeXOnParent and
	 * getRealRelativeYOnParent, which only forward to the presentation.
	 */
	public void calcRealRelativeXOnParentCoordinate() {
		((PresentationOfAnchorPoint)getPresentation()).calcRealRelativeXOnParentCoordinate();
	}
	
	public void calcRealRelativeYOnParentCoordinate() {
		((PresentationOfAnchorPoint)getPresentation()).calcRealRelativeYOnParentCoordinate();
	}

	public double getRealRelativeXOnParent() {
		
		return (((PresentationOfAnchorPoint)getPresentation()).getRealRelativeXOnParent());
	}
	


	public double getRealRelativeYOnParent() {
		
		return (((PresentationOfAnchorPoint)getPresentation()).getRealRelativeYOnParent());
	}

}

package seeme.model.structure;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.Bollard;
import seeme.commons.geo.GraphicUtilities;
import seeme.commons.model.IRelation;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.backsnap.BacksnapComponentOfRelation;
import seeme.model.structure.embedable.EmbedableComponentOfRelation;
import seeme.model.structure.geometric.GeometricRectangle;
import seeme.model.structure.geometric.GeometricRelation;
import seeme.model.structure.hideable.HideableComponentOfRelation;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.PresentationOfRelation;
import seeme.model.structure.utils.builder.IElementBuilder;
import seeme.model.structure.utils.builder.IRelationBuilder;

/**
 * A relation runs from anchor point 1 through waypoints to anchor point 2; the container holds
 * them in that order.
 */
public class Relation extends Element implements IRelation {

	private static final long serialVersionUID = 1216035364486361312L;
	private static final Logger LOGGER = Logger.getLogger(Relation.class);
	
    private static final double VERSION = 1.2;
    private double serialVersion = VERSION;
	
	@Deprecated
	private Object symbolicSpec;
	
	private SubstitutionRelation substitutionRelation;

	private RelationPointContainer relationPointContainer;

	private BacksnapComponentOfRelation backsnapComponentOfRelation;
	
	protected Relation(Model aModel, String aType) {
		super(aModel);
		/*
		 * The components are created individually by the builder registered for the type.
		 */
		IElementBuilder builder = getBuilder(aType);
		setAlignmentComponent(builder.createAlignable(this));
		setEmbedableComponent(builder.createEmbedable(this));
		setPresentation(builder.createPresentation(this));
		setAttributeComponent(new AttributeComponent(this));
		// Relations are never anchorable.
		setAnchorableComponent(null);
		setDeleteableComponent(builder.createDeleteable(this));
		setGeometricComponent(builder.createGeometric(this));
		setHideableComponent(builder.createHideable(this));
		setAlwaysHideWithParent(false);
		setPositionable(builder.createPositionable(this));
		setSnapshotComponent(builder.createSnapshotable(this));
		setBacksnapComponentOfRelation(((IRelationBuilder) builder).createBacksnapComponentOfRelation(this));
		setType(aType);
        setCopyComponent(builder.createCopyComponent(this));
        // A new relation starts on the canvas connector.
        embed(aModel.getCanvasConnector());
        setSnapshotBase();
		setInnerMousehole(new InnerMousehole(this));

		// Both anchor points start on the canvas connector; by default only anchor point 2 draws a
		// head.
		AnchorPoint ap1 = new AnchorPoint(aModel.getCanvasConnector(), this);
		AnchorPoint ap2 = new AnchorPoint(aModel.getCanvasConnector(), this);
		relationPointContainer = new RelationPointContainer(ap1, ap2);
		getAnchorPoint1().setHead(false);
		getAnchorPoint2().setHead(true);

		// Creates the specificator as a special child.
		new Specificator(this);
	}
	
	public IRelationBuilder getBuilder() {
		return getBuilder(getType());
	}
	
	public IRelationBuilder getBuilder(String aType) {
    	return (IRelationBuilder) ModelContextFactory.getContext().getElementBuilders().get(aType);
	}

    /**
     * Convenience methods for relation factory generation.
     */
    public static Relation createStandardRelation(Model aModel) {
		return new Relation(aModel, "STANDARDRELATION");
	}

	public static Relation createInheritanceRelation(Model aModel) {
		return new Relation(aModel, "INHERITANCERELATION");
	}
	
	public static Relation createAggregationRelation(Model aModel) {
		return new Relation(aModel, "AGGREGATIONRELATION");
	}

	public static Relation createBidirectionStandardRelation(Model m) {
		Relation relation = new Relation(m, "STANDARDRELATION");
		relation.getAnchorPoint1().setHead(true);
		relation.getAnchorPoint2().setHead(true);
		return relation;
	}

	public static Relation createNodirectionStandardRelation(Model m) {
		Relation relation = new Relation(m, "STANDARDRELATION");
		relation.getAnchorPoint1().setHead(false);
		relation.getAnchorPoint2().setHead(false);
		return relation;
	}

	/**
	 * Create a standard meta relation (____( )____)
	 */
    public static Relation createMetaRelation(Model aModel) {
        return new Relation(aModel, "METARELATION");
    }

	@Override
	public void delete() {
		// The relation is deleted before its anchor points, waypoints and specificator.
		super.delete();
		getAnchorPoint1().delete();
		getAnchorPoint2().delete();
		// Each point is deleted on its own before the container is emptied.
		Iterator<RelationPoint> e = getRelationPointContainer().getAll().iterator();
		while (e.hasNext()) {
			e.next().delete();
		}
		getRelationPointContainer().deleteAll();
		getSpecificator().delete();
	}

	/**
	 * Liefert den ersten Ankerpunkt einer Relation
	 * 
	 * @return ersten Ankerpunkt
	 */
	public AnchorPoint getAnchorPoint1() {
		if (getRelationPointContainer() != null) {
			return getRelationPointContainer().getFirst();
		}
		return null;
	}

	/**
	 * Liefert den zweiten Ankerpunkt einer Relation
	 * 
	 * @return zweiten Ankerpunkt
	 */
	public AnchorPoint getAnchorPoint2() {
		if (getRelationPointContainer() != null) {
			return getRelationPointContainer().getLast();
		}
		return null;
	}

	/**
	 * Prueft ob ein gegebener AnchorPoint Bestandteil des Ankerpunktecontainers ist.
	 * 
	 * @return wahr, wenn dieser AnchorPoint Bestandteil des Ankerpunktecontainers ist
	 */
	public boolean isAnyAnchorPoint(AnchorPoint anchorPoint) {
		return getAnchorPoint1() == anchorPoint
				|| getAnchorPoint2() == anchorPoint;
	}

	/**
	 * Liefert den Waypoint an einer bestimmten Position.
	 * 
	 * @param pos
	 *            Position des WayPoints
	 * @return den WayPoint an der gegebenen Position
	 */
	public RelationPoint getWayPointAt(int pos) {
		if (getRelationPointContainer() != null) {
			return getRelationPointContainer().getAt(pos);
		}
		return null;
	}

	/**
	 * Liefert den anderen AnchorPoint einer Gegebenen AnchorPoints
	 * 
	 * @param a
	 *            gegebener AnchorPoint
	 * @return anderer AnchorPoint
	 */
	public AnchorPoint getOtherAnchorPoint(AnchorPoint a) {
		AnchorPoint ret;
		if (a.equals(getAnchorPoint1())) {
			ret = getAnchorPoint2();
		} else if (a.equals(getAnchorPoint2())) {
			ret = getAnchorPoint1();
		} else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Relation#getOtherAnchorPoint mit einem fremden AP aufgerufen. Strange.", new Exception("nur ein CallStack. alles OK."));
			}
			ret = null;
		}
		return ret;
	}

	public RelationPointContainer getRelationPointContainer() {
		return relationPointContainer;
	}

	public double getSerialVersion() {
		return serialVersion;
	}

	/**
	 * Liefert den Verbindungspunktspezifikator einer Relation
	 * 
	 * @return Spezifikator
	 */
	public Specificator getSpecificator() {
		// Never returns null: a missing specificator is logged and recreated, so hasSpecificator
		// is always true.
		Specificator specificator = null;
		List<Element> sc = getSpecialChilds("SPECIFIER");
		if (!sc.isEmpty()) {
			specificator = (Specificator) sc.get(0);
		}
		if (specificator == null) {
			LOGGER.error("Die Relation " + this + " besitzt keinen Spezifikator. Neuer Spezifikator wird erzeugt.");
			specificator = new Specificator(this);
		}
		return specificator;
	}

	/**
	 * Liefert den Modifier einer Relation, falls vorhanden
	 * 
	 * @return Modifier einer Relation
	 */
	public Modifier getModifier() {
		return (Modifier) getSpecialChild("RELATIONMODIFIER");
	}

	/**
	 * Liefert einen Vektor aller Rlationspoints einer Relation
	 * 
	 * @return Vektor aller Rlationspoints
	 */
	public Vector<RelationPoint> getRelationPoints() {
		return getRelationPointContainer().getAll();
	}

	public List<WayPoint> getWayPoints() {
		return getRelationPointContainer().getWayPoints();
	}

	/**
	 * Prueft ob im Kind-container eine Instanz die Specification-Klasse
	 * vorhanden ist.
	 * 
	 * @return true, falls eine solche Implementierung enthalten ist
	 */
	public boolean hasSpecificator() {
		return getSpecificator() != null;
	}

	/**
	 * Prueft ob im Kind-container eine Instanz die RelationModifier-Klasse
	 * vorhanden ist.
	 * 
	 * @return true, falls eine solche Implementierung enthalten ist
	 */
	public boolean hasModifier() {
		return getModifier() != null;
	}
	
	/**
	 * Fuegt einen Waypoint an das Ende einer Relation an.
	 * 
	 * @param p
	 *            Position an dem der Waypoint erzeugt werden soll
	 */
	public void addWayPoint(Point2D.Double p) {
		WayPoint wp = new WayPoint(getModel().getCanvasConnector(), this);
		wp.setPosition(p.getX(), p.getY());
		RelationPointContainer rpc = getRelationPointContainer();
		// Appended just before anchor point 2, so anchor points stay first and last.
		rpc.insertBefore(rpc.getLast(), wp);
		wp.embedIfPossible();
	}

	/**
	 * Entfernt den letzten Waypoint einer Relation und zurueckgibt den
	 * vorletzten
	 * 
	 * @return WayPoint
	 */
	public RelationPoint removeLastWayPoint() {
		RelationPointContainer rpc = getRelationPointContainer();
		// With only the two anchor points there is nothing to remove; the point before the last is
		// returned anyway.
		if (rpc.getNumberOfRelationPoints() > 2) {
			rpc.deleteBefore(rpc.getLast());
		}
		return rpc.getBefore(rpc.getLast());
	}

	/**
	 * Fuegt einen WayPoint an einer bestimmten Position in einer Relation ein,
	 * parallel dazu werden eventuelle Positionsveraenderungen samt
	 * Positionsberechnung an Elemente, die ElementOnRelation implementieren
	 * (z.B. Modifikator) durchgefuehrt.
	 * 
	 * @param target
	 *            Position des einzufuegenden Waypoints
	 * @return den eingefuegten WayPoint
	 */
	public WayPoint insertWayPointAt(Point2D.Double target) {
		RelationPointContainer rpc = getRelationPointContainer();
		boolean wayPointAdded = false;
		WayPoint wp = new WayPoint(getModel().getCanvasConnector(), this);
		wp.setPosition(target.getX(), target.getY());
		wp.embedIfPossible();
		// Searches segment i to i+1 for one near the target within the border thickness; the first
		// match wins.
		for (int i = 0; i < rpc.getNumberOfRelationPoints() - 1; i++) {
			RelationPoint p1 = rpc.getAt(i);
			RelationPoint p2 = rpc.getAt(i + 1);
			Line2D.Double testLine = new Line2D.Double(p1.getX(), p1.getY(), p2
					.getX(), p2.getY());
			if (GraphicUtilities.pointNearWay(target, testLine,
					GeometricRectangle.BORDER_THICKNESS)) {
				double distX = p2.getX() - p1.getX();
				double distY = p2.getY() - p1.getY();

				// The distance is taken from the start of the segment to the new waypoint, for
				// modifiers on that segment.
				distX = wp.getX() - p1.getX();
				distY = wp.getY() - p1.getY();
				double wpdist = Math.sqrt((distX * distX + distY * distY));
				rpc.insertAt(wp, i + 1);
				wayPointAdded = true;
				Iterator<Element> childs = getChilds().iterator();
				while (childs.hasNext()) {
					Element child = childs.next();
					// Other children on the relation are told of insertion at i+1; the modifier
					// gets segment index i and the distance instead.
					if (child instanceof ElementOnRelation) {
						((ElementOnRelation) child).wayPointAddedNotification(i + 1);
					}
					if (ElementTypes.isModifier(child)) {
						Modifier m = (Modifier) child;
						m.wayPointAddedNotification(i, wpdist);
					}
				}
				break;
			}
		}
		// If no segment is near, the waypoint goes just before anchor point 2.
		if (!wayPointAdded) {
			rpc.insertBefore(rpc.getLast(), wp);
		}
		return wp;
	}

	/**
	 * Finds the segment of this relation nearest to p. Returns {index of the segment's first
	 * point, position on the segment from 0 (first point) to 1 (second point), distance}, or null
	 * if the relation has fewer than two points.
	 */
	double[] getNearestSegmentPosition(Point2D p) {
		RelationPointContainer rpc = getRelationPointContainer();
		if (rpc == null || rpc.getNumberOfRelationPoints() < 2) {
			return null;
		}
		double[] best = null;
		for (int i = 0; i < rpc.getNumberOfRelationPoints() - 1; i++) {
			RelationPoint p1 = rpc.getAt(i);
			RelationPoint p2 = rpc.getAt(i + 1);
			double dx = p2.getX() - p1.getX();
			double dy = p2.getY() - p1.getY();
			double len2 = dx * dx + dy * dy;
			double lambda = len2 == 0 ? 0 : ((p.getX() - p1.getX()) * dx + (p.getY() - p1.getY()) * dy) / len2;
			lambda = Math.max(0, Math.min(1, lambda));
			double dist = p.distance(p1.getX() + lambda * dx, p1.getY() + lambda * dy);
			if (best == null || dist < best[2]) {
				best = new double[] { i, lambda, dist };
			}
		}
		return best;
	}

	/**
	 * The point at the given position (0 to 1) of the segment that starts at the point with the
	 * given index; null if there is no such segment.
	 */
	Point2D.Double getPointOnSegment(int index, double lambda) {
		RelationPointContainer rpc = getRelationPointContainer();
		if (rpc == null || index < 0 || index >= rpc.getNumberOfRelationPoints() - 1) {
			return null;
		}
		RelationPoint p1 = rpc.getAt(index);
		RelationPoint p2 = rpc.getAt(index + 1);
		return new Point2D.Double(p1.getX() + lambda * (p2.getX() - p1.getX()),
				p1.getY() + lambda * (p2.getY() - p1.getY()));
	}

	/**
	 * IsReflexive result no matter if used by '_____)' or by '(_____)' or by
	 * '(_____(' as long as its a closed circle.
	 */
	public boolean isReflexive() {
		// True when both anchor points sit on the same parent.
		return getAnchorPoint1().getParent() == getAnchorPoint2()
				.getParent();
	}

	public RelationPoint getRelationPointBefore(RelationPoint rp) {
		return getRelationPointContainer().getBefore(rp);
	}

	/**
	 * Entfernt einen WayPoint einer Relation.
	 * 
	 * @param wayPoint
	 *            zu entfernender Waypoint
	 */
	public void removeWayPoint(WayPoint wayPoint) {
		getRelationPointContainer().removeWayPoint(wayPoint);
	}

	public SubstitutionRelation getSubstitutionRelation() {
		return substitutionRelation;
	}

	public void setSubstitutionRelation(SubstitutionRelation substitutionRelation) {
		this.substitutionRelation = substitutionRelation;
	}

	public boolean hasSubstitutionRelation() {
		return this.substitutionRelation != null;
	}

	/**
	 * Erzeugt ein Intersectionpoint, auf dem das Applet eine Relationskomponente erzeugen kann.
	 * @param 	element	Element oder Relation, bezgl. dem der Schnittpunkt errechnet werden soll
	 * @param 	ap
	 */
	public IntersectionPoint getIntersection(Element element, AnchorPoint ap) {
		return getGeometricComponent().getIntersection(element, ap);
	}
	
	@Override
	public GeometricRelation getGeometricComponent() {
		return (GeometricRelation) super.getGeometricComponent();
	}
	
	/**
	 * Ordnet zu, wo die Innengrenze eines Intersectionpoints liegt
	 * @param p	WpPointer
	 * @return	Kleines Bollard mit Index und lambda, die die Relation als Segement zugeordnet sind.
	 * Das Bollard enthält noch keine Abstandsinfos.
	 */
	public Bollard getRelationBollard(Point2D.Double p) {
		return getGeometricComponent().getRelationBollard(p);
	}
	/**
	 * 
	 * @param p WpPointer
	 * @param tolerance
	 * @return	Kleines Bollard mit Index und lambda
	 * Das Bollard enthält noch keine Abstandsinfos.
	 */
	public Bollard getRelationBollard(Point2D.Double p, int tolerance) {
		return getGeometricComponent().getRelationBollard(p, tolerance);
	}

	public void saveWaypointPositions() {
		((PresentationOfRelation)getPresentation()).saveWaypointPositions();
	}

	public void restoreWaypointPositions() {
		((PresentationOfRelation)getPresentation()).restoreWaypointPositions();
	}
	public void embed() {
	    // Embedding only happens while automatic embedding changes are allowed.
	    if ( embeddingsCanChangeAutomatically ) {    	
	        ((EmbedableComponentOfRelation)getEmbedableComponent()).embed();
	    }
	}

	/**
	 * Der Hintergrund ist gefüllt. Ein Strich von Mitte zu Mitte zeigt den Kontakt, der sich bei loslassen ergeben wird.
	 * Er gehört zu beiden Kreisen.
	 * @param t
	 * @param g
     * @param useOtherColor is used to show that we are about to insert a wayPoint to the relation at the posistion of the connect mouse cursor.
	 */
	public void drawScheme(Transformation t, Graphics2D g, boolean useOtherColor) {
		getGeometricComponent().drawScheme(t, g, useOtherColor);
	}
	
	/**
	 * Maximalrahmen wird gezeichnet, wenn man einen freien beliebigen Waypoint entfernt
	 * @param t
	 * @param g
	 */
	public void drawSchemeForRemovedWaypoint(Transformation t, Graphics2D g) {
		getGeometricComponent().drawSchemeForRemovedWaypoint(t, g);
	}
	
	public HidestepList getCommonHsl() {
		return getHideableComponentOfRelation().getCommonHsl();
	}
	
	public HideableComponentOfRelation getHideableComponentOfRelation() {
		return (HideableComponentOfRelation) getHideableComponent();
	}

	public void setCommonHsl(HidestepList commonHsl) {
		getHideableComponentOfRelation().setCommonHsl(commonHsl);
	}
	
	public void setBacksnapComponentOfRelation(BacksnapComponentOfRelation backsnapComponentOfRelation) {
		this.backsnapComponentOfRelation = backsnapComponentOfRelation;
	}
	
	public BacksnapComponentOfRelation getBacksnapComponentOfRelation() {
		return backsnapComponentOfRelation;
	}
	
	public boolean hasBacksnapComponentOfRelation() {
		return getBacksnapComponentOfRelation() != null;
	}
	
	public boolean sameVisibleParent() {
		// False when there is no backsnap component.
		if (getBacksnapComponentOfRelation() != null) {
			return getBacksnapComponentOfRelation().sameVisibleParent();
		}
		return false;
	}
	
	/**
	 * ONLY USE FOR DESERIALIZATION!
	 */
	public void setRelationPointContainer(RelationPointContainer rpc) {
		this.relationPointContainer = rpc;
	}
	
	/*
	 * Relationen aus Versionen vor 1.0 verlieren ihre Anchorable-Komponente.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
	    ois.defaultReadObject();
	    if ((getSerialVersion() < 1.0) && hasAnchorableComponent()) {
	    	setAnchorableComponent(null);
	    }
	    serialVersion = VERSION;
	}
	
	@Override
	public String print() {
		String s = "";
		if (getAnchorPoint1() != null) {
			if (getAnchorPoint1().getParent() != null) 
				s = s + getAnchorPoint1().getParent().print();
			else
				s = s + "no parent ";
		} else
			s = s + "no AnchorPoint ";
		
		s = s + "->";
		
		if (getAnchorPoint2() != null) {
			if (getAnchorPoint2().getParent() != null) 
				s = s + getAnchorPoint2().getParent().print();
			else
				s = s + "no parent ";
		} else
			s = s + "no AnchorPoint ";
		
		return s + ":"+super.print();
	}
}

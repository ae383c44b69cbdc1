/*
 * Builds a relation of a chosen kind between two parent elements and fixes both of its ends and
 * its intermediate waypoints. The constructor stores the type key, the end offsets relative to
 * each parent and a flat waypoint list, and it picks a localized description from the same type
 * key. execute creates the relation through the matching Relation factory, places the start
 * anchor, adds the waypoints and then places the end anchor, because the end alignment reads the
 * relation point that follows it. replay looks up both parents by ID in the current model before
 * executing and restores the previous references afterwards.
 */
package seeme.controller.message;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.geo.AnchorPoint2D;
import seeme.model.structure.BasicElement;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.model.structure.Specificator;
import seeme.model.structure.identifiable.Identifiable;

/**
 *Create-Message for creating a new relation
 *
 */
public class CreateBasicRelationMessage extends Message implements IElementCreationMessage{
	/**
	 * UID for serialization
	 */
	private static final long serialVersionUID = -7133529489868365912L;

	private static final Logger LOGGER = Logger.getLogger(CreateBasicRelationMessage.class);
	
	/**
	 * The type is compared as a string; the two direction keys and the four named relation keys
	 * are the only values with both a matching factory and a matching description.
	 */
	private String type;
    
    @Deprecated    
    private String BIDIRECTIONAL="BIDIRECTIONAL";
        
    @Deprecated
    private String UNDIRECTIONAL="UNDIRECTIONAL";
	
    private String TYPE_BIDIRECTIONAL="BIDIRECTIONAL"; 
    private String TYPE_UNDIRECTIONAL="UNDIRECTIONAL"; 
	    

    /**
     * Anchor offsets are relative to the position of each parent, except that the end offset is
     * read as absolute when the end parent is a specifier.
     */
    private double ap1relx;
    private double ap1rely;
    private double ap2relx;
    private double ap2rely;
    
    protected Element element = null;
    private Element ap1parentelement;
    private Element ap2parentelement;
   
	@Deprecated
    private int numberWaypoints;
    /**
     * Flat list of waypoint coordinates, read in order as x then y pairs.
     */
    private Vector<Number> waypointpositions;
    
	@Deprecated
    private Vector<?> usedRemoteIDs;
  
   
  
   
    
    public CreateBasicRelationMessage(String type, Element ap1parentelement, Element ap2parentelement, double ap1relx, double ap1rely, double ap2relx, double ap2rely, List<? extends Number> newwppos) {
  
        this.type=type;
        
      
        this.ap1relx=ap1relx;
        this.ap1rely=ap1rely;
        this.ap2relx=ap2relx;
        this.ap2rely=ap2rely;
        this.ap1parentelement=ap1parentelement;
        this.ap2parentelement=ap2parentelement;
       
        // Copies the caller's list so later changes to it don't alter the geometry used by execute
        // or replay.
        waypointpositions=new Vector<Number>(newwppos);
        // Any type outside the six known keys gets a description looked up under newUnknownType
        // followed by the key.
        if (type.equals(TYPE_BIDIRECTIONAL)) setDescription(getResourceGrabber().getText("newBiDiRel"));
        else if (type.equals(TYPE_UNDIRECTIONAL)) setDescription(getResourceGrabber().getText("newUndRel"));
        else if (type.equals("STANDARDRELATION")) setDescription(getResourceGrabber().getText("newRelation"));
        else if (type.equals("INHERITANCERELATION")) setDescription(getResourceGrabber().getText("newTransmission"));
        else if (type.equals("AGGREGATIONRELATION")) setDescription(getResourceGrabber().getText("newAggregation"));
        else if (type.equals("METARELATION")) setDescription(getResourceGrabber().getText("newMetarelation"));
        else setDescription(getResourceGrabber().getText("newUnknownType"+type));
       
    }
    public boolean execute() {
       
        if (type.equals(TYPE_BIDIRECTIONAL)) element=Relation.createBidirectionStandardRelation(model);
        else if (type.equals(TYPE_UNDIRECTIONAL)) element=Relation.createNodirectionStandardRelation(model);
        else if (type.equals("STANDARDRELATION")) element=Relation.createStandardRelation(model);
        else if (type.equals("INHERITANCERELATION")) element=Relation.createInheritanceRelation(model);
        else if (type.equals("AGGREGATIONRELATION")) element=Relation.createAggregationRelation( model);
        else if (type.equals("METARELATION")) element=Relation.createMetaRelation( model);
        else {
        	LOGGER.warn("Relationstyp:"+type+" nicht erkannt");
        }
   
        	
        // Each factory branch yields a Relation, so the rest of execute works through the Relation
        // API.
        Relation newRelation = (Relation) element;
      
        
        // Turns the stored offset into absolute coordinates; for a parent at (100, 50) and an
        // offset of (10, 5), the start lands at (110, 55).
        double ap1x=ap1parentelement.getX()+ap1relx;
        double ap1y=ap1parentelement.getY()+ap1rely;
        
        newRelation.getAnchorPoint1().setX(ap1x);
        newRelation.getAnchorPoint1().setY(ap1y);
         
        
        Point2D.Double p=new Point2D.Double(ap1x,ap1y);
        
        // Canvas-connector, specifier and connector parents keep the raw absolute point, and the
        // anchor is marked unspecified, with no snapping or embedding.
        if (ElementTypes.isCanvasConnector(ap1parentelement) || ElementTypes.isSpecifier(ap1parentelement) || ElementTypes.isConnector(ap1parentelement)) {
        	newRelation.getAnchorPoint1().setX(p.getX());
        	newRelation.getAnchorPoint1().setY(p.getY());
        	newRelation.getAnchorPoint1().setSpecified(false);
        }
        
      //Who is the first parent compartment?        
          else {
              // Other parents snap the point to their own anchor position; the anchor counts as
              // specified only when the point hits the parent's border, and only then does it get
              // an alignment side.
              AnchorPoint2D startAnchorPoint = ap1parentelement.getAnchorPoint(p);        
              newRelation.getAnchorPoint1().setAnchorAngle(ap1parentelement.getAnchorAngle(p));
              newRelation.getAnchorPoint1().setX(startAnchorPoint.getX());
              newRelation.getAnchorPoint1().setY(startAnchorPoint.getY());
              newRelation.getAnchorPoint1().setSpecified(ap1parentelement.isBorderHit(p));
              // Embedding uses the snapped coordinates rather than the raw point, which binds the
              // anchor to this parent.
              newRelation.getAnchorPoint1().embed(ap1parentelement,startAnchorPoint.getX(),startAnchorPoint.getY());
              if (newRelation.getAnchorPoint1().isSpecified()) {
              	newRelation.getAnchorPoint1().setAlignment(ap1parentelement.whichAlignmentSide(newRelation.getAnchorPoint1().getPosition()));
              }
          }
       
       // Each loop pass consumes two values, so positions [40, 60, 80, 60] add the waypoints (40,
       // 60) and then (80, 60).
       Iterator<Number> wpposenum=waypointpositions.iterator();
       while (wpposenum.hasNext()){
          
          double wpx=wpposenum.next().doubleValue();
          double wpy=wpposenum.next().doubleValue();
           p=new Point2D.Double(wpx,wpy);
          newRelation.addWayPoint(p);
       }
        
 

       
        double ap2x;
        double ap2y;
        
        // For a specifier end the stored values are used unchanged as absolute coordinates; for
        // other parents they are added to the parent's position.
        if (ElementTypes.isSpecifier(ap2parentelement))  {
        	ap2x=ap2relx;
        	ap2y=ap2rely;
        }
        else {
        	ap2x=ap2parentelement.getX()+ap2relx;
        	ap2y=ap2parentelement.getY()+ap2rely;
        }
        
        newRelation.getAnchorPoint2().setX(ap2x);
        newRelation.getAnchorPoint2().setY(ap2y);
        p=new Point2D.Double(ap2x,ap2y);
        newRelation.addWayPoint(p);
        newRelation.removeLastWayPoint();
        
        //Wer ist der sekundäre Eltern-Compartment ?
        if (ElementTypes.isSpecifier(ap2parentelement))  {
          
        	Specificator specificator = (Specificator)ap2parentelement;
      	  // The anchor is embedded at the specifier's current position first; only then is the
      	  // specifier moved to the end point and its base point recomputed.
      	  newRelation.getAnchorPoint2().embed(specificator,specificator.getX(),specificator.getY());
		  specificator.setX(ap2x);
		  specificator.setY(ap2y);
        	specificator.calcBasePointPosition();
        }
        else {
        	 // A null anchor point leaves the end at the raw point, with no embedding and no
        	 // alignment.
        	 AnchorPoint2D endAnchorPoint = ap2parentelement.getAnchorPoint(p);
          if (endAnchorPoint!=null) {
          	newRelation.getAnchorPoint2().setAnchorAngle(ap2parentelement.getAnchorAngle(p));
          	newRelation.getAnchorPoint2().setX(endAnchorPoint.getX());
          	newRelation.getAnchorPoint2().setY(endAnchorPoint.getY());
          	newRelation.getAnchorPoint2().setSpecified(ap2parentelement.isBorderHit(p));
          	newRelation.getAnchorPoint2().embed(ap2parentelement,endAnchorPoint.getX(),endAnchorPoint.getY());
          	if (newRelation.getAnchorPoint2().isSpecified()) {
          		newRelation.getAnchorPoint2().setAlignment(ap2parentelement.whichAlignmentSide(newRelation.getAnchorPoint2().getPosition()));
          	}
          	else {
          		// An end that is not on the border takes its side from where the line from the end
          		// point toward the next relation point cuts the parent.
          		newRelation.getAnchorPoint2().setAlignment(ap2parentelement.whichAlignmentSideCut(p,newRelation.getAnchorPoint2().getNextRelationPoint().getPosition()));
          	}
          	// An unspecified start anchor gets its alignment only now, once the waypoints and the
          	// end are placed, from the end point and the relation point at index 2.
          	if (!newRelation.getAnchorPoint1().isSpecified()) {
          		newRelation.getAnchorPoint1().setAlignment(newRelation.getAnchorPoint1().getParent().whichAlignmentSideCut(p,newRelation.getRelationPointContainer().getAt(2).getPosition()));
          	}
          }
		
	    }
        
        // For basic-element and canvas-connector parents, each anchor's coordinates relative to
        // its parent are recomputed from its final position, the end anchor first.
        if (  (ap2parentelement instanceof BasicElement) ||  (ap2parentelement instanceof CanvasConnector)     ) {
            newRelation.getAnchorPoint2().calcRealRelativeXOnParentCoordinate();
            newRelation.getAnchorPoint2().calcRealRelativeYOnParentCoordinate(); 
        }
     
        
        if (  (ap1parentelement instanceof BasicElement) || (ap1parentelement instanceof CanvasConnector)     ) {
            newRelation.getAnchorPoint1().calcRealRelativeXOnParentCoordinate();
            newRelation.getAnchorPoint1().calcRealRelativeYOnParentCoordinate(); 
        }
        
        return true;
        
    }

    public String getType() {
    	return type;
    }



    public Element getCreatedElement() {
        return element;
    }
    
    /**
     * Adopts an existing relation and derives the type from its heads: heads at both ends make it
     * bidirectional, heads at neither end make it undirectional, and a mixed pair keeps the
     * current type. The description is then rebuilt from that type.
     */
    public void setElement(Element element) {
    	this.element=element;
    	if (((Relation)element).getAnchorPoint1().isHead() && ((Relation)element).getAnchorPoint2().isHead()) type=TYPE_BIDIRECTIONAL;
    	if (!((Relation)element).getAnchorPoint1().isHead() && !((Relation)element).getAnchorPoint2().isHead()) type=TYPE_UNDIRECTIONAL;
    	if (type.equals(TYPE_BIDIRECTIONAL)) setDescription(getResourceGrabber().getText("newBiDiRel"));
        else if (type.equals(TYPE_UNDIRECTIONAL)) setDescription(getResourceGrabber().getText("newUndRel"));
        else if (type.equals("STANDARDRELATION")) setDescription(getResourceGrabber().getText("newRelation"));
        else if (type.equals("INHERITANCERELATION")) setDescription(getResourceGrabber().getText("newTransmission"));
        else if (type.equals("AGGREGATIONRELATION")) setDescription(getResourceGrabber().getText("newAggregation"));
        else if (type.equals("METARELATION")) setDescription(getResourceGrabber().getText("newMetarelation"));
        else setDescription(getResourceGrabber().getText("newUnknownType"+type));
    }

    public void replay() {
        Element oelement = element;
        Element oap1parentelement = ap1parentelement;
        Element oap2parentelement = ap2parentelement;
        // Parents are looked up by ID so that execute attaches to the instances now in the model;
        // afterwards the original element and parent references are restored, which leaves the
        // message unchanged.
        Long id = ((Identifiable) ap1parentelement).getID();
        ap1parentelement = (Element) model.getIdentifiable(id);
        id = ((Identifiable) ap2parentelement).getID();
        ap2parentelement = (Element) model.getIdentifiable(id);
        execute();
        element = oelement;
        ap1parentelement = oap1parentelement;
        ap2parentelement = oap2parentelement;
        
    }

    public void markEffectedElementsAsNormal() {
        element.setTransparent(false);
        // Specifier parents are made non-transparent along with the relation; other parents are
        // left as they are.
        if (ElementTypes.isSpecifier(ap1parentelement)) ap1parentelement.setTransparent(false);
        if (ElementTypes.isSpecifier(ap2parentelement)) ap2parentelement.setTransparent(false);
    }
}

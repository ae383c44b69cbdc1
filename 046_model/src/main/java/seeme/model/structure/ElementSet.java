/*
 * Wraps an array of element type names and answers exact-match membership queries through
 * contains. The static getElementSet(String) picks a parent-type table by testing the type against
 * ElementTypes predicates in a fixed order, and the other factories return sets for fixed purposes
 * such as hide tracking, model bounds, alignment, copying, deleting and undo. Every factory stores
 * a reference to one of the static arrays rather than a copy, so all sets built from the same
 * table share it. Because elements is transient, a deserialized set has null elements and contains
 * answers false for every type.
 */
package seeme.model.structure;

import java.io.Serializable;

import org.apache.log4j.Logger;

import seeme.commons.model.IElement;

public class ElementSet implements Serializable {
	private static final long serialVersionUID = 2396169679755164044L;
	/**
	 * Used only by getElementSet to report a type that none of its checks accepts.
	 */
	private static final Logger LOGGER=Logger.getLogger(ElementSet.class);

	/**
	 * Null stands for an empty set, which makes contains return false. Otherwise this points at
	 * one of the shared static tables below, so writing into it would change every set built from
	 * that table.
	 */
	protected transient String[] elements;// TODO warum transient?
	
	/**
	 * Backs getElementSet_BasicElements. Unlike BASICELEMENT_PARENTS it lists BASICMODIFIER and
	 * SCRIBBLECONTAINER but not SUPERMODIFIER.
	 */
	protected static final String[] BASICELEMENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",	
		"BASICMODIFIER",
		"SCRIBBLECONTAINER"
	};
	/**
	 * Returned both by getElementSet for basic element types and directly by
	 * getElementSet_ParentsOfBasicElement.
	 */
	protected static final String[] BASICELEMENT_PARENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",		
		"SUPERMODIFIER",
		"BASICMODIFIER"
	};
	protected static final String[] SCRIBBLECONTAINER_PARENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",		
		"SUPERMODIFIER",
		"BASICMODIFIER"
	};
	/**
	 * An entity on a relation accepts only STANDARDRELATION as its parent, not the other relation
	 * kinds.
	 */
	protected static final String[] ENTITYONRELATION_PARENTS={
		"STANDARDRELATION"
	};
	protected static final String[] RELATION_PARENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",		
		"SUPERMODIFIER",
		"BASICMODIFIER"
	};
	/**
	 * Specifiers and relation modifiers share the same three relation kinds as parents.
	 */
	protected static final String[] SPECIFIER_PARENTS={
		"STANDARDRELATION",
		"INHERITANCERELATION",
		"AGGREGATIONRELATION"
	};
	protected static final String[] RELATIONMODIFIER_PARENTS={
		"STANDARDRELATION",
		"INHERITANCERELATION",
		"AGGREGATIONRELATION"
	};
	protected static final String[] ELEMENTMODIFIER_PARENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT"
	};
	/**
	 * SUPERMODIFIER lists itself, so super modifiers can be nested inside one another.
	 */
	protected static final String[] SUPERMODIFIER_PARENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",
		"SUPERMODIFIER"
	};
	/**
	 * A sub modifier can only sit inside a SUPERMODIFIER.
	 */
	protected static final String[] SUBMODIFIER_PARENTS={
		"SUPERMODIFIER"
	};
	/**
	 * Empty but not null, so contains returns false for every parent type asked about.
	 */
	protected static final String[] BASICMODIFIER_PARENTS={
	};
	
	/**
	 * Backs getElementSet_Undo.
	 */
	protected static final String[] UNDO={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",		
		"ANDCONNECTOR",
		"ORCONNECTOR",
		"EXORCONNECTOR",
		"EMPTYCONNECTOR",
		"OPTIONALCONNECTOR",
		"SYNCCONNECTOR",
		"STANDARDRELATION",
		"ANCHORPOINT",
		"WAYPOINT",
		"SUBSTITUTERELATION"
	};
	/**
	 * The only parent table that includes CANVASCONNECTOR. getWayPointParents also hands out this
	 * array itself.
	 */
	protected static final String[] WAYPOINT_PARENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",		
		"SUPERMODIFIER",
		"BASICMODIFIER",
		"CANVASCONNECTOR"
	};
	protected static final String[] ANCHORPOINT_PARENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",		
		"ANDCONNECTOR",
		"ORCONNECTOR",
		"EXORCONNECTOR",
		"EMPTYCONNECTOR",
		"OPTIONALCONNECTOR",
		"SYNCCONNECTOR",		
		"SUPERMODIFIER",
		"BASICMODIFIER",
		"SPECIFIER"
	};	
	protected static final String[] SEGMENTLINE_PARENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",		
		"BASICMODIFIER"
	};
	protected static final String[] VERTICAL_SEGMENTLINE_PARENTS={
		"ELEMENTMODIFIER",
		"RELATIONMODIFIER",
		"BASICMODIFIER"
	};
	protected static final String[] CONNECTOR_PARENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",		
		"SUPERMODIFIER",
		"BASICMODIFIER"
	};	
	/**
	 * The only parent tables that list SEGMENTLINE are this one and VAGUENESSMOUSEHOLE_PARENTS.
	 */
	protected static final String[] INNERMOUSEHOLE_PARENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",
		"ENTITY_ON_RELATION",
		"ANDCONNECTOR",
		"ORCONNECTOR",
		"EXORCONNECTOR",
		"EMPTYCONNECTOR",
		"OPTIONALCONNECTOR",
		"SYNCCONNECTOR",	
		"SUPERMODIFIER",
		"SPECIFIER",
		"SEGMENTLINE",
		"SCRIBBLECONTAINER"
	};
	/**
	 * Backs getCommentParents, as long as ElementTypes.isCommentType accepts "COMMENT" and no
	 * earlier check in getElementSet does.
	 */
	protected static final String[] COMMENT_PARENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",
		"ENTITY_ON_RELATION",
		"ANDCONNECTOR",
		"ORCONNECTOR",
		"EXORCONNECTOR",
		"EMPTYCONNECTOR",
		"OPTIONALCONNECTOR",
		"SYNCCONNECTOR",	
		"SUPERMODIFIER",
		"SCRIBBLECONTAINER",
		"STANDARDRELATION",
		"METARELATION",
		"INHERITANCERELATION",
		"AGGREGATIONRELATION",
		"SUBSTITUTERELATION",
		"DOUBLERELATION"
	};
	/**
	 * The single parent listed is this type's own name.
	 */
	protected static final String[] INNERMOUSEHOLEOFANCHORPOINT_PARENTS={
		"INNERMOUSEHOLEOFANCHORPOINT"
	};
	protected static final String[] OUTERMOUSEHOLE_PARENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",
		"ENTITY_ON_RELATION",
		"SUPERMODIFIER",
		"SCRIBBLECONTAINER"
	};	
	/**
	 * The only parent table that lists SUBMODIFIER and STANDARDMODIFIER.
	 */
	protected static final String[] VAGUENESSMOUSEHOLE_PARENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",
		"ENTITY_ON_RELATION",
		"SUPERMODIFIER",
		"SEGMENTLINE",
		"SUBMODIFIER",
		"STANDARDMODIFIER",
		"BASICMODIFIER"
	};	
	protected static final String[] TEXTCONTAINER_PARENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",
		"ENTITY_ON_RELATION",
		"SUPERMODIFIER"
	};	
	/**
	 * Differs from HIDEABLE_ELEMENTS by also listing the four mousehole kinds.
	 */
	protected static final String[] HIDETRACKER_ELEMENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",
		"ENTITY_ON_RELATION",
		"SUPERMODIFIER",
		"ELEMENTMODIFIER",
		"RELATIONMODIFIER",
		"ANDCONNECTOR",
		"ORCONNECTOR",
		"EXORCONNECTOR",
		"EMPTYCONNECTOR",
		"OPTIONALCONNECTOR",
		"SYNCCONNECTOR",	
		"STANDARDRELATION",
		"METARELATION",
		"INHERITANCERELATION",
		"AGGREGATIONRELATION",
		"SUBSTITUTERELATION",
		"DOUBLERELATION",
		"INNERMOUSEHOLE",
		"OUTERMOUSEHOLE",
		"INNERMOUSEHOLEOFANCHORPOINT",
		"INNERMOUSEHOLEOFSPECIFICATOR",
		"TEXTCONTAINER",
		"BASICMODIFIER",
		"SCRIBBLECONTAINER"
	};
	protected static final String[] HIDEABLE_ELEMENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",
		"ENTITY_ON_RELATION",
		"SUPERMODIFIER",
		"ANDCONNECTOR",
		"ORCONNECTOR",
		"EXORCONNECTOR",
		"EMPTYCONNECTOR",
		"OPTIONALCONNECTOR",
		"SYNCCONNECTOR",	
		"STANDARDRELATION",
		"METARELATION",
		"INHERITANCERELATION",
		"AGGREGATIONRELATION",
		"SUBSTITUTERELATION",
		"DOUBLERELATION",
		"TEXTCONTAINER",
		"BASICMODIFIER",
		"RELATIONMODIFIER",
		"ELEMENTMODIFIER",
		"SCRIBBLECONTAINER"
	};
	protected static final String[] SHOWELEMENTSOFHIDESTEPFILTERS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",
		"BASICMODIFIER",
		"ENTITY_ON_RELATION",
		"SUPERMODIFIER",
		"ANDCONNECTOR",
		"ORCONNECTOR",
		"EXORCONNECTOR",
		"EMPTYCONNECTOR",
		"OPTIONALCONNECTOR",
		"SYNCCONNECTOR",	
		"STANDARDRELATION",
		"METARELATION",
		"INHERITANCERELATION",
		"AGGREGATIONRELATION",
		"SUBSTITUTERELATION",
		"DOUBLERELATION",
		"TEXTCONTAINER",
		"SCRIBBLECONTAINER"
	};	
	/**
	 * Backs getElementSet_ModelBounds. It is the widest table here and includes anchor points,
	 * waypoints, comments, cardinality containers and PREVIEWCONTAINER.
	 */
	protected static final String[] MODELBOUNDSELEMENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"ENTITY_ON_RELATION",
		"METABASICELEMENT",
		"SUPERMODIFIER",
		"ANDCONNECTOR",
		"ORCONNECTOR",
		"EXORCONNECTOR",
		"EMPTYCONNECTOR",
		"OPTIONALCONNECTOR",
		"SYNCCONNECTOR",	
		"STANDARDRELATION",
		"INHERITANCERELATION",
		"AGGREGATIONRELATION",
		"SUBSTITUTERELATION",
		"ANCHORPOINT",
		"WAYPOINT",
		"COMMENT",
		"DOUBLERELATION",
		"TEXTCONTAINER",
		"INNERMOUSEHOLEOFANCHORPOINT",		
		"CARDINALITYCONTAINEROFELEMENT",
		"CARDINALITYCONTAINEROFRELATION",
		"BASICMODIFIER",
		"RELATIONMODIFIER",
		"ELEMENTMODIFIER",
		"SCRIBBLECONTAINER",
		"PREVIEWCONTAINER"
	};

	protected static final String[] ALIGNMENTPOSSIBLEELEMENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",
		"SUPERMODIFIER",
		"ANDCONNECTOR",
		"ORCONNECTOR",
		"EXORCONNECTOR",
		"EMPTYCONNECTOR",
		"OPTIONALCONNECTOR",
		"SYNCCONNECTOR",	
		"WAYPOINT",
		"COMMENT",
		"TEXTCONTAINER",
		"SEGMENTLINE",
		"BASICMODIFIER",
		"VERTICALSEGMENTLINE",
		"SCRIBBLECONTAINER"		
	};
	/**
	 * Unlike the other tables, this one is handed out as a raw array by
	 * getElementSet_SelectableElements instead of being wrapped in an ElementSet.
	 */
	protected static final String[] SELECTABLEELEMENTS={
		"ACTIVITY",
		"ENTITY",
		"ROLE",
		"METABASICELEMENT",
		"SUPERMODIFIER",
		"ANDCONNECTOR",
		"ORCONNECTOR",
		"EXORCONNECTOR",
		"EMPTYCONNECTOR",
		"OPTIONALCONNECTOR",
		"SYNCCONNECTOR",	
		"STANDARDRELATION",
		"INHERITANCERELATION",
		"AGGREGATIONRELATION",
		"SUBSTITUTERELATION",
		"DOUBLERELATION",
		"SCRIBBLECONTAINER",
		"TEXTCONTAINER",
		"COMMENT"
	};	
	/**
	 * Structural helper types such as anchor points, waypoints, mouseholes, segment lines and
	 * specifiers, grouped for getElementSet_NotAloneCopyable.
	 */
	protected static final String[] NOTALONECOPYABLELEMENTS={
		"ANCHORPOINT",
		"WAYPOINT",
		"INNERMOUSEHOLE",
		"OUTERMOUSEHOLE",
		"INNERMOUSEHOLEOFANCHORPOINT",
		"INNERMOUSEHOLEOFSPECIFICATOR",
		"SEGMENTLINE",
		"SPECIFIER"
	};	
	/**
	 * Backs getElementSet_FilterForDelete. It is a subset of NOTALONECOPYABLELEMENTS without
	 * WAYPOINT and SEGMENTLINE.
	 */
	protected static final String[] FILTERFORDELETE={
		"INNERMOUSEHOLE",
		"OUTERMOUSEHOLE",
		"INNERMOUSEHOLEOFANCHORPOINT",
		"INNERMOUSEHOLEOFSPECIFICATOR",
		"ANCHORPOINT",
		"SPECIFIER"
	};	

	/**
	 * Linear scan using compareTo, so a match must be exact and case-sensitive. For example,
	 * getElementSet_FilterForDelete().contains("SPECIFIER") is true, while contains("specifier")
	 * is false. A null set or a null query always yields false.
	 */
	public boolean contains(String elementType){
		if ((elements!=null) && (elementType!=null)){
			for (String type:elements){
				if (type.compareTo(elementType)==0){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * returns the ElementSet of permitted parent ElementTypes for the passed element
	 * 
	 * @param element IElement
	 * @return ElementSet
	 */
	public static ElementSet getElementSet(IElement element){
		// Dereferences element to read its type, so a null element throws a NullPointerException
		// before the String overload runs.
		return getElementSet(element.getType());
	}
	
	/**
	 * returns the ElementSet of permitted parent ElementTypes for the passed elementType
	 * 
	 * @param elementType String
	 * @return ElementSet
	 */
	public static ElementSet getElementSet(String elementType){
		// The checks run in order and the first one that accepts the type wins. If a type
		// satisfies several predicates, it gets the table of the earliest one, so reordering these
		// branches can change the result.
		ElementSet e=new ElementSet();
		if (elementType==null){
			// A null type gives an empty set rather than an exception.
			e.elements=null;
		}else if (ElementTypes.isBasicElement(elementType)){
			e.elements=BASICELEMENT_PARENTS;
		}else if (ElementTypes.isEntityOnRelation(elementType)){
			e.elements=ENTITYONRELATION_PARENTS;
		}else if (ElementTypes.isRelation(elementType)){
			e.elements=RELATION_PARENTS;
		}else if (ElementTypes.isSpecifier(elementType)){
			e.elements=SPECIFIER_PARENTS;
		}else if (ElementTypes.isRelationModifier(elementType)){
			e.elements=RELATIONMODIFIER_PARENTS;
		}else if (ElementTypes.isElementModifier(elementType)){
			e.elements=ELEMENTMODIFIER_PARENTS;
		}else if (ElementTypes.isSuperModifier(elementType)){
			e.elements=SUPERMODIFIER_PARENTS;
		}else if (ElementTypes.isSubModifier(elementType)){
			e.elements=SUBMODIFIER_PARENTS;
		}else if (ElementTypes.isWayPoint(elementType)){
			e.elements=WAYPOINT_PARENTS;
		}else if (ElementTypes.isAnchorPoint(elementType)){
			e.elements=ANCHORPOINT_PARENTS;
		}else if (ElementTypes.isSegmentLine(elementType)){
			e.elements=SEGMENTLINE_PARENTS;
		}else if (ElementTypes.isConnector(elementType)){
			e.elements=CONNECTOR_PARENTS;
		}else if (ElementTypes.isInnerMousehole(elementType)){
			e.elements=INNERMOUSEHOLE_PARENTS;
		}else if (ElementTypes.isCommentType(elementType)){
			e.elements=COMMENT_PARENTS;
		}else if (ElementTypes.isInnerMouseholeOfAnchorPoint(elementType)){
			e.elements=INNERMOUSEHOLEOFANCHORPOINT_PARENTS;
		}else if (ElementTypes.isOuterMousehole(elementType)){
			e.elements=OUTERMOUSEHOLE_PARENTS;
		}else if (ElementTypes.isTextContainer(elementType)){
			e.elements=TEXTCONTAINER_PARENTS;
		}else if (ElementTypes.isVaguenessMousehole(elementType)){
			e.elements=VAGUENESSMOUSEHOLE_PARENTS;
		} else if (ElementTypes.isBasicModifier(elementType)) {
			e.elements=BASICMODIFIER_PARENTS;
		} else if (ElementTypes.isVerticalSegmentLine(elementType)) {
			e.elements=VERTICAL_SEGMENTLINE_PARENTS;
		} else{
			// An unrecognised type is logged together with a fresh Exception so the stack trace
			// shows the caller. The returned set keeps null elements and contains answers false
			// for everything.
			LOGGER.error("ElementTyp "+elementType+" ist keine (hier bekannte) Konstante!",new Exception());
		}
		return e;
	}
	
	/**
	 * Each factory below builds a new wrapper but shares the static table itself.
	 */
	public static ElementSet getElementSet_hideTrackerElements(){
		ElementSet es=new ElementSet();
		es.elements=HIDETRACKER_ELEMENTS;
		return es;		
	}
	
	public static ElementSet getElementSet_hideableElements(){
		ElementSet es=new ElementSet();
		es.elements=HIDEABLE_ELEMENTS;
		return es;		
	}
	
	public static ElementSet getElementSet_ModelBounds(){
		ElementSet es=new ElementSet();
		es.elements=MODELBOUNDSELEMENTS;
		return es;		
	}
	
	public static ElementSet getElementSet_alignmentPossibleElements(){
		ElementSet es=new ElementSet();
		es.elements=ALIGNMENTPOSSIBLEELEMENTS;
		return es;				
	}
	
	public static ElementSet getElementSet_showElementsOfHidestepsFilter(){
		ElementSet es=new ElementSet();
		es.elements=SHOWELEMENTSOFHIDESTEPFILTERS;
		return es;				
	}
	
	/**
	 * Resolves through the predicate chain, so the result is ANCHORPOINT_PARENTS only if
	 * ElementTypes.isAnchorPoint accepts "ANCHORPOINT" and no earlier check does.
	 */
	public static ElementSet getElementSet_ParentsOfAnchorPoint(){
		return ElementSet.getElementSet("ANCHORPOINT");		
	}
	
	public static ElementSet getElementSet_ParentsOfBasicElement(){
		ElementSet es=new ElementSet();
		es.elements=BASICELEMENT_PARENTS;
		return es;	
	}

	public static ElementSet getElementSet_NotAloneCopyable(){
		ElementSet es=new ElementSet();
		es.elements=NOTALONECOPYABLELEMENTS;
		return es;	
	}
	
	public static ElementSet getElementSet_FilterForDelete(){
		ElementSet es=new ElementSet();
		es.elements=FILTERFORDELETE;
		return es;	
	}

	
	public static ElementSet getElementSet_BasicElements(){
		ElementSet es=new ElementSet();
		es.elements=BASICELEMENTS;
		return es;	
	}

	public static ElementSet getElementSet_Undo(){
		ElementSet es=new ElementSet();
		es.elements=UNDO;
		return es;	
	}
	
	/**
	 * Returns the static array itself, so anything a caller writes into it is seen by every later
	 * call.
	 */
	public static String[] getElementSet_SelectableElements(){
		return SELECTABLEELEMENTS;
	}
	
	public static String[] getWayPointParents(){
		return WAYPOINT_PARENTS;
	}

	/**
	 * Builds the set through the same predicate chain as getElementSet rather than by naming
	 * COMMENT_PARENTS directly.
	 */
	public static ElementSet getCommentParents(){
		return ElementSet.getElementSet("COMMENT");		
	}

}

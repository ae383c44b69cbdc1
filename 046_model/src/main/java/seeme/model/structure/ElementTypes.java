/*
 * Classifies diagram model elements by a type string. Public string constants name each kind.
 * Static predicates either compare a string with one constant or look it up in one of several
 * unmodifiable sets built in static initializers. A second group of overloads takes an IElement,
 * reads getType() and delegates to the string version, returning false when that type is null.
 * Text containers are split further through ITextContainer, by container type (comment, preview)
 * or by specification key.
 */
package seeme.model.structure;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import seeme.commons.model.IElement;
import seeme.commons.model.ITextContainer;

/**
 * All members are static, so callers use the constants and predicates directly without creating an
 * instance.
 */
public class ElementTypes {
	
	//AbstractDevelopmentElements
	public static final String CANVASCONNECTOR = "CANVASCONNECTOR";
	public static final String ELEMENTMODIFIER = "ELEMENTMODIFIER";
	public static final String RELATIONMODIFIER = "RELATIONMODIFIER";
	public static final String SUBMODIFIER = "SUBMODIFIER";
	public static final String SUPERMODIFIER = "SUPERMODIFIER";
	public static final String STANDARDMODIFIER = "STANDARDMODIFIER";
	/**
	 * BASICMODIFIER sits in both BASICELEMENTS and MODIFIERS, so isBasicElement and isModifier
	 * both return true for it.
	 */
	public static final String BASICMODIFIER = "BASICMODIFIER";
	
	//AbstractBasicElements
	public static final String ROLE = "ROLE";
	/**
	 * ENTITY_ON_RELATION below is not added to BASICELEMENTS, so isBasicElement("ENTITY") is true
	 * but isBasicElement("ENTITY_ON_RELATION") is false.
	 */
	public static final String ENTITY = "ENTITY";
	public static final String ACTIVITY = "ACTIVITY";
	public static final String METABASICELEMENT = "METABASICELEMENT";
	public static final String ENTITY_ON_RELATION = "ENTITY_ON_RELATION";

	//AbstractLines
	public static final String SEGMENTLINE = "SEGMENTLINE";
	/**
	 * Neither segment line type is placed in any of the lookup sets; they are matched only by
	 * their own predicates.
	 */
	public static final String VERTICALSEGMENTLINE = "VERTICALSEGMENTLINE";

	//AbstractRelations
	public static final String STANDARDRELATION = "STANDARDRELATION";
	public static final String INHERITANCERELATION = "INHERITANCERELATION";
	public static final String AGGREGATIONRELATION = "AGGREGATIONRELATION";
	public static final String SUBSTITUTERELATION = "SUBSTITUTERELATION";
	public static final String METARELATION = "METARELATION";
	
	/**
	 * This value is not put into RELATIONS and has no predicate, so isRelation returns false for
	 * it.
	 */
	@Deprecated
	public static final String NONBREAKABLERELATION = "NONBREAKABLERELATION";

	//AbstractConnector
	public static final String DOUBLERELATION = "DOUBLERELATION";
	/**
	 * ANDCONNECTOR through SYNCCONNECTOR make up CONNECTORS; DOUBLERELATION above is in neither
	 * CONNECTORS nor RELATIONS, so isConnector and isRelation are both false for it.
	 */
	public static final String ANDCONNECTOR = "ANDCONNECTOR";
	public static final String ORCONNECTOR = "ORCONNECTOR";
	/**
	 * The stored value differs from the constant name, so an element typed with the literal
	 * "XORCONNECTOR" would not match isXorConnector or isConnector; always use the constant.
	 */
	public static final String XORCONNECTOR = "EXORCONNECTOR"; 
	public static final String EMPTYCONNECTOR = "EMPTYCONNECTOR"; 
	public static final String OPTIONALCONNECTOR = "OPTIONALCONNECTOR";
	public static final String SYNCCONNECTOR = "SYNCCONNECTOR";
	
	//Mouseholes
	public static final String OUTERMOUSEHOLE = "OUTERMOUSEHOLE";	
	public static final String INNERMOUSEHOLE = "INNERMOUSEHOLE";
	public static final String INNERMOUSEHOLEOFANCHORPOINT = "INNERMOUSEHOLEOFANCHORPOINT";	
	/**
	 * VAGUENESSMOUSEHOLE is in MOUSEHOLES but not in NAVIGATIONMOUSEHOLES, while the two
	 * INNERMOUSEHOLEOF types are navigation mouseholes but not in MOUSEHOLES.
	 */
	public static final String VAGUENESSMOUSEHOLE = "VAGUENESSMOUSEHOLE";
	public static final String INNERMOUSEHOLEOFSPECIFICATOR = "INNERMOUSEHOLEOFSPECIFICATOR";
	
	//ITextContainers
	public static final String TEXTCONTAINER = "TEXTCONTAINER"; 
		/**
		 * Although indented under TEXTCONTAINER, isTextContainer matches only the exact
		 * TEXTCONTAINER string; SCRIBBLECONTAINER is instead a basic element.
		 */
		public static final String SCRIBBLECONTAINER = "SCRIBBLECONTAINER";
		public static final String CARDINALITYCONTAINEROFRELATION = "CARDINALITYCONTAINEROFRELATION"; //not part of BASICELEMENTS
		public static final String CARDINALITYCONTAINEROFELEMENT = "CARDINALITYCONTAINEROFELEMENT"; //not part of BASICELEMENTS
		/**
		 * COMMENT and PREVIEWCONTAINER are compared with an ITextContainer's container type in
		 * isComment and isPreviewContainer, not with getType().
		 */
		public static final String COMMENT = "COMMENT"; 
		public static final String PREVIEWCONTAINER = "PREVIEWCONTAINER"; 
			public static final String SPECIFIER = "SPECIFIER";
	
	//AbstractRelationPoints
	public static final String ANCHORPOINT = "ANCHORPOINT"; 
	public static final String WAYPOINT = "WAYPOINT";
	
	//METACONSTANTS
	private static final Collection<String> BASICELEMENTS;
		static {
			// A TreeSet with natural String ordering decides membership by compareTo, so
			// contains(null) on these sets throws NullPointerException rather than returning
			// false.
			Set<String> m = new TreeSet<String>();
			
			m.add(ROLE);
			m.add(METABASICELEMENT);
			m.add(ENTITY);
			m.add(ACTIVITY);
			m.add(SCRIBBLECONTAINER);
			m.add(BASICMODIFIER);	
			
			// Only the unmodifiable view is kept; the local TreeSet is not reachable elsewhere, so
			// the membership list cannot change after class initialization.
			BASICELEMENTS = Collections.unmodifiableSet(m);
		}
		
	/**
	 * String predicates like this call equals on the argument, so a null elemtype throws
	 * NullPointerException; the IElement overloads guard against that.
	 */
	public static boolean isCanvasConnector(final String elemtype) {
		return elemtype.equals(CANVASCONNECTOR);
	}
	
	public static boolean isSuperModifier(final String elemtype) {
		return elemtype.equals(SUPERMODIFIER);
	}
	
	public static boolean isBasicModifier(final String elemtype) {
		return elemtype.equals(BASICMODIFIER);
	}
	
	public static boolean isSubModifier(final String elemtype) {
		return elemtype.equals(SUBMODIFIER);
	}
	
	public static boolean isRelationModifier(final String elemtype) {
		return elemtype.equals(RELATIONMODIFIER);
	}
	
	public static boolean isElementModifier(final String elemtype) {
		return elemtype.equals(ELEMENTMODIFIER);
	}
	
	public static boolean isRole(final String elemtype) {
		return elemtype.equals(ROLE);
	}
	
	public static boolean isActivity(final String elemtype) {
		return elemtype.equals(ACTIVITY);
	}
	
	public static boolean isEntity(final String elemtype) {
		return elemtype.equals(ENTITY);	
	}
	
	public static boolean isScribbleContainer(final String elemtype) {
		return elemtype.equals(SCRIBBLECONTAINER);
	}
	
	public static boolean isMetaBasicElement(final String elemtype) {
		return elemtype.equals(METABASICELEMENT);
	}
	
	public static boolean isEntityOnRelation(final String elemtype) {
		return elemtype.equals(ENTITY_ON_RELATION);	
	}
	
	public static boolean isAndConnector(final String elemtype) {
		return elemtype.equals(ANDCONNECTOR);
	}
	
	public static boolean isOrConnector(final String elemtype) {
		return elemtype.equals(ORCONNECTOR);
	}
	
	public static boolean isXorConnector(final String elemtype) {
		return elemtype.equals(XORCONNECTOR);
	}

	public static boolean isEmptyConnector(final String elemtype) {
		return elemtype.equals(EMPTYCONNECTOR);
	}


	public static boolean isOptionalConnector(final String elemtype) {
		return elemtype.equals(OPTIONALCONNECTOR);
	}
	
	public static boolean isSyncConnector(final String elemtype) {
		return elemtype.equals(SYNCCONNECTOR);
	}

	public static boolean isStandardRelation(final String elemtype) {
		return elemtype.equals(STANDARDRELATION);
	}
	
	public static boolean isInheritanceRelation(final String elemtype) {
		return elemtype.equals(INHERITANCERELATION);
	}
	
	public static boolean isAggregationRelation(final String elemtype) {
		return elemtype.equals(AGGREGATIONRELATION);
	}

	public static boolean isMetaRelation(final String elemtype) {
		return elemtype.equals(METARELATION);
	}
	
	public static boolean isSubstitutionRelation(final String elemtype) {
		return elemtype.equals(SUBSTITUTERELATION);
	}

	/**
	 * The element itself must be non-null; a null getType() yields false without calling the
	 * string version.
	 */
	public static boolean isSubstitutionRelation(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isSubstitutionRelation(element.getType());
		return erg;
	}
	
	public static boolean isOuterMousehole(final String elemtype) {
		return elemtype.equals(OUTERMOUSEHOLE);
	}
	
	public static boolean isInnerMousehole(final String elemtype) {
		return elemtype.equals(INNERMOUSEHOLE);
	}
	
	public static boolean isInnerMouseholeOfAnchorPoint(final String elemtype) {
		return elemtype.equals(INNERMOUSEHOLEOFANCHORPOINT);
	}
	
	public static boolean isInnerMouseholeOfSpecificator(final String elemtype) {
		return elemtype.equals(INNERMOUSEHOLEOFSPECIFICATOR);
	}
	
	/**
	 * Matches three of the five mousehole types: VAGUENESSMOUSEHOLE and
	 * INNERMOUSEHOLEOFSPECIFICATOR return false here, even though the latter counts as a
	 * navigation mousehole.
	 */
	public static boolean isHideShowClickable(final String elemtype) {
		return elemtype.equals(OUTERMOUSEHOLE) || elemtype.equals(INNERMOUSEHOLE) || elemtype.equals(INNERMOUSEHOLEOFANCHORPOINT);
	}
	
	public static boolean isVaguenessMousehole(final String elemtype) {
		return elemtype.equals(VAGUENESSMOUSEHOLE);
	}

	/**
	 * The only exact-match string predicate that accepts null, returning false instead of
	 * throwing.
	 */
	public static boolean isTextContainer(final String elemtype) {
		if (elemtype==null)
			return false;
		return elemtype.equals(TEXTCONTAINER); 
	}

	public static boolean isCardinalityContainerOfRelation(final String elemtype) {
		return elemtype.equals(CARDINALITYCONTAINEROFRELATION); 
	}

	public static boolean isCardinalityContainerOfElement(final String elemtype) {
		return elemtype.equals(CARDINALITYCONTAINEROFELEMENT); 
	}
	
	public static boolean isSpecifier(final String elemtype) {
		return elemtype.equals(SPECIFIER);
	}
	
	public static boolean isAnchorPoint(final String elemtype) {
		return elemtype.equals(ANCHORPOINT);
	}
	
	public static boolean isWayPoint(final String elemtype) {
		return elemtype.equals(WAYPOINT);
	}
	
	public static boolean isSegmentLine(final String elemtype) {
		return elemtype.equals(SEGMENTLINE);	
	}
	
	public static boolean isVerticalSegmentLine(final String elemtype) {
		return elemtype.equals(VERTICALSEGMENTLINE);
	}
	
	/**
	 * The lookup goes through the TreeSet, so a null elemtype throws NullPointerException; for
	 * example, "ROLE" gives true, while "CARDINALITYCONTAINEROFELEMENT" gives false.
	 */
	public static boolean isBasicElement(final String elemtype) {
		return BASICELEMENTS.contains(elemtype);
	}
	

	/**
	 * Holds the five relation types; DOUBLERELATION and the deprecated NONBREAKABLERELATION are
	 * left out.
	 */
	private static final Collection<String> RELATIONS;
		static {
			Set<String> m = new TreeSet<String>();
			
			m.add(STANDARDRELATION);
			m.add(INHERITANCERELATION);
			m.add(AGGREGATIONRELATION);
			m.add(SUBSTITUTERELATION);
			m.add(METARELATION);
			
			RELATIONS = Collections.unmodifiableSet(m);
		}
	
	/**
	 * Returns true for any of the five RELATIONS entries, e.g. "METARELATION", and false for
	 * connectors and relation points.
	 */
	public static boolean isRelation(final String elemtype) {
		return RELATIONS.contains(elemtype);
	}

	/**
	 * Holds the six connector types; note that XORCONNECTOR contributes the value "EXORCONNECTOR".
	 */
	private static final Collection<String> CONNECTORS;
		static {
			Set<String> m = new TreeSet<String>();
			
			m.add(ANDCONNECTOR);
			m.add(ORCONNECTOR);
			m.add(XORCONNECTOR);
			m.add(EMPTYCONNECTOR);
			m.add(OPTIONALCONNECTOR);
			m.add(SYNCCONNECTOR);
			
			CONNECTORS = Collections.unmodifiableSet(m);		
		}
	
	public static boolean isConnector(final String elemtype) {
		return CONNECTORS.contains(elemtype);
	}

	/**
	 * Holds outer, inner and vagueness mouseholes only; the anchor point and specificator inner
	 * mouseholes are absent.
	 */
	private static final Collection<String> MOUSEHOLES;
		static {
			Set<String> m = new TreeSet<String>();
			m.add(OUTERMOUSEHOLE);
			m.add(INNERMOUSEHOLE);
			m.add(VAGUENESSMOUSEHOLE);
			
			MOUSEHOLES = Collections.unmodifiableSet(m);
		}
	
	public static boolean isMousehole(final String elemtype) {
		return MOUSEHOLES.contains(elemtype);
	}

	/**
	 * Overlaps MOUSEHOLES in OUTERMOUSEHOLE and INNERMOUSEHOLE; swaps VAGUENESSMOUSEHOLE for the
	 * two INNERMOUSEHOLEOF types.
	 */
	private static final Collection<String> NAVIGATIONMOUSEHOLES;
		static {
			Set<String> m = new TreeSet<String>();
			m.add(INNERMOUSEHOLE);
			m.add(INNERMOUSEHOLEOFANCHORPOINT);
			m.add(INNERMOUSEHOLEOFSPECIFICATOR);
			m.add(OUTERMOUSEHOLE);
			
			NAVIGATIONMOUSEHOLES = Collections.unmodifiableSet(m);	
		}
	
	/**
	 * For example, "INNERMOUSEHOLEOFSPECIFICATOR" is true here but false for isMousehole and
	 * isHideShowClickable.
	 */
	public static boolean isNavigationMousehole(final String elemtype) {
		return NAVIGATIONMOUSEHOLES.contains(elemtype);
	}

		/**
		 * Anchor points and waypoints are the only relation point types.
		 */
		private static final Collection<String> RELATIONPOINTS;
		static {
			Set<String> m = new TreeSet<String>();
			
			m.add(ANCHORPOINT);
			m.add(WAYPOINT);
			
			RELATIONPOINTS = Collections.unmodifiableSet(m);
		}
	
	public static boolean isRelationPoint(final String elemtype) {
		return RELATIONPOINTS.contains(elemtype);
	}
	
	/**
	 * CANVASCONNECTOR and STANDARDMODIFIER are not members, so isModifier is false for them.
	 */
	private static final Collection<String> MODIFIERS;
		static {
			Set<String> m = new TreeSet<String>();
			
			m.add(SUBMODIFIER);
			m.add(ELEMENTMODIFIER);
			m.add(SUPERMODIFIER);
			m.add(RELATIONMODIFIER);
			m.add(BASICMODIFIER);
			
			MODIFIERS = Collections.unmodifiableSet(m);
		}
	
	public static boolean isModifier(final String elemtype) {
		return MODIFIERS.contains(elemtype);		
	}


	//-------------------------------------- IElement variants -----------------------------------------

	public static boolean isCanvasConnector(final IElement element) {
		// Each IElement overload starts from false so a null type never reaches the string
		// predicate's equals; the element argument must not be null.
		boolean erg = false;
		if(element.getType() != null) erg = isCanvasConnector(element.getType());
		return erg;
	}
	
	public static boolean isSuperModifier(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isSuperModifier(element.getType());
		return erg;
	}
	
	public static boolean isBasicModifier(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isBasicModifier(element.getType());
		return erg;
	}
	
	public static boolean isElementModifier(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isElementModifier(element.getType());
		return erg;
	}
	
	public static boolean isRelationModifier(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isRelationModifier(element.getType());
		return erg;
	}
	
	public static boolean isSubModifier(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isSubModifier(element.getType());
		return erg;
	}

	public static boolean isRole(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isRole(element.getType());
		return erg;
	}
	
	public static boolean isActivity(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isActivity(element.getType());
		return erg;
	}
	
	public static boolean isEntity(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isEntity(element.getType());
		return erg;
	}
	
	public static boolean isMetaBasicElement(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isMetaBasicElement(element.getType());
		return erg;
	}
	
	public static boolean isScribbleContainer(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isScribbleContainer(element.getType());
		return erg;
	}
	
	

	/**
	 * ENTITY_ON_RELATION has its own check because isBasicElement does not cover it.
	 */
	public static boolean isEntityOnRelation(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isEntityOnRelation(element.getType());
		return erg;
	}
	
	public static boolean isAndConnector(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isAndConnector(element.getType());
		return erg;
	}
	
	public static boolean isOrConnector(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isOrConnector(element.getType());
		return erg;
	}
	
	/**
	 * Matches only elements whose type is the "EXORCONNECTOR" value held in XORCONNECTOR.
	 */
	public static boolean isXorConnector(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isXorConnector(element.getType());
		return erg;
	}

	public static boolean isEmptyConnector(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isEmptyConnector(element.getType());
		return erg;
	}

	public static boolean isOptionalConnector(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isOptionalConnector(element.getType());
		return erg;
	}

	public static boolean isSyncConnector(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isSyncConnector(element.getType());
		return erg;
	}

	public static boolean isStandardRelation(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isStandardRelation(element.getType());
		return erg;
	}
	
	public static boolean isInheritanceRelation(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isInheritanceRelation(element.getType());
		return erg;
	}
	
	public static boolean isAggregationRelation(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isAggregationRelation(element.getType());
		return erg;
	}
	
	public static boolean isMetaRelation(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isMetaRelation(element.getType());
		return erg;
	}

	public static boolean isOuterMousehole(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isOuterMousehole(element.getType());
		return erg;
	}
	
	public static boolean isInnerMousehole(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isInnerMousehole(element.getType());
		return erg;
	}
	
	public static boolean isInnerMouseholeOfAnchorPoint(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isInnerMouseholeOfAnchorPoint(element.getType());
		return erg;
	}

	public static boolean isInnerMouseholeOfSpecificator(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isInnerMouseholeOfSpecificator(element.getType());
		return erg;
	}
	
	/**
	 * Vagueness mouseholes are not navigation mouseholes, so isNavigationMousehole(element)
	 * returns false for these elements.
	 */
	public static boolean isVaguenessMousehole(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isVaguenessMousehole(element.getType());
		return erg;
	}

	/**
	 * The null guard here duplicates the one inside the string version; both return false for a
	 * null type.
	 */
	public static boolean isTextContainer(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isTextContainer(element.getType());
		return erg; 
	}

	public static boolean isCardinalityContainerOfRelation(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isCardinalityContainerOfRelation(element.getType());
		return erg; 
	}
	
	public static boolean isCardinalityContainerOfElement(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isCardinalityContainerOfElement(element.getType());
		return erg; 
	}
	
	/**
	 * The cast to ITextContainer runs only after isTextContainer passes because && short-circuits.
	 * The constant is the receiver of equals, so a null container type gives false.
	 */
	public static boolean isComment(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) 
			erg = isTextContainer(element) && ElementTypes.COMMENT.equals(((ITextContainer) element).getContainerType()); 
		return erg;
	}
	
	/**
	 * Same shape as isComment but tests the PREVIEWCONTAINER container type; a text container is
	 * at most one of the two, since the container type is a single string.
	 */
	public static boolean isPreviewContainer(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) 
			erg = isTextContainer(element) && ElementTypes.PREVIEWCONTAINER.equals(((ITextContainer) element).getContainerType()); 
		return erg;
	}
	
	/**
	 * Uses the specification key, not the container type, and compares with the literal
	 * "FREETEXT", which has no constant in this class.
	 */
	public static boolean isFreeText(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isTextContainer(element) && "FREETEXT".equals(((ITextContainer) element).getSpecificationKey());
		return erg;
	}

	/**
	 * Compares a container type string (not an element type) and is null-safe because the literal
	 * is the receiver; for example, isCommentType(null) is false.
	 */
	public static boolean isCommentType(final String type) {
		final boolean erg;
		erg = "COMMENT".equals(type);
		return erg;
	}
	
	/**
	 * Counterpart of isCommentType for the preview container type, with the same null-safe literal
	 * comparison.
	 */
	public static boolean isPreviewContainerType(final String type) {
		final boolean erg;
		erg = "PREVIEWCONTAINER".equals(type);
		return erg;
	}

	public static boolean isSpecifier(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isSpecifier(element.getType());
		return erg;
	}
	
	public static boolean isAnchorPoint(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isAnchorPoint(element.getType());
		return erg;
	}
	
	public static boolean isWayPoint(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isWayPoint(element.getType());
		return erg;
	}
	
	public static boolean isSegmentLine(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isSegmentLine(element.getType());
		return erg;
	}
	
	/**
	 * Delegates to the set lookup only for a non-null type, which avoids the TreeSet
	 * NullPointerException.
	 */
	public static boolean isBasicElement(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isBasicElement(element.getType());
		return erg;
	}

	public static boolean isVerticalSegmentLine(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isVerticalSegmentLine(element.getType());
		return erg;
	}
	
	/**
	 * True for the five RELATIONS types only.
	 */
	public static boolean isRelation(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isRelation(element.getType());
		return erg;
	}
	
	public static boolean isConnector(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isConnector(element.getType());
		return erg;
	}
	
	public static boolean isMousehole(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isMousehole(element.getType());
		return erg;
	}

	/**
	 * Uses the navigation set, so elements typed INNERMOUSEHOLEOFANCHORPOINT or
	 * INNERMOUSEHOLEOFSPECIFICATOR count here but not in isMousehole.
	 */
	public static boolean isNavigationMousehole(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isNavigationMousehole(element.getType());
		return erg;
	}

	public static boolean isRelationPoint(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isRelationPoint(element.getType());
		return erg;
	}
	
	/**
	 * BASICMODIFIER elements satisfy this and isBasicElement at once, so callers that branch on
	 * both should decide which check comes first.
	 */
	public static boolean isModifier(final IElement element) {
		boolean erg = false;
		if(element.getType() != null) erg = isModifier(element.getType());
		return erg;
	}
	
}

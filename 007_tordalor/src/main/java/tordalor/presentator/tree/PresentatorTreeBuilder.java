/*
 * Converts a seeme Model into a PresentatorTree in fixed phases, keeping all state in the passed
 * tree. The first phase creates one tree node per model element of a recognised type, each keyed
 * by a PID that PIDCalculator packs from the model ID, a numeric type code and, where set, the
 * embed level. Later phases look model elements up again from these PIDs, and tree nodes up by
 * model ID, to fill in modifier, child, neighbour and parent links. Relations become atomic paths
 * (types 50-52) or, when an end lies on a connector, sub paths (70-72). A final depth-first search
 * chains sub paths through connectors into composite paths (type 60, retyped 61/62 when their sub
 * paths match), which are registered at their end elements.
 */
package tordalor.presentator.tree;

import java.util.ArrayList;
import java.util.Iterator;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.attributeable.AttributeComposite;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.attributeable.StandardSpecification;

import tordalor.presentator.utils.PIDCalculator;

/**
 * This class creates a PresentatorTree from a seeme model.
 */

public class PresentatorTreeBuilder {

	/**
	 * Starts the generation of the PTree.
	 * first: elements (canvas connectors, basic elements, connectors, modifiers, entities on relation)
	 * then: modifier, child and neighbour entries
	 * then: atomic paths and sub paths
	 * then: parent entries
	 * last: paths built from sub paths
	 *   
	 * @param pt is the PresentatorTree Object that will be generated
	 * @param model is the model object from which the PresentatorTree will be generated
	 * @return the PresentatorTree
	 */
	public static PresentatorTree buildTree(PresentatorTree pt, Model model) {
		// Must run first: every later phase finds nodes through getPTreeElementBySID and
		// dereferences the result, so a model element without a node here makes those lookups
		// fail.
		createElements(pt, model);
		createModifierEntries(pt, model);
		createChildEntries(pt, model);
		createNeighbourEntries(pt, model);
		// Paths and sub paths must exist before the next two phases.
		// createParentEntriesEntOnRelAndRelMod reads their modifier and entity-on-relation fields,
		// and createPathsWithSubPaths walks the sub paths.
		createAtomicPaths(pt, model);
		createParentEntries(pt, model);
		createParentEntriesEntOnRelAndRelMod(pt);
		createPathsWithSubPaths(pt);
		return pt;
	}
		
	/**
	 * Linear scan over all model elements, comparing each ID with the model ID unpacked from the
	 * PID. Returns null when nothing matches. Callers use the result directly, so they only pass
	 * PIDs of nodes built from model elements.
	 */
	private static Element getSeeMeElementByPID(long pid, Model model) {
		long searchID = PIDCalculator.getSeeMeID(pid);
		Iterator<Element> el = model.getAllElements().iterator();
		while(el.hasNext()) {
			Element e = el.next();
			if(e.getID().longValue() == searchID ) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Copies the element's specifications into the node's info list, each prefixed
	 * "SPECIFICATION:". Standard specifications are filtered by type, while composite and link
	 * specifications are always copied.
	 */
	private static void addSpecificationsToInfos(PTreeElement pte, Element el) {
		 Iterator<Specifing> en = el.getAttributeComponent().getAllSpecifications().iterator();
		 while(en.hasNext()) {
			 Object o = en.next();
			 if(o instanceof StandardSpecification) {
				 StandardSpecification ac = (StandardSpecification)o;
				 // CONDITION and UNCERTAINTY are left out for modifiers, whose values go into the
				 // condition and uncertainty fields set in createElements instead. The test
				 // compares the exact class, not instanceof. COMMENT, CARDINALITY and FREETEXT are
				 // copied for every node kind.
				 if((ac.getType().equals("CONDITION") && (!pte.getClass().equals(PTreeModifier.class))) || (ac.getType().equals("UNCERTAINTY") && (!pte.getClass().equals(PTreeModifier.class))) || (ac.getType().equals("COMMENT")) || (ac.getType().equals("CARDINALITY")) || (ac.getType().equals("FREETEXT")) ) {
				 	pte.addInfo("SPECIFICATION:" + ac.getContent().toString());
				 }
		     }
			 if(o instanceof AttributeComposite) {
			     AttributeComposite ac = (AttributeComposite)o;
				 pte.addInfo("SPECIFICATION:" + ac.getContent().toString());
			 } 
			 if(o instanceof LinkSpecification) {
			     LinkSpecification ac = (LinkSpecification)o;
				 // Link entries take the form SPECIFICATION:<type>:<linkname>&<destination>.
				 pte.addInfo("SPECIFICATION:" + ac.getType().toString() + ":" + ac.getLinkname().toString() + "&" + ac.getDestination().toString());
			} 
		 }
	}
	
	/**
	 * simple check if a string is a digit, a minus or a dot
	 * @param s is the string to check
	 * @return is true if string is a digit, - or ., false else
	 */
	private static boolean isNumberOrMinusOrDot(String s) {
		// Compares the whole string against single-character strings, so any string longer than
		// one character, such as "12", yields false.
		boolean isOK = false;
		
		if((s.equals("1") || s.equals("2") || s.equals("3") || s.equals("4") || s.equals("5") || s.equals("6") || s.equals("7") || s.equals("8") || s.equals("9") || s.equals("0") || s.equals("-") || s.equals(".")) ) {
			isOK = true;
		}
		
		return isOK;
	}
	
	/**
	 * not very complicated parse of string to double
	 * @param s is the string to check
	 * @return the double value or -1 if invalid or negative
	 */
private static double parseStringToDouble(String s) {
	// -1.0 is the result for null, empty, malformed and negative input alike, so callers cannot
	// tell these cases apart.
	double d = -1.0;
	int minus = 0;
	int punkt = 0;
	boolean abbruch = false;
		
	if( (s!=null) && (!s.equals("")) ) {
		
		// Accepts a comma as the decimal separator: "0,75" becomes "0.75" and parses to 0.75.
		s = s.replaceAll(",", ".");
				
		for(int z = 0; z < s.length(); z++) {
			if(s.substring(z,z+1).equals("-")) minus++;
			if(s.substring(z,z+1).equals(".")) punkt++;
			if(!isNumberOrMinusOrDot(s.substring(z,z+1)) ) {
				abbruch = true;
			}
		}
		
		// Rejects repeated signs or points and a minus anywhere but the first position. For
		// example, "1.2.3" has two points and "5-2" has its minus at index 1, so both return -1.
		if(minus > 1 || punkt > 1) abbruch = true;
		if(s.indexOf("-")>0) abbruch = true;
		if(!abbruch) {
			try {
				// Strings that pass the character filter can still fail here, e.g. "-" or ".", and
				// these also end as -1.
				d = Double.parseDouble(s);
			} catch(NumberFormatException ex) {
				d = -1.0;
			}
		}
	}
		
	// Valid negative numbers are folded into the sentinel too: "-0.5" parses to -0.5 and is
	// returned as -1.
	if(d < 0.0) d = -1.0;
	
	return d;
}
	
/**
 * Counts ancestors up to and including the nearest canvas connector. An activity placed directly
 * on a canvas connector gets 1. An entity inside that activity gets 1 + 1 = 2. An element without
 * a parent gets 0. A chain with no canvas connector counts every ancestor.
 */
private static int getEmbedLevel(Element el) {
	int embedLevel = 0;
	if(el.getParent() != null) {
		embedLevel++;
		if(!el.getParent().getType().equals("CANVASCONNECTOR")) {
			embedLevel += getEmbedLevel(el.getParent());
		}
	}
	return embedLevel;
}

/**
 * Creates one tree node per model element whose type string is recognised. Relations, anchor
 * points and other types are skipped here; relations are handled in createAtomicPaths. The type
 * tests are separate ifs, but the strings differ, so at most one branch runs per element.
 */
private static void createElements(PresentatorTree pt, Model model) {
	Iterator<Element> allElements = model.getAllElements().iterator();
	
	while(allElements.hasNext()) {
		Element el = (Element)allElements.next();
		if(el.getType() != null) {
		
			// Canvas connectors get type code 0 and no embed level. A missing model ID is replaced
			// by a fixed fallback ID so the PID can still be built.
			if(el.getType().equals("CANVASCONNECTOR")) {
				PTreeCanvasConnector ptcc = new PTreeCanvasConnector();
				long newPID = PIDCalculator.getEmptyPID();
				long SeeMeID;
				if(el.getID() != null) {
					SeeMeID = el.getID();
				} else {
					SeeMeID = 9000000000000001l;
				}
				newPID = PIDCalculator.setSeeMeID(newPID, SeeMeID);
				newPID = PIDCalculator.setType(newPID, 0);
				addSpecificationsToInfos(ptcc, el);
				ptcc.setPID(newPID);
				ptcc.setType((String)el.getType().toString());
				pt.addElement(ptcc);
			}
			// has embedLevel
			if(el.getType().equals("ROLE") || el.getType().equals("ACTIVITY") || el.getType().equals("ENTITY") || el.getType().equals("METABASICELEMENT") ) {
				// Basic elements get type codes 10-13 and their embed level, stored both in the
				// PID and on the node.
				PTreeBasicElement ptbe = new PTreeBasicElement();
				long newPID = PIDCalculator.getEmptyPID();
				long SeeMeID = el.getID();
				newPID = PIDCalculator.setSeeMeID(newPID, SeeMeID);
				if(el.getType().equals("ROLE")) {
					newPID = PIDCalculator.setType(newPID, 10);
				} else if(el.getType().equals("ACTIVITY")) {
					newPID = PIDCalculator.setType(newPID, 11);
				} else if(el.getType().equals("ENTITY")) {
					newPID = PIDCalculator.setType(newPID, 12);
				} else if(el.getType().equals("METABASICELEMENT")) {
					newPID = PIDCalculator.setType(newPID, 13);
				} 
				
				int i;
				i = getEmbedLevel(el);
				newPID = PIDCalculator.setEmbedLevel(newPID, i);
				
				// Geometrics hold the bounding box corners [x1, y1, x2, y2]. For example, x=10,
				// y=20, width=30, height=40 gives {10, 20, 40, 60}.
				double[] geometrics = new double[4];
				geometrics[0] = el.getX();
				geometrics[1] = el.getY();
				geometrics[2] = el.getX() + el.getWidth();
				geometrics[3] = el.getY() + el.getHeight();
				ptbe.setGeometrics(geometrics);
				ptbe.setEmbedLevel(i);
				ptbe.setPID(newPID);
				ptbe.setType((String)el.getType().toString());
				// The mousehole flag is set if any direct child is a VAGUENESSMOUSEHOLE.
				Iterator<Element> itchilds = el.getChilds().iterator();
				while(itchilds.hasNext()) {
					Element e = (Element)itchilds.next();
					if(e.getType().equals("VAGUENESSMOUSEHOLE")) {
						ptbe.setMousehole(true);	
					}
				}
				// A missing NAME specification yields an empty name rather than null.
				if(el.getSpecification("NAME") != null) {
					ptbe.setName(el.getSpecification("NAME").getText().toString());
				} else {
					ptbe.setName("");
				}
				addSpecificationsToInfos(ptbe, el);
				pt.addElement(ptbe);
			}
			// Connectors get type codes 20-25 and an embed level, but no geometrics, name or
			// mousehole flag.
			if(el.getType().equals("ANDCONNECTOR") || el.getType().equals("ORCONNECTOR") || el.getType().equals("EXORCONNECTOR") || el.getType().equals("EMPTYCONNECTOR") || el.getType().equals("OPTIONALCONNECTOR") || el.getType().equals("SYNCCONNECTOR")) {
				PTreeConnector ptc = new PTreeConnector();
				long newPID = PIDCalculator.getEmptyPID();
				long SeeMeID = el.getID();
				newPID = PIDCalculator.setSeeMeID(newPID, SeeMeID);
				int i;
				if(el.getType().equals("ANDCONNECTOR")) {
					newPID = PIDCalculator.setType(newPID, 20);
				} else if(el.getType().equals("ORCONNECTOR")) {
					newPID = PIDCalculator.setType(newPID, 21);
				} else if(el.getType().equals("EXORCONNECTOR")) {
					newPID = PIDCalculator.setType(newPID, 22);
				} else if(el.getType().equals("EMPTYCONNECTOR")) {
					newPID = PIDCalculator.setType(newPID, 23);
				} else if(el.getType().equals("OPTIONALCONNECTOR")) {
					newPID = PIDCalculator.setType(newPID, 24);
				} else if(el.getType().equals("SYNCCONNECTOR")) {
					newPID = PIDCalculator.setType(newPID, 25);
				} 
				
				i = getEmbedLevel(el);
				newPID = PIDCalculator.setEmbedLevel(newPID, i);
				ptc.setEmbedLevel(i);
				ptc.setPID(newPID);
				ptc.setType((String)el.getType().toString());
				addSpecificationsToInfos(ptc, el);
				pt.addElement(ptc);
			}
			// Modifiers get type codes 30-32 with geometrics, mousehole flag, name, condition and
			// uncertainty.
			if(el.getType().equals("BASICMODIFIER") || el.getType().equals("RELATIONMODIFIER") || el.getType().equals("ELEMENTMODIFIER")) {
				PTreeModifier ptm = new PTreeModifier();
				long newPID = PIDCalculator.getEmptyPID();
				long SeeMeID = el.getID();
				newPID = PIDCalculator.setSeeMeID(newPID, SeeMeID);
				if(el.getType().equals("BASICMODIFIER")) {
					newPID = PIDCalculator.setType(newPID, 30);
				} else if(el.getType().equals("RELATIONMODIFIER")) {
					newPID = PIDCalculator.setType(newPID, 31);
				} else if(el.getType().equals("ELEMENTMODIFIER")) {
					newPID = PIDCalculator.setType(newPID, 32);
				}
				
				// Relation modifiers get no embed level. Their parent is not a model container but
				// the path built from their relation, which is set in
				// createParentEntriesEntOnRelAndRelMod.
				if(el.getType().equals("BASICMODIFIER") || el.getType().equals("ELEMENTMODIFIER")) {
					int i;
					i = getEmbedLevel(el);
					newPID = PIDCalculator.setEmbedLevel(newPID, i);
					ptm.setEmbedLevel(i);
				}
				
				ptm.setPID(newPID);
				ptm.setType((String)el.getType().toString());
				
				double[] geometrics = new double[4];
				geometrics[0] = el.getX();
				geometrics[1] = el.getY();
				geometrics[2] = el.getX() + el.getWidth();
				geometrics[3] = el.getY() + el.getHeight();
				ptm.setGeometrics(geometrics);
				
				Iterator<Element> itchilds = el.getChilds().iterator();
				while(itchilds.hasNext()) {
					Element e = (Element)itchilds.next();
					if(e.getType().equals("VAGUENESSMOUSEHOLE")) {
						ptm.setMousehole(true);
					}
				}
				// Condition text is set only for a non-null, non-empty value.
				if( (el.getSpecification("CONDITION")!=null) && (el.getSpecification("CONDITION").getValue()!=null) && (!el.getSpecification("CONDITION").getValue().equals("")) ) {
					ptm.setConditionText(el.getSpecification("CONDITION").getValue().toString());
				}
				// The uncertainty text needs a non-empty value, but the numeric uncertainty is set
				// whenever the value is non-null. An empty or unparsable value stores -1, and
				// "0,3" stores 0.3.
				if( (el.getSpecification("UNCERTAINTY")!= null) && (el.getSpecification("UNCERTAINTY").getValue()!= null)) {
					if(!el.getSpecification("UNCERTAINTY").getValue().equals("")) {
						ptm.setUncertaintyText(el.getSpecification("UNCERTAINTY").getValue().toString());
					}
					ptm.setUncertainty(parseStringToDouble(el.getSpecification("UNCERTAINTY").getValue().toString()));
				}
				if(el.getSpecification("NAME") != null) {
					ptm.setName(el.getSpecification("NAME").getText().toString());
				} else {
					ptm.setName("");
				}
				addSpecificationsToInfos(ptm, el);
				pt.addElement(ptm);	
			}
			// Entities on relation get type code 40 and no embed level. Their parent is the path
			// of the owning relation, assigned later.
			if(el.getType().equals("ENTITY_ON_RELATION")) {
				PTreeEntityOnRelation ptoer = new PTreeEntityOnRelation();
				long newPID = PIDCalculator.getEmptyPID();
				long SeeMeID = el.getID();
				newPID = PIDCalculator.setSeeMeID(newPID, SeeMeID);
				newPID = PIDCalculator.setType(newPID, 40);
				
				ptoer.setPID(newPID);
				ptoer.setType((String)el.getType().toString());
				
				double[] geometrics = new double[4];
				geometrics[0] = el.getX();
				geometrics[1] = el.getY();
				geometrics[2] = el.getX() + el.getWidth();
				geometrics[3] = el.getY() + el.getHeight();
				ptoer.setGeometrics(geometrics);
				
				Iterator<Element> itchilds = el.getChilds().iterator();
				while(itchilds.hasNext()) {
					Element e = (Element)itchilds.next();
					if(e.getType().equals("VAGUENESSMOUSEHOLE")) {
						ptoer.setMousehole(true);
					}
				}
				
				if(el.getSpecification("NAME") != null) {
					ptoer.setName(el.getSpecification("NAME").getText().toString());
				} else {
					ptoer.setName("");
				}
				addSpecificationsToInfos(ptoer, el);
				pt.addElement(ptoer);	
			}
		}
	}
}

/**
 * Sets the parent PID of basic elements and of basic or element modifiers to the node of their
 * model parent. Each such element needs a non-null model parent that has its own node in the tree.
 */
private static void createParentEntries(PresentatorTree pt, Model model) {
	Iterator<Object> elements = pt.getAllElements();
	while(elements.hasNext()) {
		PTreeElement pte = (PTreeElement)elements.next();
		if(pte.getClass() == PTreeBasicElement.class) {
			Element el = getSeeMeElementByPID(pte.getPID(), model);
			if(pte.getClass() == PTreeBasicElement.class) {
				
				long fatherSID = el.getParent().getID();
				long fatherPID = pt.getPTreeElementBySID(fatherSID).getPID();
				((PTreeBasicElement)(PTreeBasicElement)pte).setParent(fatherPID);
			}
		}
		if(pte.getClass() == PTreeModifier.class) {
			Element el = getSeeMeElementByPID(pte.getPID(), model);
			// Relation modifiers are skipped; their parent comes from the path that carries them.
			if(!el.getType().equals("RELATIONMODIFIER")) {
				long fatherSID = el.getParent().getID();
				long fatherPID = pt.getPTreeElementBySID(fatherSID).getPID();
				((PTreeModifier)(PTreeModifier)pte).setParent(fatherPID);
			} 
		}
	}
}

/**
 * Makes each relation modifier and entity on relation a child of the atomic path or sub path that
 * references it; 0 in those fields means none. The cast of PTreePath nodes to PTreeSubPath relies
 * on PTreePath being a subtype, as setPathOrSubPath also requires. A relation with zero or two
 * heads yields two paths carrying the same modifier, so setParent is called once for each path.
 */
private static void createParentEntriesEntOnRelAndRelMod(PresentatorTree pt) {
	Iterator<Object> elements = pt.getAllElements();
	while(elements.hasNext()) {
		PTreeElement pte = (PTreeElement)elements.next();
		if(pte.getClass() == PTreePath.class || pte.getClass() == PTreeSubPath.class) {
			if(((PTreeSubPath)pte).getModifier() != 0l) {
				PTreeSubPath ptsp = (PTreeSubPath) pte;
				PTreeModifier ptm = (PTreeModifier) pt.getPTreeElementByPID(ptsp.getModifier());
				ptm.setParent(ptsp.getPID());
			}
			if(((PTreeSubPath)pte).getEntityOnRelation() != 0l) {
				PTreeSubPath ptsp = (PTreeSubPath) pte;
				PTreeEntityOnRelation pteor = (PTreeEntityOnRelation) pt.getPTreeElementByPID(ptsp.getEntityOnRelation());
				pteor.setParent(ptsp.getPID());
			}
		}
	}
}

/**
 * Records child PIDs for canvas connectors, basic elements and entities on relation.
 */
private static void createChildEntries(PresentatorTree pt, Model model) {
	Iterator<Object> elements = pt.getAllElements();
	while(elements.hasNext()) {
		
		PTreeElement pte = (PTreeElement)elements.next();
		if(pte.getClass() == PTreeCanvasConnector.class || pte.getClass() == PTreeBasicElement.class || pte.getClass() == PTreeEntityOnRelation.class) {
			Element el = getSeeMeElementByPID(pte.getPID(), model);
			Iterator<Element> childs = el.getChilds().iterator();
			while (childs.hasNext()) {
				Element child = (Element)childs.next();
				// Only ROLE, ACTIVITY and ENTITY children are listed. Meta basic elements,
				// connectors and modifiers inside an element are not.
				if(child.getType().equals("ROLE") || child.getType().equals("ACTIVITY") || child.getType().equals("ENTITY")) {
					long childSID = child.getID();
					long childPID = pt.getPTreeElementBySID(childSID).getPID();
					if(pte.getClass() == PTreeBasicElement.class) {
						((PTreeBasicElement)(PTreeBasicElement)pte).addChild(childPID);
					} else if(pte.getClass() == PTreeCanvasConnector.class) {
						((PTreeCanvasConnector)(PTreeCanvasConnector)pte).addChild(childPID);
					} else if(pte.getClass() == PTreeEntityOnRelation.class) {
						((PTreeEntityOnRelation)(PTreeEntityOnRelation)pte).addChild(childPID);
					}
				}
			}
		}
	}
}

/**
 * Lists as neighbours the ROLE, ACTIVITY and ENTITY siblings under the same model parent. With A,
 * B and C on one canvas connector, A gets B and C.
 */
private static void createNeighbourEntries(PresentatorTree pt, Model model) {
	Iterator<Object> elements = pt.getAllElements();
	while(elements.hasNext()) {
		PTreeElement pte = (PTreeElement)elements.next();
		if(pte.getClass() == PTreeBasicElement.class) {
			Element el = getSeeMeElementByPID(pte.getPID(), model);
			Iterator<Element> neighs = el.getParent().getChilds().iterator();
			while (neighs.hasNext()) {
				Element neigh = (Element)neighs.next();
				if(neigh.getType().equals("ROLE") || neigh.getType().equals("ACTIVITY") || neigh.getType().equals("ENTITY")) {
					long neighSID = neigh.getID();
					long neighPID = pt.getPTreeElementBySID(neighSID).getPID();
					// The element itself appears among its parent's children and is excluded by
					// comparing PIDs.
					if(pte.getPID() != neighPID) {
					((PTreeBasicElement)(PTreeBasicElement)pte).addNeighbour(neighPID);
					}
				}
			}
		}
	}
}

/**
 * Calls setModifier on a basic element once for each ELEMENTMODIFIER child, in child order.
 */
private static void createModifierEntries(PresentatorTree pt, Model model) {
	Iterator<Object> elements = pt.getAllElements();
	while(elements.hasNext()) {
		PTreeElement pte = (PTreeElement)elements.next();
		if(pte.getClass() == PTreeBasicElement.class) {
			Element el = getSeeMeElementByPID(pte.getPID(), model);
			Iterator<Element> childs = el.getChilds().iterator();
			while (childs.hasNext()) {
				Element child = (Element)childs.next();
				if(child.getType().equals("ELEMENTMODIFIER")) {
					long modifierSID = child.getID();
					long modifierPID = pt.getPTreeElementBySID(modifierSID).getPID();
					((PTreeBasicElement)(PTreeBasicElement)pte).setModifier(modifierPID);
				}
			}
		}
	}
}

/**
 * fills a path or sub path from a relation and registers it as incoming/outgoing at its ends
 * 
 * @param pt
 * @param model
 * @param ptsp
 * @param rel
 * @param type
 * @param heads
 * @param specifiedEnds
 * @param ptes start element
 * @param ptez end element
 */
private static void setPathOrSubPath(PresentatorTree pt, Model model, PTreeSubPath ptsp, Relation rel, int type, int heads, int specifiedEnds, PTreeElement ptes, PTreeElement ptez) {
	
	// The relation's modifier must already have a node, which createElements guarantees for
	// modifier types.
	if(rel.getModifier() != null ) {
		ptsp.setModifier(pt.getPTreeElementBySID(rel.getModifier().getID()).getPID());
	}
	
	// Finds every ENTITY_ON_RELATION whose model parent is this very relation object (reference
	// comparison) and stores its PID on the path.
	Iterator<Element> allElements2 = model.getAllElements().iterator();
	while(allElements2.hasNext()) {
		Element el2 = allElements2.next();
		if(el2.getType() != null ) {
			if(el2.getType().equals("ENTITY_ON_RELATION")) {
				if(el2.getParent() == rel) {
					ptsp.setEntityOnRelation(pt.getPTreeElementBySID(el2.getID()).getPID());
				}
			}
		}
	}
	
	// Path type codes: a standard relation maps by head count (0 heads to 3, 1 to 2... no: 1 head
	// to 1, 2 heads to 2); meta relation 4, aggregation 5, inheritance 6. Both directions of a
	// two-way relation share model ID and path type, and differ in element type and, possibly,
	// specified ends.
	long newPID = PIDCalculator.getEmptyPID();
	long SeeMeID = rel.getID();
	newPID = PIDCalculator.setSeeMeID(newPID, SeeMeID);
	if(rel.getType().equals("STANDARDRELATION") ) {
		if(heads == 0) {
			newPID = PIDCalculator.setPathType(newPID, 3);
		}
		else if(heads == 1) {
			newPID = PIDCalculator.setPathType(newPID, 1);
		}
		else if(heads == 2) {
			newPID = PIDCalculator.setPathType(newPID, 2);
		} 
	} else if(rel.getType().equals("METARELATION")) {
		newPID = PIDCalculator.setPathType(newPID, 4);
	} else if(rel.getType().equals("AGGREGATIONRELATION")) {
		newPID = PIDCalculator.setPathType(newPID, 5);
	} else if(rel.getType().equals("INHERITANCERELATION")) {
		newPID = PIDCalculator.setPathType(newPID, 6);
	}
	newPID = PIDCalculator.setType(newPID, type);
	newPID = PIDCalculator.setSpecifiedEnds(newPID, specifiedEnds);
	
	ptsp.setPID(newPID);
	
	// For head counts 0 to 2, which are the only counts createAtomicPaths produces, the type
	// string depends on the head count alone.
	if(heads == 0) {
		ptsp.setType((String)"UNSPECIFIEDRELATION");
	} else if(heads == 1) {
		ptsp.setType((String)"STANDARDRELATION");
	} else if(heads == 2) {
		ptsp.setType((String)"DOUBLERELATION");
	} else {
		ptsp.setType((String)rel.getType().toString());
	}
	
	ptsp.setStartElement(ptes.getPID());
	ptsp.setEndElement(ptez.getPID());
	// Atomic paths (50-52) are registered as outgoing at their start and incoming at their end
	// when that end is a canvas connector, basic element or entity on relation.
	if(type>=50 && type<=52) {
		if(ptes.getClass().equals(PTreeCanvasConnector.class)) {
			((PTreeCanvasConnector)(PTreeCanvasConnector)pt.getPTreeElementByPID(ptes.getPID())).addOutgoing(newPID);
		} else if(ptes.getClass().equals(PTreeBasicElement.class)) {
			((PTreeBasicElement)(PTreeBasicElement)pt.getPTreeElementByPID(ptes.getPID())).addOutgoing(newPID);
		} else if(ptes.getClass().equals(PTreeEntityOnRelation.class)) {
			((PTreeEntityOnRelation)(PTreeEntityOnRelation)pt.getPTreeElementByPID(ptes.getPID())).addOutgoing(newPID);
		}
		if(ptez.getClass().equals(PTreeCanvasConnector.class)) {
			((PTreeCanvasConnector)(PTreeCanvasConnector)pt.getPTreeElementByPID(ptez.getPID())).addIncoming(newPID);
		} else if(ptez.getClass().equals(PTreeBasicElement.class)) {
			((PTreeBasicElement)(PTreeBasicElement)pt.getPTreeElementByPID(ptez.getPID())).addIncoming(newPID);
		} else if(ptez.getClass().equals(PTreeEntityOnRelation.class)) {
			((PTreeEntityOnRelation)(PTreeEntityOnRelation)pt.getPTreeElementByPID(ptez.getPID())).addIncoming(newPID);
		}
	}
	// Sub paths are registered only at connector ends. Their non-connector ends receive the
	// composite path built in createPathsWithSubPaths instead.
	if(type>=70 && type<=72) {
		if(ptes.getClass().equals(PTreeConnector.class)) {
			((PTreeConnector)(PTreeConnector)pt.getPTreeElementByPID(ptes.getPID())).addOutgoing(newPID);
		} 
		if(ptez.getClass().equals(PTreeConnector.class)) {
			((PTreeConnector)(PTreeConnector)pt.getPTreeElementByPID(ptez.getPID())).addIncoming(newPID);
		} 
	}

}

/**
 * create atomic Paths (or sub paths, if a connector is involved) based on the Relations of the model,
 * create a specificationString from the specifications of the relation,
 * create incomings and outgoings
 * 
 * 
 * @param pt
 * 			is the PresentatorTree the paths are added to
 * @param model
 * 			is the model whose Relations are used
 */
private static void createAtomicPaths(PresentatorTree pt, Model model) {
	// Creates paths for the four relation types. Each path's PID, ends and specified-end bits come
	// from the two anchor points, whose parents must have nodes in the tree.
	Iterator<Element> allElements = model.getAllElements().iterator();
	while(allElements.hasNext()) {
		Element el = allElements.next();
		if(el.getType() != null ) {
			if(el.getType().equals("STANDARDRELATION") || el.getType().equals("METARELATION") || el.getType().equals("INHERITANCERELATION") || el.getType().equals("AGGREGATIONRELATION")) {
				Relation rel = (Relation)el;
				AnchorPoint ap1 = (AnchorPoint) rel.getAnchorPoint1();
				AnchorPoint ap2 = (AnchorPoint) rel.getAnchorPoint2(); 
				// Counts how many relation ends sit on any of the six connector types. A non-zero
				// count yields sub paths, since the relation then forms only part of a longer
				// path.
				int apOnConnector = 0;
				if(ap1.getParent().getType().equals("ANDCONNECTOR") || ap1.getParent().getType().equals("ORCONNECTOR") || ap1.getParent().getType().equals("EXORCONNECTOR") || ap1.getParent().getType().equals("EMPTYCONNECTOR") || ap1.getParent().getType().equals("OPTIONALCONNECTOR") || ap1.getParent().getType().equals("SYNCCONNECTOR")) {
					apOnConnector++;
				}
				if(ap2.getParent().getType().equals("ANDCONNECTOR") || ap2.getParent().getType().equals("ORCONNECTOR") || ap2.getParent().getType().equals("EXORCONNECTOR") || ap2.getParent().getType().equals("EMPTYCONNECTOR") || ap2.getParent().getType().equals("OPTIONALCONNECTOR") || ap2.getParent().getType().equals("SYNCCONNECTOR")) {
					apOnConnector++;
				}
				int heads = 0;
				int specifiedEnds = 0;
				long startSID;
				long zielSID;
				if(ap1.isHead()) heads++;
				if(ap2.isHead()) heads++;
				// A path points toward its head. Only when anchor point 1 alone is a head are the
				// ends swapped. Bit 1 of specifiedEnds marks a specified start end and bit 2 a
				// specified target end. Example: only ap1 is a head and is specified, so start is
				// ap2's parent, target is ap1's parent, and specifiedEnds is 2.
				if(heads == 0 || heads == 2 || ap2.isHead()) {
					startSID = ap1.getParent().getID();
					zielSID = ap2.getParent().getID();
					if(ap2.isSpecified()) specifiedEnds = 2;
					if(ap1.isSpecified()) specifiedEnds++;
				} else {
					startSID = ap2.getParent().getID();
					zielSID = ap1.getParent().getID();
					if(ap1.isSpecified()) specifiedEnds = 2;
					if(ap2.isSpecified()) specifiedEnds++;
				}
				PTreeElement ptes = pt.getPTreeElementBySID(startSID);
				PTreeElement ptez = pt.getPTreeElementBySID(zielSID);
				// Single-headed relations give one path of type 50. Relations with zero or two
				// heads give a type 51 path plus a reversed type 52 path.
				if(apOnConnector == 0) {	
					PTreePath ptp = new PTreePath();
					int typ = 51;
					if(heads ==1) typ=50;
					setPathOrSubPath(pt, model, ptp, rel, typ, heads, specifiedEnds, ptes, ptez);
					addSpecificationsToInfos(ptp, rel);
					pt.addElement(ptp);
					
					if(heads==2 || heads==0){
					// NEUER PTREEPATH in Gegenrichtung
						ptp = new PTreePath();
						// The reverse path swaps the start and target bits of specifiedEnds.
						setPathOrSubPath(pt, model, ptp, rel, 52, heads, ((specifiedEnds & 1) << 1) | ((specifiedEnds & 2) >> 1), ptez, ptes);
						addSpecificationsToInfos(ptp, rel);
						pt.addElement(ptp);
					}
				} else {
					
					// Same scheme for sub paths: 70 for one head, 71 and a reversed 72 otherwise.
					PTreeSubPath ptsp = new PTreeSubPath();
					int typ = 71;
					if(heads ==1) typ=70;
					setPathOrSubPath(pt, model, ptsp, rel, typ, heads, specifiedEnds, ptes, ptez);
					addSpecificationsToInfos(ptsp, rel);
					pt.addElement(ptsp);
					
					if(heads==2 || heads==0){
					// NEUER PTREESUBPATH in Gegenrichtung
						ptsp = new PTreeSubPath();
						// Swapping the bits turns 1 into 2, 2 into 1, and leaves 0 and 3
						// unchanged.
						setPathOrSubPath(pt, model, ptsp, rel, 72, heads, ((specifiedEnds & 1) << 1) | ((specifiedEnds & 2) >> 1), ptez, ptes);
						addSpecificationsToInfos(ptsp, rel);
						pt.addElement(ptsp);
					}
				}
			}
		}
	}
}

/**
 * Builds a composite path (type 60) from an ordered, non-empty list of sub path PIDs leading from
 * start to ziel. It then marks sub-path matches with existing composite paths and registers the
 * result at both end elements.
 */
private static void createPathAndIncomingsAndOutgoingsFromListOfSubPaths(ArrayList<Long> subPathPIDList, PTreeElement start, PTreeElement ziel, PresentatorTree pt) {
	PTreePath ptp = new PTreePath();
	long newPID = PIDCalculator.getEmptyPID();
	// Path type, model ID and type string are taken from the last sub path, so the composite path
	// takes the relation kind of its final segment.
	long lastSubPath = (subPathPIDList.get(subPathPIDList.size()-1)).longValue();
	newPID = PIDCalculator.setPathType(newPID, PIDCalculator.getPathType(lastSubPath));
	newPID = PIDCalculator.setSeeMeID(newPID, PIDCalculator.getSeeMeID(lastSubPath));
	newPID = PIDCalculator.setType(newPID, 60);
	ptp.setPID(newPID);
	ptp.setType(pt.getPTreeElementByPID(lastSubPath).getType().toString());
	ptp.setStartElement(start.getPID());
	ptp.setEndElement(ziel.getPID());
	
	Iterator<Long> subPaths = subPathPIDList.iterator();
	while(subPaths.hasNext()) {
		ptp.addSubPath(((Long)subPaths.next()).longValue());
	}
	
	boolean endInStartSpecified = false;
	boolean endInZielSpecified = false;
	int specifiedEnds = 0;
	long startPathPID = pt.getPTreeElementByPID((subPathPIDList.get(0)).longValue()).getPID();
	long endPathPID = pt.getPTreeElementByPID((subPathPIDList.get(subPathPIDList.size()-1)).longValue()).getPID();
	int endsSpecifiedInStart = PIDCalculator.getSpecifiedEnds(startPathPID);
	int endsSpecifiedInEnd = PIDCalculator.getSpecifiedEnds(endPathPID);
	// The start bit comes from the first sub path and the target bit from the last one. Example:
	// the first has specifiedEnds 1 and the last has 2, so the composite path gets 2 + 1 = 3.
	if(endsSpecifiedInStart == 1 || endsSpecifiedInStart == 3) {
		endInStartSpecified = true;
	}
	if(endsSpecifiedInEnd == 2 || endsSpecifiedInEnd == 3) {
		endInZielSpecified = true;
	}
	if(endInZielSpecified) specifiedEnds = 2;
	if(endInStartSpecified) specifiedEnds++;
	
	ptp.setPID(PIDCalculator.setSpecifiedEnds(ptp.getPID(), specifiedEnds));
	
	// Compares the new path with every type-60 path already in the tree; the new path is not yet
	// added, so it is never compared with itself.
	Iterator<PTreeElement> allPaths = pt.getPTreeElementsByType(60);
	while(allPaths.hasNext()) {
		PTreePath ptp2 = (PTreePath)allPaths.next();
		ArrayList<Long> ptpsubpaths = new ArrayList<Long>();
		ArrayList<Long> ptp2subpaths = new ArrayList<Long>();
		
		Iterator<Long> it1 = ptp2.getSubPaths();
		while(it1.hasNext()) {
			ptpsubpaths.add(it1.next());
		}
		
		Iterator<Long> it2 = ptp.getSubPaths();
		while(it2.hasNext()) {
			ptp2subpaths.add(it2.next());
		}
		
		// Two paths match when they have as many sub paths and each sub path of one equals some
		// sub path of the other, as PIDCalculator.isEqualDontRegardElementSubType decides.
		if(ptp2subpaths.size() == ptpsubpaths.size() ) {
			boolean allContained = true;
			for(int i = 0; i < ptpsubpaths.size(); i++) {
				boolean contained = false;
				for(int j = 0; j < ptp2subpaths.size(); j++) {
					if(PIDCalculator.isEqualDontRegardElementSubType(ptpsubpaths.get(i).longValue(), ptp2subpaths.get(j).longValue())) {
						contained = true;
					}
				}
				if(!contained) {
					allContained = false;
				}
			}
			if(allContained) {
				// On a match, the new path becomes type 61 and the earlier one type 62.
				ptp.setPID(PIDCalculator.setType(ptp.getPID(), 61));
				ptp2.setPID(PIDCalculator.setType(ptp2.getPID(), 62));
			}
		}
	}
	
	// The path is added only after its type may have changed, so the tree entry and the outgoing
	// and incoming registrations below carry its final PID.
	pt.addElement(ptp);
	
	if(start.getClass().equals(PTreeCanvasConnector.class)) {
		((PTreeCanvasConnector)(PTreeCanvasConnector)pt.getPTreeElementByPID(start.getPID())).addOutgoing(ptp.getPID());
	} else if(start.getClass().equals(PTreeBasicElement.class)) {
		((PTreeBasicElement)(PTreeBasicElement)pt.getPTreeElementByPID(start.getPID())).addOutgoing(ptp.getPID());
	} else if(start.getClass().equals(PTreeEntityOnRelation.class)) {
		((PTreeEntityOnRelation)(PTreeEntityOnRelation)pt.getPTreeElementByPID(start.getPID())).addOutgoing(ptp.getPID());
	}
	
	if(ziel.getClass().equals(PTreeCanvasConnector.class)) {
		((PTreeCanvasConnector)(PTreeCanvasConnector)pt.getPTreeElementByPID(ziel.getPID())).addIncoming(ptp.getPID());
	} else if(ziel.getClass().equals(PTreeBasicElement.class)) {
		((PTreeBasicElement)(PTreeBasicElement)pt.getPTreeElementByPID(ziel.getPID())).addIncoming(ptp.getPID());
	} else if(ziel.getClass().equals(PTreeEntityOnRelation.class)) {
		((PTreeEntityOnRelation)(PTreeEntityOnRelation)pt.getPTreeElementByPID(ziel.getPID())).addIncoming(ptp.getPID());
	}
	
}
// callElement darf nicht zuletzt gefunden werden
// bereits besuchte Connectoren werden nicht erneut betreten
private static void pathFinder(PTreeElement startElement, ArrayList<Long> pathList, PTreeElement callElement, PTreeElement absoluteStartElement, ArrayList<Long> visitedConnectors, PresentatorTree pt) {
	// Depth-first search from startElement along sub paths (types 70-72) that start at it,
	// extending pathList by one sub path per step.
	int typ[] = {70, 71, 72};
	Iterator<PTreeElement> subPaths = pt.getPTreeElementsByType(typ);
	while(subPaths.hasNext()) {
		PTreeSubPath ptsp = (PTreeSubPath)subPaths.next();
		if(ptsp.getStartElement() == startElement.getPID()) {
			PTreeElement ziel = pt.getPTreeElementByPID(ptsp.getEndElement());
			
			// Entering a connector marks it visited in the shared list before recursing, so cycles
			// through connectors end. The element the sub path came from becomes callElement.
			if(ziel.getClass().equals(PTreeConnector.class) && !(visitedConnectors.contains(new Long(ziel.getPID())))) {
				visitedConnectors.add(new Long(ziel.getPID()));
				// Each branch gets its own copy of the list, so sibling branches do not add to
				// each other's sequences.
				ArrayList<Long> newPathList =  new ArrayList<Long>(pathList);
				newPathList.add(new Long(ptsp.getPID()));	
				pathFinder(ziel, newPathList, pt.getPTreeElementByPID(ptsp.getStartElement()), absoluteStartElement, visitedConnectors, pt);
			}
			if((ziel.getClass().equals(PTreeCanvasConnector.class) || ziel.getClass().equals(PTreeBasicElement.class) || ziel.getClass().equals(PTreeEntityOnRelation.class))) {
				// Example: A is linked to connector C by a two-headed relation, and C points to B.
				// From A the search steps to C; C's reverse sub path back to A is skipped because
				// A is the callElement, and C to B yields the composite path [A to C, C to B].
				if(callElement != null && ziel == callElement) {
					// do nothing, the path would lead back to the calling element
				} else {
					ArrayList<Long> newPathList =  new ArrayList<Long>(pathList);
					newPathList.add(new Long(ptsp.getPID()));
					createPathAndIncomingsAndOutgoingsFromListOfSubPaths(newPathList, absoluteStartElement, ziel, pt);
				}
			}
		}
	}
}	

// startet die Pfadsuche bei Canvas-Connectoren, Basic Elements und Entities on Relation
private static void createPathsWithSubPaths(PresentatorTree pt) {
	// Each start element begins with an empty list and no caller. visitedConnectors is created
	// once and passed to every start element, so a connector entered while searching from one
	// start is not entered again from a later one.
	ArrayList<Long> pathList =  new ArrayList<Long>();
	ArrayList<Long> visitedConnectors =  new ArrayList<Long>();
	PTreeElement callElement = null;
	// Start points are canvas connectors (0), basic elements (10-13) and entities on relation
	// (40).
	int typ[] = {0, 10, 11, 12, 13, 40};
	Iterator<PTreeElement> elements = pt.getPTreeElementsByType(typ);
	while(elements.hasNext()) {
		PTreeElement startElement = (PTreeElement)elements.next();
		pathFinder(startElement, pathList, callElement, startElement, visitedConnectors, pt);
	}
}

}

package tordalor.presentator.utils;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import seeme.model.structure.Element;
import seeme.model.structure.attributeable.AttributeComposite;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.attributeable.StandardSpecification;
import seeme.model.structure.hideable.HidestepList;

import tordalor.presentator.tree.PTreeBasicElement;
import tordalor.presentator.tree.PTreeElement;
import tordalor.presentator.tree.PTreeEntityOnRelation;
import tordalor.presentator.tree.PTreePath;
import tordalor.presentator.tree.PTreeSubPath;
import tordalor.presentator.tree.PresentatorTree;

/**
 * Helper class with some static functions for displaying or hiding
 * TordaLorElements.
 *
 */
public class PresentatorDisplayFunctions {

	/**
	 * Private so no instances are created.
	 */
	private PresentatorDisplayFunctions() {
		//Only static functions
	}
	
	/**
	 * Hides a given Element by PID inclusively it's children
	 * @param absPID PID of the element to be hidden
	 * @param pt Presentatortree to be checked
	 */
	public static void hideElementByPID (long absPID, PresentatorTree pt){
		int t = PIDCalculator.getType(absPID);
		// Plain elements and entities on relations use hideExclusive, while alternative elements
		// below use hide. The type ranges decide which hide variant applies.
		if ((t >= 10 && t <= 30) || t == 40) { //Element
			Element el = PresentatorTree.getSeeMeElementByPID(absPID);
			if (el != null && !el.isHidden()) {
				el.getModel().hideExclusive(el);
				el.getModel().repaint();
			}

		}

		else if ((t >= 50 && t <= 52) || (t >= 70 && t <= 72)) {//Alt_Element
			Element el = PresentatorTree.getSeeMeElementByPID(absPID);
			if (el != null && !el.isHidden()) {
				el.getModel().hide(el);
				el.getModel().repaint();
			}
		}

		else if (t >= 60 && t <= 62) { // if Path
			// A path has no model element of its own in this branch; hiding it means hiding each
			// of its subpaths. The cast assumes the tree entry for a type 60 to 62 PID is a
			// PTreePath.
			PTreePath ptp = (PTreePath) pt.getPTreeElementByPID(absPID);
			Iterator<Long> sp = ptp.getSubPaths();
			while (sp.hasNext()) {
				long ptspPID = sp.next().longValue();
				Element el = PresentatorTree.getSeeMeElementByPID(ptspPID);
				if (el != null && !el.isHidden()) {
					el.getModel().hide(el);
					el.getModel().repaint();
				}
			}
		}
	}

	/**
	 * Unhides a given Element by PID inclusively it's children.
	 * @param absPID PID of the element to be shown
	 * @param pt Presentatortree to be checked
	 */
	public static void unhideElementByPID(long absPID, PresentatorTree pt) {
		int t = PIDCalculator.getType(absPID);
		if ((t >= 10 && t <= 30) || (t >= 50 && t <= 52) || (t >= 70 && t <= 72)) { //Element or Alt_Element
			unhideByPIDFunction(absPID);
		}
		else if(t==40){														//EOR
			unhideByPIDFunction(absPID); 									//Unhide EOR

			// An entity on a relation is unhidden together with its parent relation, so it does
			// not reappear on a relation that is still hidden.
			PTreeEntityOnRelation pteor = (PTreeEntityOnRelation) pt.getPTreeElementByPID(absPID); 
			long fatherRelPID = pteor.getParent();	
			unhideByPIDFunction(fatherRelPID);
		}
		else if (t >= 60 && t <= 62) { 										// if Path
			PTreePath ptp = (PTreePath) pt.getPTreeElementByPID(absPID);
			Iterator<Long> sp = ptp.getSubPaths();
			while (sp.hasNext()) {
				long ptspPID = sp.next().longValue();
				unhideByPIDFunction(ptspPID);
			}			
		} 
	}

	/**
	 * Helper function for unhideElementByPID
	 * @param absPID PID of the element to be unhidden
	 */
	private static void unhideByPIDFunction(long absPID) {
		Element el = PresentatorTree.getSeeMeElementByPID(absPID);
		if (el != null) {
			// Children hidden before the unhide are recorded first, because replaying the
			// hidesteps below shows them all again.
			Vector<Element> hideAgain = new Vector<Element>(); //Contains all children that are hidden now
			List<Element> hideAgainCadidates = el.getAllChilds();
			Iterator<Element> it = hideAgainCadidates.iterator();
			while (it.hasNext()) { 							//Save states of all hideables of all children
				Element ch = it.next();
				if (ch.getHideableComponent() != null && ch.isHidden()) {
					hideAgain.add(ch);
				}
			}

			HidestepList hsList = el.getHidestepList();
			if (hsList != null) {
				// Loops until the hidestep list is empty, so makeShowStepWithRelations must remove
				// the last step each call, otherwise this never terminates. Steps are undone
				// newest first.
				while (hsList.getLast() != null) {
					el.getModel().makeShowStepWithRelations(hsList.getLast());
				}
			}

			it = hideAgain.iterator();
			while (it.hasNext()) {
				Element ch = it.next();
				// Only children whose type is a node or connector are hidden again; every other
				// recorded child, for example a relation, stays visible after the unhide.
				if (!ch.getType().equals("ROLE") && 
						!ch.getType().equals("ACTIVITY") &&
						!ch.getType().equals("ENTITY") &&
						!ch.getType().equals("METABASICELEMENT") &&
						!ch.getType().equals("ENTITY_ON_RELATION") &&
						!ch.getType().equals("ANDCONNECTOR") &&
						!ch.getType().equals("ORCONNECTOR") &&
						!ch.getType().equals("EXORCONNECTOR") &&
						!ch.getType().equals("EMPTYCONNECTOR") &&
						!ch.getType().equals("OPTIONALCONNECTOR") &&
						!ch.getType().equals("SYNCCONNECTOR")) 	//Only nodes and connectors are hidden again
					continue;
				ch.getModel().hideExclusive(ch);
			}
			el.getModel().repaint();
		}
	}

	/**
	 * Shows a given element as transparent together with all containing elements.
	 * @param setPathsTransparent true if the transparency of all paths should be updated afterwards
	 * @param absPID PID of the element to be made transparent
	 * @param pt Presentatortree to be checked
	 */
	public static void showElementTransparentByPID(boolean setPathsTransparent, long absPID, PresentatorTree pt) {
		// The element is changed first so that the path update afterwards sees its new
		// transparency when checking start and end elements.
		showElementTransparentByPIDNoPath(absPID, pt);
		if(setPathsTransparent) updatePathTransparency(pt);
	}

	/**
	 * Shows a given element as transparent together with all containing elements.
	 * Does not set PaTrees as transparent.
	 * @param absPID PID of the element to be made transparent
	 * @param pt Presentatortree to be checked
	 */
	public static void showElementTransparentByPIDNoPath(long absPID, PresentatorTree pt){
		int t = PIDCalculator.getType(absPID);
		// This range also covers 40 and 50 to 52, so entities on relations and alternative
		// elements are made transparent the same way as plain elements.
		if((t >= 10 && t <= 52) || (t >= 70 && t <= 72)){//Element by itself or Alt_Element by itself
			Element el = PresentatorTree.getSeeMeElementByPID(absPID);
			if(el != null){
				el.setTransparent(true);
				el.getModel().repaint();

				// Only specifications of types CONDITION, UNCERTAINTY, COMMENT, CARDINALITY and
				// FREETEXT, plus every AttributeComposite and LinkSpecification, follow the
				// element's transparency.
				Iterator<Specifing> en =  el.getAllSpecifications().iterator();
				while (en.hasNext()) {			
					Object o = en.next(); //TODO check this code
					if(o instanceof StandardSpecification) {
						StandardSpecification ac = (StandardSpecification) o;
						if(ac.getType().equals("CONDITION") || ac.getType().equals("UNCERTAINTY") || ac.getType().equals("COMMENT")
								|| ac.getType().equals("CARDINALITY") || ac.getType().equals("FREETEXT")) {
							ac.getDisplay().setTransparent(true);
						}			
					}				
					if(o instanceof AttributeComposite) {
						AttributeComposite ac = (AttributeComposite)o;
						ac.getDisplay().setTransparent(true);
					}

					if(o instanceof LinkSpecification) {
						LinkSpecification ac = (LinkSpecification) o;
						ac.getDisplay().setTransparent(true);
					}
				}
			}

			// The modifier PID is read only when the tree entry is exactly one of these three
			// classes, since getClass() comparison excludes subclasses. For any other class mod
			// stays 0 and the lookup below is expected to return null.
			PTreeElement pte = pt.getPTreeElementByPID(absPID);
			long mod = 0;
			if(pte.getClass() == PTreeBasicElement.class){
				mod=((PTreeBasicElement) pte).getModifier();			
			}
			else if(pte.getClass() == PTreePath.class){
				mod=((PTreePath) pte).getModifier();			
			}
			else if(pte.getClass() == PTreeSubPath.class){
				mod=((PTreeSubPath) pte).getModifier();			
			}
			// The modifier follows the element, so a transparent element never shows a fully
			// visible modifier.
			Element el2 =  PresentatorTree.getSeeMeElementByPID(mod);  //Set modifier always transparent
			if(el2 != null){
				el2.setTransparent(true);
				el2.getModel().repaint();

				Iterator<Specifing> en1 =  el2.getAllSpecifications().iterator();
				while (en1.hasNext()) {			
					Object o = en1.next(); //TODO check this code
					if(o instanceof StandardSpecification) {
						StandardSpecification ac = (StandardSpecification) o;
						if(ac.getType().equals("CONDITION") || ac.getType().equals("UNCERTAINTY") || ac.getType().equals("COMMENT")
								|| ac.getType().equals("CARDINALITY") || ac.getType().equals("FREETEXT")) {
							ac.getDisplay().setTransparent(true);
						}			
					}				
					if(o instanceof AttributeComposite) {
						AttributeComposite ac = (AttributeComposite)o;
						ac.getDisplay().setTransparent(true);
					}

					if(o instanceof LinkSpecification) {
						LinkSpecification ac = (LinkSpecification) o;
						ac.getDisplay().setTransparent(true);
					}
				}
			}
		}
		
		else  if(t >= 60 && t <= 62){//Path
			PTreePath ptp = (PTreePath) pt.getPTreeElementByPID(absPID);
			Iterator<Long> sp = ptp.getSubPaths();
			while(sp.hasNext()){
				long ptspPID = sp.next().longValue();
				Element el = PresentatorTree.getSeeMeElementByPID(ptspPID);
				if(el != null){
					el.setTransparent(true);
					el.getModel().repaint();
				}									
				// Each subpath's modifier is made transparent together with the subpath, but the
				// specifications of subpaths and modifiers are left unchanged in the path branch.
				PTreeSubPath ptsp = (PTreeSubPath) pt.getPTreeElementByPID(ptspPID);
				long mod = ptsp.getModifier();
				Element el2 =  PresentatorTree.getSeeMeElementByPID(mod);
				if(el2 != null){
					el2.setTransparent(true);//Set modifier of subpath always transparent
					el2.getModel().repaint();
				}				
			}		
		}

	}

	/**
	 * Shows a given element as normal fixed together with all containing elements.
	 * @param updatePaths true if the transparency of all paths should be updated afterwards
	 * @param absPID PID of the element to be made normal
	 * @param pt Presentatortree to be checked
	 */
	public static void showElementNormalByPID(boolean updatePaths, long absPID, PresentatorTree pt) {
		showElementNormalByPIDNoPath(absPID, pt);
		if(updatePaths) updatePathTransparency(pt);
	}

	/**
	 * Shows a given element as normal fixed together with all containing elements.
	 * Does not set PTrees as normal fixed.
	 * @param absPID PID of the element to be made normal
	 * @param pt Presentatortree to be checked
	 */
	public static void showElementNormalByPIDNoPath(long absPID, PresentatorTree pt) {
		int t = PIDCalculator.getType(absPID);
		if((t >= 10 && t <= 52) || (t >= 70 && t <= 72)){//Element by itself or Alt_Element by itself
			Element el = PresentatorTree.getSeeMeElementByPID(absPID);
			if(el != null){
				el.setTransparent(false);
				el.getModel().repaint();

				Iterator<Specifing> en =  el.getAllSpecifications().iterator();
				while (en.hasNext()) {			
					Object o = en.next(); //TODO check this code
					if(o instanceof StandardSpecification) {
						StandardSpecification ac = (StandardSpecification) o;
						if(ac.getType().equals("CONDITION") || ac.getType().equals("UNCERTAINTY") || ac.getType().equals("COMMENT")
								|| ac.getType().equals("CARDINALITY") || ac.getType().equals("FREETEXT")) {
							ac.getDisplay().setTransparent(false);
						}			
					}				
					if(o instanceof AttributeComposite) {
						AttributeComposite ac = (AttributeComposite)o;
						ac.getDisplay().setTransparent(false);
					}

					if(o instanceof LinkSpecification) {
						LinkSpecification ac = (LinkSpecification) o;
						ac.getDisplay().setTransparent(false);
					}
				}
			}

			// Same modifier lookup as in the transparent case; both methods must stay in step so
			// that switching back restores exactly what was changed.
			PTreeElement pte = pt.getPTreeElementByPID(absPID);
			long mod = 0;
			if(pte.getClass() == PTreeBasicElement.class){
				mod=((PTreeBasicElement) pte).getModifier();			
			}
			else if(pte.getClass() == PTreePath.class){
				mod=((PTreePath) pte).getModifier();			
			}
			else if(pte.getClass() == PTreeSubPath.class){
				mod=((PTreeSubPath) pte).getModifier();			
			}
			Element el2 =  PresentatorTree.getSeeMeElementByPID(mod);
			if(el2 != null){
				el2.setTransparent(false); //Set modifier always normal
				el2.getModel().repaint();

				Iterator<Specifing> en1 =  el2.getAllSpecifications().iterator();
				while (en1.hasNext()) {			
					Object o = en1.next(); //TODO check this code
					if(o instanceof StandardSpecification) {
						StandardSpecification ac = (StandardSpecification) o;
						if(ac.getType().equals("CONDITION") || ac.getType().equals("UNCERTAINTY") || ac.getType().equals("COMMENT")
								|| ac.getType().equals("CARDINALITY") || ac.getType().equals("FREETEXT")) {
							ac.getDisplay().setTransparent(false);
						}			
					}				
					if(o instanceof AttributeComposite) {
						Specifing ac = (AttributeComposite)o;
						ac.getDisplay().setTransparent(false);
					}

					if(o instanceof LinkSpecification) {
						Specifing ac = (LinkSpecification) o;
						ac.getDisplay().setTransparent(false);
					}
				}
			}

		} 
		else if (t >= 60 && t <= 62) { 	// if Path
			PTreePath ptp = (PTreePath) pt.getPTreeElementByPID(absPID);
			Iterator<Long> sp = ptp.getSubPaths();
			while (sp.hasNext()) {
				long ptspPID = sp.next().longValue();
				Element el = PresentatorTree.getSeeMeElementByPID(ptspPID);
				if(el != null){
					el.setTransparent(false);
					el.getModel().repaint();
				}
				PTreeSubPath ptsp = (PTreeSubPath) pt.getPTreeElementByPID(ptspPID);
				long mod = ptsp.getModifier();
				Element el2 = PresentatorTree.getSeeMeElementByPID(mod);
				if(el2 != null){
					el2.setTransparent(false);//Set modifier of subpath always normal
					el2.getModel().repaint();
				}					
			}
		} 
	}

	/**
	 * Helper function to set Transparency for all Paths in a PaTree
	 * @param pt Presentatortree to be checked
	 */
	private static void updatePathTransparency(PresentatorTree pt){
		// Paths are not changed directly by the NoPath methods; this pass derives their state from
		// their endpoints. The NoPath variants are used here to avoid recursing back into this
		// method.
		Iterator<Object> it = pt.getAllElements();
		while(it.hasNext()){
			PTreeElement pte = (PTreeElement)it.next();
			if(pte.getClass() == PTreeSubPath.class){			//Determine endPID of the SubPath
				PTreeSubPath ptsp = (PTreeSubPath)pte;
				long endPID = ptsp.getEndElement(); 				//check end element
				// A subpath counts as reachable when its end element is not transparent; its start
				// is not checked. The lookup must not return null here, as there is no null check.
				if(PresentatorTree.getSeeMeElementByPID(endPID).isTransparent() == false){
					showElementNormalByPIDNoPath(ptsp.getPID(),pt);				//if path is reachable, then normal fixed
				}					
				else showElementTransparentByPIDNoPath(ptsp.getPID(),pt);		//otherwise make transparent
			}
			if(pte.getClass() == PTreePath.class){			//Determine startPID and endPID of the Path	
				PTreePath ptp = (PTreePath)pte;
				long startPID = ptp.getStartElement();		//check starting node
				long endPID = ptp.getEndElement(); //check end element
				// A whole path is normal only when both its start and end elements are not
				// transparent; if either one is transparent, the path becomes transparent.
				if(PresentatorTree.getSeeMeElementByPID(startPID).isTransparent() == false && 
						PresentatorTree.getSeeMeElementByPID(endPID).isTransparent() == false) { 
					showElementNormalByPIDNoPath(ptp.getPID(),pt);		//if path is reachable, then normal fixed	
				} 					
				else showElementTransparentByPIDNoPath(ptp.getPID(), pt);//otherwise make transparent
			}
		}
	}
}

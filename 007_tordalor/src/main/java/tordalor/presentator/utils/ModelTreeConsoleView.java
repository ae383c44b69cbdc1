/*
 * Writes a readable dump of a model's structure through log4j. One static method walks all
 * elements once, controlled by six local flags. For each node or connector it logs the name and
 * ID, the parent, the children, and the incoming and outgoing relations. It can also list
 * relations on their own and show specifier and mousehole entries. Nothing appears unless the
 * logger allows debug output, apart from the error line for untyped elements.
 */
package tordalor.presentator.utils;

import java.util.Iterator;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;

class ModelTreeConsoleView {

	/**
	 * Class-level logger. Every dump line goes through it at debug level, except the note for
	 * elements without a type.
	 */
	private static final Logger LOGGER = Logger.getLogger(ModelTreeConsoleView.class);
	
	public static void treeToSystemOut(Model model){
		
		// Section switches fixed in the method. With these values the header, parent, child and
		// relation sections run, while the relation-only and specifier/mousehole sections are
		// never reached.
		boolean show_type_and_elements = true;
		boolean show_parent = true;
		boolean show_childs = true;
		boolean show_relations = true;
		boolean show_relations_without_order = false;
		boolean show_mouseholes_and_specificators = false;
		
		Element el;
		
		LOGGER.debug("\n*************** ModelTreeConsoleView.treeToSystemOut started! ***************");
		for(Iterator<Element> i = model.getAllElements().iterator(); i.hasNext();) {
			el = i.next();
			// Elements whose type is null skip all sections and produce one error-level line
			// instead; the equals calls on el's type below rely on this check.
			if(el.getType() != null){
				
				
				// Header line for node and connector elements. The NAME specification is optional,
				// so the ID is appended in both branches and unnamed elements are marked as having
				// no name.
				if( (show_type_and_elements) 
					&&
					((el.getType().equals("ACTIVITY"))
					|| (el.getType().equals("ENTITY"))
					|| (el.getType().equals("ROLE"))
					|| (el.getType().equals("METABASICELEMENT"))
					|| (el.getType().equals("CANVASCONNECTOR"))
					|| (el.getType().equals("ANDCONNECTOR"))
					|| (el.getType().equals("ORCONNECTOR"))
					|| (el.getType().equals("EXORCONNECTOR"))
					|| (el.getType().equals("EMPTYCONNECTOR"))
					|| (el.getType().equals("OPTIONALCONNECTOR"))
					|| (el.getType().equals("SYNCCONNECTOR")))
					){
					 
					if(el.getSpecification("NAME") != null)
						LOGGER.debug("\n---> "+el.getType().toString() +" "+el.getSpecification("NAME").getText().toString() + " ID: " + el.getID().toString());
					else
						LOGGER.debug("\n---> "+el.getType().toString() +" ohne Name" + " ID: " + el.getID().toString());
					
				}
				

		        // Connectors other than the canvas connector are included as children here. The
		        // parent is printed only when it is an activity, entity, role, meta basic element
		        // or canvas connector; a parent of any other type leaves no line.
		        if( (show_parent) 
		    		&& ((el.getType().equals("ACTIVITY"))
		    		|| (el.getType().equals("ENTITY"))
		    		|| (el.getType().equals("ROLE"))
		    		|| (el.getType().equals("METABASICELEMENT"))
		    		|| (el.getType().equals("ANDCONNECTOR"))
		    		|| (el.getType().equals("ORCONNECTOR"))
		    		|| (el.getType().equals("EXORCONNECTOR"))
		    		|| (el.getType().equals("EMPTYCONNECTOR"))
		    		|| (el.getType().equals("OPTIONALCONNECTOR"))
		    		|| (el.getType().equals("SYNCCONNECTOR")))
		    		&& (el.getParent() != null ) ) {
		        	
					if((el.getParent().getType().equals("ACTIVITY"))
			    		|| (el.getParent().getType().equals("ENTITY"))
			    		|| (el.getParent().getType().equals("ROLE"))
			    		|| (el.getParent().getType().equals("METABASICELEMENT"))
			    		|| (el.getParent().getType().equals("CANVASCONNECTOR"))){
		    
						
			        	if(el.getParent().getSpecification("NAME")!=null)
			        		LOGGER.debug("Vater  : "+el.getParent().getType().toString() +" "+el.getParent().getSpecification("NAME").getText().toString() + " ID: " + el.getParent().getID().toString());
			        	else
			        		LOGGER.debug("Vater  : "+el.getParent().getType().toString() +" ohne Name" + " ID: "+el.getParent().getID().toString());
					
					}
				}
				
				// Child section, only for container types; children whose type is not a node or
				// connector kind are passed over without output.
				if( (show_childs) 
					&&
					((el.getType().equals("ACTIVITY"))
					|| (el.getType().equals("ENTITY"))
					|| (el.getType().equals("ROLE"))
					|| (el.getType().equals("METABASICELEMENT"))
					|| (el.getType().equals("CANVASCONNECTOR")))
					&& el.getChilds() != null ){
				
				
					int j = 1;
					for(Iterator<Element> c = el.getChilds().iterator(); c.hasNext();){
						
						Element child = c.next();
						if( (child.getType().equals("ACTIVITY"))
							|| (child.getType().equals("ENTITY"))
							|| (child.getType().equals("ROLE"))
							|| (child.getType().equals("METABASICELEMENT"))
							|| (child.getType().equals("ANDCONNECTOR"))
							|| (child.getType().equals("ORCONNECTOR"))
							|| (child.getType().equals("EXORCONNECTOR"))
							|| (child.getType().equals("EMPTYCONNECTOR"))
							|| (child.getType().equals("OPTIONALCONNECTOR"))
							|| (child.getType().equals("SYNCCONNECTOR"))){
				
							if(child.getSpecification("NAME")!=null){
								LOGGER.debug("Child "+j +": "+child.getType().toString() +" "+child.getSpecification("NAME").getText().toString()+ " ID: "+child.getID().toString());
								j++;
							}
							else
								LOGGER.debug("Child "+j +": "+child.getType().toString() +" ohne Name"+ " ID: "+child.getID().toString());
						}
					}
				}

				// For each node or connector, every attached standard, meta, inheritance or
				// aggregation relation is logged. Each line gives the direction relative to this
				// element and the type, name and ID of the element at the other end.
				if(show_relations) {
					String ap1Name = "";
					String ap2Name = "";
					if( ((el.getType().equals("ACTIVITY"))
						|| (el.getType().equals("ENTITY"))
						|| (el.getType().equals("ROLE"))
						|| (el.getType().equals("METABASICELEMENT"))
						|| (el.getType().equals("CANVASCONNECTOR"))
						|| (el.getType().equals("ANDCONNECTOR"))
						|| (el.getType().equals("ORCONNECTOR"))
						|| (el.getType().equals("EXORCONNECTOR"))
						|| (el.getType().equals("EMPTYCONNECTOR"))
						|| (el.getType().equals("OPTIONALCONNECTOR"))
						|| (el.getType().equals("SYNCCONNECTOR")))
						&& el.getRelations() != null ){
						
						
						int j = 0;
						for(Iterator<Relation> k = el.getRelations().iterator(); k.hasNext();){
							
							Element rel = k.next();
			
							if( (rel.getType().equals("STANDARDRELATION"))
								|| (rel.getType().equals("METARELATION"))
								|| (rel.getType().equals("INHERITANCERELATION"))
								|| (rel.getType().equals("AGGREGATIONRELATION")) ){
							
								Relation rel1 = (Relation)rel;
								AnchorPoint ap1 = rel1.getAnchorPoint1();
								AnchorPoint ap2 = rel1.getAnchorPoint2();
								// number of relation ends drawn with an arrow head
								j = 0;
								if(ap1.isHead())
									j++;
								if(ap2.isHead())
									j++;
							
								if(ap1.getParent().getSpecification("NAME")!=null)
									ap1Name = ap1.getParent().getSpecification("NAME").getText().toString();
								if(ap2.getParent().getSpecification("NAME")!=null)
									ap2Name = ap2.getParent().getSpecification("NAME").getText().toString();
								
								// Direction is decided by object identity. If anchor point 1 sits
								// on this element, the relation is outgoing and the line names
								// anchor point 2's parent. If anchor point 2 sits here, it is
								// incoming and the line names anchor point 1's parent. A relation
								// with both ends on this element is reported only as outgoing.
								if(ap1.getParent() == el){
									
									if(rel1.getType().equals("STANDARDRELATION")){
										// For standard relations the head count picks the label: 0
										// gives an unspecified relation, 1 a standard relation, 2
										// a double relation. Heads on both anchor points give j =
										// 2 and a double-relation line.
										if (j==0)
											LOGGER.debug("Unspezifizierte Relation outgoing to "+ap2.getParent().getType().toString() + " "+ap2Name+ " ID: "+ap2.getParent().getID().toString());
										else if (j==1)
											LOGGER.debug("Standard-Relation outgoing to "+ap2.getParent().getType().toString() + " "+ap2Name+ " ID: "+ap2.getParent().getID().toString());
										else if (j==2)
											LOGGER.debug("Doppel-Relation outgoing to "+ap2.getParent().getType().toString() + " "+ap2Name+ " ID: "+ap2.getParent().getID().toString());
									}
									// Meta, inheritance and aggregation relations are labelled by
									// type alone, whatever the head count.
									if(rel1.getType().equals("METARELATION")){
											LOGGER.debug("Meta-Relation outgoing to "+ap2.getParent().getType().toString() + " "+ap2Name+ " ID: "+ap2.getParent().getID().toString());
									}
									if(rel1.getType().equals("INHERITANCERELATION")){
											LOGGER.debug("Vererbungs-Relation outgoing to "+ap2.getParent().getType().toString() + " "+ap2Name+ " ID: "+ap2.getParent().getID().toString());
									}
									if(rel1.getType().equals("AGGREGATIONRELATION")){
											LOGGER.debug("Aggregations-Relation outgoing to "+ap2.getParent().getType().toString() + " "+ap2Name + " ID: "+ap2.getParent().getID().toString());
									}
								}
								else if(ap2.getParent() == el){
									
									if(rel1.getType().equals("STANDARDRELATION")){
										if (j==0)
											LOGGER.debug("Unspezifizierte Relation incoming from "+ap1.getParent().getType().toString() + " "+ap1Name+ " ID: "+ap1.getParent().getID().toString());
										else if (j==1)
											LOGGER.debug("Standard-Relation incoming from "+ap1.getParent().getType().toString() + " "+ap1Name+ " ID: "+ap1.getParent().getID().toString());
										else if (j==2)
											LOGGER.debug("Doppel-Relation incoming from "+ap1.getParent().getType().toString() + " "+ap1Name+ " ID: "+ap1.getParent().getID().toString());
									}
									if(rel1.getType().equals("METARELATION")){
										LOGGER.debug("Meta-Relation incoming from "+ap1.getParent().getType().toString() + " "+ap1Name+ " ID: "+ap1.getParent().getID().toString());
									}
									if(rel1.getType().equals("INHERITANCERELATION")){
										LOGGER.debug("Vererbungs-Relation incoming from "+ap1.getParent().getType().toString() + " "+ap1Name+ " ID: "+ap1.getParent().getID().toString());
									}
									if(rel1.getType().equals("AGGREGATIONRELATION")){
										LOGGER.debug("Aggregations-Relation incoming from "+ap1.getParent().getType().toString() + " "+ap1Name+ " ID: "+ap1.getParent().getID().toString());
									}
								}
							}
						}
					}
				}
				
				// Unreachable while its flag is false. It prints each relation element itself,
				// with the same head-count labels and the types and IDs of both anchor-point
				// parents, instead of grouping relations by attached element.
				if(show_relations_without_order) {
	
					if( (el.getType().equals("STANDARDRELATION"))
						|| (el.getType().equals("METARELATION"))
						|| (el.getType().equals("INHERITANCERELATION"))
						|| (el.getType().equals("AGGREGATIONRELATION")) ){
				
						Relation rel1 = (Relation)el;
						AnchorPoint ap1 = rel1.getAnchorPoint1();
						AnchorPoint ap2 = rel1.getAnchorPoint2();
						int j = 0;
						if(ap1.isHead())
							j++;
						if(ap2.isHead())
							j++;
									
						if(el.getType().equals("STANDARDRELATION")){
							if (j==0)
								LOGGER.debug("\n---> Unspezifizierte Relation");
							else if (j==1)
								LOGGER.debug("\n---> Standard-Relation");
							else if (j==2)
								LOGGER.debug("\n---> Doppel-Relation");
						}
						if(el.getType().equals("METARELATION")){
							LOGGER.debug("\n---> Meta-Relation");
						}
						if(el.getType().equals("INHERITANCERELATION")){
							LOGGER.debug("\n---> Vererbung-Relation");
						}
						if(el.getType().equals("AGGREGATIONRELATION")){
							LOGGER.debug("\n---> Aggregations-Relation");
						}
						
						LOGGER.debug("Anchorpoint 1 Parent: "+ ap1.getParent().getType().toString() + " ID: "+ap1.getParent().getID().toString());
						LOGGER.debug("Anchorpoint 2 Parent: "+ ap2.getParent().getType().toString() + " ID: "+ap2.getParent().getID().toString());
				    }
				}
				

				// Also switched off. It logs each specifier's parent type and visibility, and each
				// vagueness mousehole's parent name, reading the parent's NAME specification
				// without a null check.
				if(show_mouseholes_and_specificators) {
					
					if(el.getType().equals("SPECIFIER")){
						LOGGER.debug("Specifier auf: "+el.getParent().getType().toString() + " ID: "+el.getID().toString());
						if(el.isVisible())
							LOGGER.debug("Sichtbar!");
					}
					 
					
					if(el.getType().equals("VAGUENESSMOUSEHOLE")) {
						LOGGER.debug("Vaguenessmousehole mit Vater: "+el.getParent().getSpecification("NAME").getText().toString());
					}
				}
					
			}else
				LOGGER.error("---------------> Element ist null!");
		}
		
	}
    
}

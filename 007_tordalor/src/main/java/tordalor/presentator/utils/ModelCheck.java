/*
 * Validates a model before the presentator uses it: every element whose type is one of the listed
 * node, connector, modifier or relation kinds must carry an ID. The single static check scans all
 * elements, shows at most one error dialog built from two resource texts, and returns whether the
 * model passed.
 */
package tordalor.presentator.utils;

import plugins.Presentator;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeMessage;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

public class ModelCheck {


	/**
	 * Returns false if any listed element has a null ID; elements with a null type are skipped
	 * rather than rejected, and a model without elements passes.
	 */
	public static boolean checkModelForPresentatorOK(Model model){
		
		boolean presentatorCheckOK = true; 
		Element currentElement;
		boolean idError = false;
		
		for(Element el : model.getAllElements()){

			currentElement = el;
			if(currentElement.getType() != null){	
				
				
				if( (currentElement.getType().equals("CANVASCONNECTOR")
					|| currentElement.getType().equals("ROLE")
					|| currentElement.getType().equals("ACTIVITY")
					|| currentElement.getType().equals("ENTITY")
					|| currentElement.getType().equals("METABASICELEMENT")
					|| currentElement.getType().equals("ANDCONNECTOR")
					|| currentElement.getType().equals("ORCONNECTOR")
					|| currentElement.getType().equals("EXORCONNECTOR")
					|| currentElement.getType().equals("EMPTYCONNECTOR")
					|| currentElement.getType().equals("OPTIONALCONNECTOR")
					|| currentElement.getType().equals("SYNCCONNECTOR")
					|| currentElement.getType().equals("BASICMODIFIER")
					|| currentElement.getType().equals("RELATIONMODIFIER")
					|| currentElement.getType().equals("ELEMENTMODIFIER")
					|| currentElement.getType().equals("ENTITY_ON_RELATION")
					|| currentElement.getType().equals("STANDARDRELATION")
					|| currentElement.getType().equals("METARELATION")
					|| currentElement.getType().equals("INHERITANCERELATION")
					|| currentElement.getType().equals("AGGREGATIONRELATION")
					)
					&& (currentElement.getID() == null) ){
						
					presentatorCheckOK = false;
					idError = true;
					
				}
				
			}
			
		}
		
		// The dialog is raised once after the loop, so many offending elements still produce a
		// single message.
		if(idError)
			SeeMeMessage.displayError(SeeMeResourceGrabber.getText(Presentator.class, "pres.IDError1")
					+ "\n" + SeeMeResourceGrabber.getText(Presentator.class, "pres.IDError2"));
		
		
		return presentatorCheckOK;
		
	}
	
	
	/**
	 * Private constructor, since the class offers only a static method.
	 */
	private ModelCheck(){
		
		super();
		
	}
	

}

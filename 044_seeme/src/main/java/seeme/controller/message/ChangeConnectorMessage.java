/*
 * Switches a connector element to one of six connector types. Each type is accepted either as a
 * short lowercase word or as the full type constant. The description is set inside execute, so it
 * names the branch actually taken. An unrecognised type changes neither the element nor the
 * description and is only logged. replay runs execute on the element found by ID in the current
 * model and then restores the original reference.
 */
package seeme.controller.message;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.identifiable.Identifiable;

public class ChangeConnectorMessage extends BasicMessage {

	private static final Logger LOGGER = Logger.getLogger(ChangeConnectorMessage.class);

	private static final long serialVersionUID = 2144696380210787949L;
	
	private String ntype;
	
	public ChangeConnectorMessage(String ctype, Element element){
		// The element field is inherited from BasicMessage.
		this.element = element;
		this.ntype = ctype;
	}

	public boolean execute() {
		// Example: "xor" and "EXORCONNECTOR" both give type EXORCONNECTOR. The comparison is
		// case-sensitive, so "AND" matches no branch and lands in the warning.
		if (ntype.equals( "and" ) || (ntype.equals( "ANDCONNECTOR" ))) {
			element.setType("ANDCONNECTOR");
			setDescription(getResourceGrabber().getText("changeANDCon"));	
		} else if (ntype.equals( "or" )|| (ntype.equals( "ORCONNECTOR" ))) {
			element.setType("ORCONNECTOR");
			setDescription(getResourceGrabber().getText("changeORCon"));	
		} else if (ntype.equals( "xor" )|| (ntype.equals( "EXORCONNECTOR" ))) {
			element.setType("EXORCONNECTOR");
			setDescription(getResourceGrabber().getText("changeXORCon"));	
		} else if (ntype.equals( "optional" )|| (ntype.equals( "OPTIONALCONNECTOR" ))) {
			element.setType("OPTIONALCONNECTOR");
			setDescription(getResourceGrabber().getText("changeOPTIONALCon"));	
		} else if (ntype.equals( "sync" )|| (ntype.equals( "SYNCCONNECTOR" ))) {
			element.setType("SYNCCONNECTOR");
			setDescription(getResourceGrabber().getText("changeSYNCCon"));	
		} else if (ntype.equals( "empty" )|| (ntype.equals( "EMPTYCONNECTOR" ))) {
			element.setType("EMPTYCONNECTOR");
			setDescription(getResourceGrabber().getText("changeEMPTYCon"));	
		} else {
			LOGGER.warn("unbekannter neuer Typ für Connector vorgeschlagen.  Wird ignoriert: " + ntype);
		}
		
		// True is returned on every branch, including the ignored one.
		return true;
	}
	
	public void replay() {
		// Resolves the target by ID so execute acts on the model's current object, then puts the
		// stored one back.
		Element oelement = element;
		
		Long id = ((Identifiable) oelement).getID();
		element=(Element) model.getIdentifiable(id.longValue());
		
		execute();
		
		element=oelement;
	}
	
	public void markEffectedElementsAsNormal() {
		element.setTransparent(false);	
	}
}

/*
 * Creates one of six connector kinds at a position held by the base message; the same type key
 * chooses both the localized description and the Connector factory method.
 */
package seeme.controller.message;

import java.util.Vector;

import seeme.model.structure.Connector;
import seeme.model.structure.Element;

/**
 *Create-Message for creating a new connector
 *
 */
public class CreateConnectorMessage extends BasicMessage implements IElementCreationMessage {
	
	/**
	 * UID for serialization
	 */
	private static final long serialVersionUID = 7057094042635079748L;
  private String type;
  @Deprecated
  private Vector<?> usedRemoteIDs;

  public CreateConnectorMessage(String type, double x, double y) {
    super(x, y);
    // A key other than the six listed sets no description here, and execute then creates nothing.
    this.type=type;
    if (type.equals("ANDCONNECTOR")) setDescription(getResourceGrabber().getText("newANDCon"));
    else if (type.equals("ORCONNECTOR")) setDescription(getResourceGrabber().getText("newORCon"));
    else if (type.equals("EXORCONNECTOR")) setDescription(getResourceGrabber().getText("newEXORCon"));
    else if (type.equals("EMPTYCONNECTOR")) setDescription(getResourceGrabber().getText("newEMPTYCon"));
    else if (type.equals("OPTIONALCONNECTOR")) setDescription(getResourceGrabber().getText("newOPTIONALCon"));
    else if (type.equals("SYNCCONNECTOR")) setDescription(getResourceGrabber().getText("newSYNCCon"));
    
}

  public boolean execute() {
	  
    // The position comes from the base message's getX and getY rather than from fields of this
    // class.
    if (type.equals("ANDCONNECTOR")) element=Connector.createAndConnector( model, getX(),getY());
    else if (type.equals("ORCONNECTOR")) element=Connector.createOrConnector( model, getX(),getY());
    else if (type.equals("EXORCONNECTOR")) element=Connector.createXorConnector( model, getX(),getY());
    else if (type.equals("EMPTYCONNECTOR")) element=Connector.createEmptyConnector( model, getX(),getY());
    else if (type.equals("OPTIONALCONNECTOR")) element=Connector.createOptionalConnector( model, getX(),getY());
    else if (type.equals("SYNCCONNECTOR")) element=Connector.createSyncConnector( model, getX(),getY());
    
   
    
    return true;
    
  }
  
  public String getType() {
    return type;
  }



 
  public void replay() {
    // Replay creates a fresh connector but puts the earlier reference back, so getCreatedElement
    // keeps returning the first result.
    Element oelement = element;
    execute();
    element = oelement; 
  }



  public void markEffectedElementsAsNormal() {
    // Has to run after execute, because that is where element gets its connector.
    element.setTransparent(false);
  }

  public Element getCreatedElement() {
    return element;
  }
  

}

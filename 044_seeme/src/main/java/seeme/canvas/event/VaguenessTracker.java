package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.util.Collection;

import org.apache.log4j.Logger;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Tracker for VaguenessMouseholes...
 */
public class VaguenessTracker extends Tracker
{

	private final static Logger LOGGER = Logger.getLogger(VaguenessTracker.class);
	
	protected String itsVaguenessType;
	

	VaguenessTracker(Controller aController, String aVaguenessType)
	{
		super(aController);
				
		itsVaguenessType = aVaguenessType;
  
  LOGGER.debug("created.");
	}

	/**
	 * Returns a parent element for a vagueness: the first element of the
	 * given element set found at the click point, or null if there is none.
	 * 
	 * @param aModel
	 * @param p the click point
	 * @param elementSet the element types to look for
	 * @return
	 */
	public Element getHitElement(Model aModel, Point2D p, ElementSet elementSet)
	{
		Collection<Element> hitElements = aModel.getAllElementOnTarget(p.getX(), p.getY(), elementSet);
		Element hitElement;
		// The collection order decides which of several overlapping elements is chosen.
		if (hitElements.size() > 0){
			hitElement = hitElements.iterator().next();
		} else {
			hitElement = null;
		}
		
		return hitElement;
	}

	@Override
	public void mousePressed(IDocMouseEvent e)
	{
		Point2D.Double p = e.getPoint();
		
		Element hitElement = getHitElement(e.getModel(),p, ElementSet
				.getElementSet("VAGUENESSMOUSEHOLE"));
		
		if (hitElement!=null){
			// An element may hold only one vagueness; a second attempt only beeps.
			if (!hitElement.hasVagueness()){
				// The vagueness is created with an empty string as its second argument.
				IElementCreationMessage message = this.getMessageFactory(e
                                .getModel()).createCreateVaguenessMouseholeMessage(
                                hitElement,
                                ""
                );
				
				e.getModel().getMessageController().process(message);
				
				//	UNDO erzeugen
				SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
				

			} else {
				getController().beep(SeeMeResourceGrabber.getText("vagueness.exists"));
			}
		} else {
			getController().beep(SeeMeResourceGrabber.getText("noSuitableParent"));
		}
	}

}

package seeme.canvas.event;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Tracker zum Anlegen von Basiselementen (Rolle, Aktivitaet, Entitaet, Meta-Basiselement) durch
 * Klicken oder Aufziehen.
 */
class BasicElementTracker extends ElementCreationTracker
{
	private static final Logger LOGGER = Logger.getLogger(BasicElementTracker.class);

	/**
	 * Die Art des anzulegenden Elements, z.B. "ROLE".
	 */
	private final String itsType;

	/**
	 * @param controller Controller
	 * @param aType die Art des Basiselements
	 */
	BasicElementTracker(Controller controller, String aType)
	{
		super(controller);
		// An unknown type fails here with an IllegalArgumentException, not later when the element
		// is created.
		Validate.isTrue(ElementTypes.isBasicElement(aType), "unbekannte Art: " + aType);
		itsType = aType;
		LOGGER.debug("created.");
	}

	/**
	 * Creates the basic element with its upper left corner at the (already snapped) event
	 * position; the undo step is made by the release handling of the super class.
	 */
	@Override
	protected Element createElement(IDocMouseEvent e)
	{
		IElementCreationMessage message = new CreateBasicElementMessage(itsType, e.getX(), e.getY());
		// The message has to be processed before it can hand out the created element.
		e.getModel().getMessageController().process(message);
		return message.getCreatedElement();
	}
}

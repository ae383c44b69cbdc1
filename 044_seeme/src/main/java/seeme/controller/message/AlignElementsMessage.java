package seeme.controller.message;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.model.IModel;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.WayPoint;
import seeme.model.structure.identifiable.Identifiable;

public class AlignElementsMessage extends Message
{
	/**
	 * using log4j for debugging
	 */
	private static final Logger LOGGER = Logger
		.getLogger(AlignElementsMessage.class);
	private static final long serialVersionUID = -3930413212287125098L;
	/**
	 * iVar für den Verankerungspunkt, 0 wenn keiner gesetzt ist
	 */
	private int alignmentPoint;
	/**
	 * Die Elemente, die verankert werden sollen.
	 */
	private Vector<Element> elements;
	/**
	 * iVar of the FINISHED flag. This flag indicates the end of the action.
	 */
	protected boolean finished;
	/**
	 * Optionales iVar, ob ein Undo-Schritt angelegt werden soll. Standard
	 * Wert= false.
	 */
	protected boolean undostep;
	/** iVar des derzeitigen Models */
	protected Model model;
	/**
	 * Optionales iVar, ob diese Action bereits gesendet wurde, damit nicht
	 * doppelt gesendet wird.
	 */
	protected boolean allreadysend;
	/**
	 * Optionales iVar, ob eine Aktion neue Elemente, die vorher noch nicht
	 * existierten, eingefügt hat.
	 */
	protected boolean newRemoteElements;
	/**
	 * Beschreibung der Nachricht.
	 */
	private String description;

	/**
	 * Constructor. Als ersten übergabewert, können die Elemente übergeben
	 * werden, die verankert werden sollen. Der zweite Übergabewert enthält die
	 * Action, aus der der Verankerungspunkt bestimmt wird.
	 */
	public AlignElementsMessage(Collection<Element> selectedelems, short action)
	{
		super();
		// Stays 0 for an unknown action. execute then aligns nothing.
		alignmentPoint = 0;
		switch (action)
		{
			// Actions 9 to 17 map in order to alignment points 1 to 9, going clockwise from top
			// left and ending with the center.
			case 9:
				alignmentPoint = 1;
				setDescription(getResourceGrabber().getText("AlTopLeft"));
				break;
			case 10:
				alignmentPoint = 2;
				setDescription(getResourceGrabber().getText("AlTopCenter"));
				break;
			case 11:
				alignmentPoint = 3;
				setDescription(getResourceGrabber().getText("AlTopRight"));
				break;
			case 12:
				alignmentPoint = 4;
				setDescription(getResourceGrabber()
					.getText("AlRightCenter"));
				break;
			case 13:
				alignmentPoint = 5;
				setDescription(getResourceGrabber()
					.getText("AlBottomRight"));
				break;
			case 14:
				alignmentPoint = 6;
				setDescription(getResourceGrabber()
					.getText("AlBottomCenter"));
				break;
			case 15:
				alignmentPoint = 7;
				setDescription(getResourceGrabber()
					.getText("AlBottomLeft"));
				break;
			case 16:
				alignmentPoint = 8;
				setDescription(getResourceGrabber().getText("AlLeftCenter"));
				break;
			case 17:
				alignmentPoint = 9;
				setDescription(getResourceGrabber().getText("AlCenter"));
				break;
			default:
				LOGGER
					.error("Fehler: alignmentOfSelectedElements: Die Action Konstante entspricht keiner"
						+ "bekannten AlignmentPoint Konstante. Die Verankerung kann nicht vorgenommen werden.");
				break;
		}
		// Copies the collection, so later changes to the caller's selection do not change this
		// message.
		elements = new Vector<Element>(selectedelems);
	}

	/**
	 * Die Methode setzt den Verankerungspunkt für alle Elemente, die eine
	 * Verankerung unterstützen, sowie für die Anker- und WayPoints von
	 * Relationen.
	 */
	@Override
	public boolean execute()
	{
		// Works on a copy and puts the list back at the end, so elements holds the original
		// elements again after the call.
		Vector<Element> oelements = new Vector<Element>(elements);
		elements = new Vector<Element>();
		// Iterator zum Durchiterieren
		Iterator<Element> oenu = oelements.iterator();
		// Elementset mit den Elementen, die eine Verankerung durchführen
		// können
		ElementSet alignmentPossibleElements = ElementSet
			.getElementSet_alignmentPossibleElements();
		if (alignmentPoint != 0)
		{
			while (oenu.hasNext())
			{
				Element e = oenu.next();
				// Setzen des Verankerungspunktes für alle Elemente, die ein
				// setAlignment implementiert haben
				if (alignmentPossibleElements.contains(e.getType()))
				{
					e.setAlignment(alignmentPoint);
				}

				// Spezielle Behandlung bei Relations, da diese auch ihre
				// eigenen
				// Elemente besitzen
				if (ElementTypes.isRelation(e))
				{
					// AnchorPoints mit dem gleichen sichtbaren Elternelement
					// wie die Relation verankern
					Element parent = e.getParent();
					Relation rel = (Relation) e;
					List<WayPoint> wps = rel.getWayPoints();
					AnchorPoint ap1 = rel.getAnchorPoint1();
					AnchorPoint ap2 = rel.getAnchorPoint2();
					// An anchor point is aligned only when its visible parent is the same object
					// as the relation's parent. Anchors that sit in another container stay as they
					// are.
					if (ap1.getVisibleParent() == parent)
					{
						ap1.setAlignment(alignmentPoint);
					}
					if (ap2.getVisibleParent() == parent)
					{
						ap2.setAlignment(alignmentPoint);
					}
					// All waypoints are aligned, with no check of their parent.
					for (int i = 0; i <= wps.size() - 1; i++)
					{
						WayPoint wp = wps.get(i);
						wp.setAlignment(alignmentPoint);
					}
				}
			}
		}
		elements = new Vector<Element>(oelements);
		return true;
	}

	/**
	 * Die Methode führt die Verankerung erneut aus. Die Funktion
	 * lässt sich nur im Zusammenhang mit einem Modell benutzen, um mit den
	 * IDs auf die Element zu verweisen.
	 */
	@Override
	public void replay()
	{
		// Maps every element to the element with the same ID in the replay model, so the alignment
		// acts on the replay model. Afterwards the original elements are restored.
		Vector<Element> oelements = new Vector<Element>(elements);
		elements = new Vector<Element>();
		Iterator<Element> oenu = oelements.iterator();
		while (oenu.hasNext())
		{
			Element oelement = oenu.next();
			Long id = ((Identifiable) oelement).getID();
			// model must be set through setModel before replay. Otherwise this call fails.
			Element elem = (Element) model.getIdentifiable(id.longValue());
			elements.add(elem);
		}
		execute();
		elements = new Vector<Element>(oelements);
	}

	@Override
	public void markEffectedElementsAsNormal()
	{
		this.markAsNormal(elements);
	}

	/**
	 * Returns whether the message is finished or not.
	 * 
	 * @return true, wenn die Nachricht fertig ist, sonst false.
	 */
	@Override
	public boolean isFinished()
	{
		return finished;
	}

	/**
	 * Sets the finished flag
	 * 
	 * @param finished
	 *            value of the flag.
	 */
	@Override
	public void setFinished(boolean finished)
	{
		this.finished = finished;
	}

	/**
	 * Defines the current active Model for this message.
	 * 
	 * @param model
	 *            current active model
	 */
	@Override
	public void setModel(IModel model)
	{
		this.model = (Model) model;
	}

	/**
	 * Get method for iVar Model.
	 * 
	 * @return model of controlled message.
	 */
	@Override
	public Model getModel()
	{
		return model;
	}

	/**
	 * Sets the description for this action.
	 */
	@Override
	public void setDescription(String text)
	{
		description = text;
	}

	/**
	 * Returns the description for this action.
	 */
	@Override
	public String getDescription()
	{
		return description;
	}

	/**
	 * iVar ist erforderlich für Makrorecording. Per Standard true.
	 **/
	private boolean shallBeRecorded = true;

	/**
	 * Setter for the boolean flag: shallBeRecorded True: Message is put on the
	 * tape, otherwise false
	 * 
	 * @param state
	 *            boolean true or false
	 */
	@Override
	public void setShallBeRecorded(boolean state)
	{
		shallBeRecorded = state;
	}

	/**
	 * The method shallBeRecorded returns a boolean flag, that indicates whether
	 * the action shall be recorded in the recorder tape or not
	 * 
	 * @return boolean, true if message shall be recorded, otherwise false.
	 */
	@Override
	public boolean shallBeRecorded()
	{
		return shallBeRecorded;
	}

	/**
	 * iVar gibt die Stelle im Tape an, entsprechend der ab gelegten Messages.
	 **/
	@SuppressWarnings("unused")
	@Deprecated
	private int messageIndex = -1;
}

package seeme.controller.message;

import java.awt.geom.Rectangle2D;
import java.util.List;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.identifiable.Identifiable;

public class AutoEmbedElementsMessage extends Message
{
	private static final long serialVersionUID = -2571442639587255951L;
	/**
	 * Das Element, in das die innerhalb liegenden Geschwisterelemente
	 * eingebettet werden
	 */
	private Element element;

	/**
	 * Konstruktor der Action. Als Argument wird das Element erwartet, in das
	 * alle innerhalb liegenden Kindelemente seines Elternelements
	 * eingebettet werden.
	 */
	public AutoEmbedElementsMessage(Element element)
	{
		super();
		this.element = element;
		setDescription(getResourceGrabber().getText("embedElements"));
	}

	/**
	 * Die Methode ueberprueft alle Kindelemente des Elternelements, sofern
	 * sie einen passenden Elementtyp haben. Liegt das Rechteck eines solchen
	 * Elements komplett im Element, wird es eingebettet.
	 */
	@Override
	public boolean execute()
	{
		// Elemente durchgehen und einbetten
		List<Element> childs = element.getParent().getChilds();
		// Takes the sibling elements, meaning the children of this element's parent, as candidates
		// for embedding.
		for (Element child : childs)
		{
			// Pruefen ElementTyp
			if (ElementTypes.isBasicElement(child)
				|| ElementTypes.isConnector(child)
				|| ElementTypes.isRelation(child)
				|| ElementTypes.isBasicModifier(child)
				|| ElementTypes.isAnchorPoint(child)
				|| ElementTypes.isWayPoint(child))
			{
				Rectangle2D.Double rechteck = new Rectangle2D.Double(child
					.getX(), child.getY(), child.getWidth(), child.getHeight());
				// Prueft, ob das Kindelement komplett innerhalb des
				// Elements ist.
				if (element.contains(rechteck))
				{
					// Ist das Kindelement nicht das Element selbst,
					// so wird es eingebettet.
					if (child != element)
					{
						// Passes the current coordinates, so the embedded element keeps its
						// position.
						child.embed(element, child.getX(), child.getY());
					}
				}
			}
		}
		return true;
	}

	/**
	 * Methode fuer die Wiederherstellung des Zustandes
	 */
	@Override
	public void replay()
	{
		// ID laden
		Element oelement = element;
		Long id = ((Identifiable) oelement).getID();
		// Neuladen des Elements
		element = (Element) model.getIdentifiable(id.longValue());
		execute();
		element = oelement;
	}

}

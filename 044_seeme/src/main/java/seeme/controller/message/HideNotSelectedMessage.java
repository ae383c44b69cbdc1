package seeme.controller.message;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import seeme.commons.model.IModel;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.hideable.HideManager;
import seeme.model.structure.identifiable.Identifiable;

/**
 * Diese Nachricht beschreibt das 'Alle nicht ausgwählten ausblenden'
 *
 */
@Deprecated
public class HideNotSelectedMessage extends Message {

	private static final long serialVersionUID = 8283666294486308813L;

	/**
	 * die ausgewählten Elemente, die sichtbar bleiben
	 */
	private Vector<Element> elements;

	/**
	 * neue Message erzeugen
	 *
	 * @param selectedelems
	 *            alles, was sichtbar bleiben soll
	 */
	public HideNotSelectedMessage(List<Element> selectedelems) {
		// The description is set before the elements are copied; neither step depends on the
		// other.
		super();
		setDescription(getResourceGrabber().getText("hideNotSelected"));
		this.elements = new Vector<Element>(selectedelems);
	}

	/**
	 * Element hinzufügen, daß sichtbar bleiben soll
	 *
	 * @param elem
	 *            sichtbar bleibendes element
	 */
	public void addElement(Element elem) {
		// Adds to the set that stays visible; it takes effect on the next execute or replay.
		elements.add(elem);
	}

	/**
	 * 'Alle nicht ausgwählten ausblenden' ausfüähren
	 *
	 * @see seeme.commons.message.IMessage#execute()
	 */
	public boolean execute() {
		final HideManager hideManager = new HideManager(model);
		// True means every element not in the list is hidden, so an empty list hides all elements.
		hideManager.hideSelected(true, elements);
		return true;
	}

	/**
	 * @see seeme.commons.message.IMessage#replay()
	 */
	public void replay() {
		/*
		 * Die gespeicherten Elemente werden über ihre ID auf die Elemente des aktuellen
		 * Modells abgebildet, danach werden die ursprünglichen Elemente wiederhergestellt.
		 */
		final Vector<Element> oelements = new Vector<Element>(elements);
		// Each stored element is mapped by ID to the current model before execute, and the
		// original list is put back afterwards, so repeated replays keep their source elements.
		elements = new Vector<Element>();
		final Iterator<Element> oenu = oelements.iterator();
		while (oenu.hasNext()) {
			final Element oelement = oenu.next();
			final Long id = ((Identifiable) oelement).getID();
			final Element elem = (Element) model.getIdentifiable(id.longValue());
			elements.add(elem);
		}
		execute();
		elements = new Vector<Element>(oelements);
	}

	@Override
	public void markEffectedElementsAsNormal() {
		markAsNormal(elements);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	protected boolean finished = false;

	protected boolean undostep = false;

	/**
	 * This field hides Message.model, so setModel and getModel here act only on this copy and
	 * inherited code reading Message.model sees null.
	 */
	protected Model model = null;

	protected boolean allreadysend;
	protected boolean newRemoteElements;

	// Beschreibung des Vorganges
	private String description;

	// -----------------------------------------------------------------

	// Melden das der Vorgang fertig ist
	/* java docs inherited */
	public boolean isFinished() {
		return finished;
	}

	// Finished Status setzen
	/* java docs inherited */
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	// Model für den Vorgang setzen
	/* java docs inherited */
	public void setModel(IModel model) {
		// The cast requires every IModel passed in to be a Model, or a ClassCastException is
		// thrown.
		this.model = (Model) model;
	}

	// Model für den Vorgang hohlen
	/* java docs inherited */
	public Model getModel() {
		return model;
	}

	// Beschreibung setzen
	/* java docs inherited */
	public void setDescription(String text) {
		description = text;
	}

	// Beschreibung hohlen
	/* java docs inherited */
	public String getDescription() {
		return description;
	}

	private boolean shallBeRecorded = true;

	@Deprecated
	private int messageIndex = -1;

	@Override
	public void setShallBeRecorded(boolean state) {
		shallBeRecorded = state;
	}

	@Override
	public boolean shallBeRecorded() {
		return shallBeRecorded;
	}
}

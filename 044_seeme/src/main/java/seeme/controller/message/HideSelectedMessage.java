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
 * Diese Nachricht beschreibt das 'Ausgewählte ausblenden'
 *
 */
@Deprecated
public class HideSelectedMessage extends Message {

	/**
	 * This has the same serialVersionUID as HideElementsMessage, though the classes differ.
	 */
	private static final long serialVersionUID = 6407447391720159258L;

	/**
	 * Element für Operation selectieren
	 */
	private Vector<Element> elements;

	/**
	 * Konstuieren einer neuen Message
	 *
	 * @param selectedelems
	 *            die auszublendenden Elemente
	 */
	public HideSelectedMessage(List<Element> selectedelems) {
		super();
		setDescription(getResourceGrabber().getText("hideSelected"));
		this.elements = new Vector<Element>(selectedelems);
	}

	/**
	 * Die execute Methode
	 *
	 * @see seeme.commons.message.IMessage#execute()
	 */
	public boolean execute() {
		final HideManager hideManager = new HideManager(model);
		// False means only the listed elements are hidden.
		hideManager.hideSelected(false, elements);
		return true;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	protected boolean finished = false;

	protected boolean undostep = false;

	/**
	 * Hides Message.model; the execute and replay of this class use only this field, which the
	 * overridden setModel fills.
	 */
	protected Model model = null;

	protected boolean allreadysend = false;
	protected boolean newRemoteElements = false;

	// Beschreibung des Vorganges
	private String description;

	/* java docs inherited from Interface */
	public boolean isFinished() {
		return finished;
	}

	/* java docs inherited from Interface */
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	/* java docs inherited from Interface */
	public void setModel(IModel model) {
		// Throws ClassCastException for any IModel that is not a Model.
		this.model = (Model) model;
	}

	/* java docs inherited from Interface */
	public Model getModel() {
		return model;
	}

	/* java docs inherited from Interface */
	public void setDescription(String text) {
		description = text;
	}

	/* java docs inherited from Interface */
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

	@Override
	public void replay() {
		// The original elements are kept and restored after execute, so the recorded message still
		// refers to the elements it was created with.
		final Vector<Element> oelements = new Vector<Element>(elements);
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
}

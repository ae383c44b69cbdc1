package seeme.controller.message;

import seeme.model.structure.Element;

/**
 * Nachricht für das dynamische Bewegen von einem Element in
 * Koordinaten innerhalb des Canvas.
 */
@Deprecated
public class MoveMessage extends Message {

    private static final long serialVersionUID = 1099760884025458368L;
	private Element element;
	private double x, y; //Koordinaten wohin, die neu gesetzt werden

	
	public MoveMessage(Element element, double x, double y) {
		this.element = element;
		this.x = x;
		this.y = y;
		this.setDescription(getResourceGrabber().getText("moveEl"));
	}
	
	/**
	 * Moves the element to the stored coordinates and always reports success.
	 */
	public boolean execute() {
		element.move(x, y);
		return true;
	}

	/**
	 * Looks up the element with the same ID in the current model for the replay, then restores the
	 * original reference afterwards.
	 */
	public void replay() {
		Element oelement = element;
		Long id = element.getID();
		this.element = (Element)model.getIdentifiable(id.longValue());
		execute();
		this.element = oelement;
	}

	public void markEffectedElementsAsNormal() {
		element.setTransparent(false);
	}
	
	public Element getMovedElement() {
		return this.element;
	}
}

/*
 * Records one element and an absolute target point; execute places the element there and then lets
 * it embed if it can.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

@Deprecated
public class SetPositionMessage extends Message {
	private static final long serialVersionUID = 8565136590243036550L;

	private Element element;

	private double x;
	private double y;

	public SetPositionMessage(Element element, double x, double y) {
		this.element = element;
		this.x = x;
		this.y = y;
		setDescription( getResourceGrabber().getText( "moveEl"));
	}

	
	public boolean execute() {
		element.setPosition( x, y);
		element.embedIfPossible();
		return true;
	}

	
	public void replay() {

		Element oelement = element;

		Long id = element.getID();
		// Execute acts on the model's element with the same ID, not on the stored reference, which
		// is put back once execute returns.
		element = (Element)model.getIdentifiable( id);

		execute();
		element = oelement;
	}

        @Override
	public void markEffectedElementsAsNormal() {
		element.setTransparent( false);
	}

	public Element getElement() {
		return element;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}

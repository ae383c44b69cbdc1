package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.identifiable.Identifiable;

@Deprecated
public class SetSizeMessage extends Message {
	private static final long serialVersionUID = 3533527335621042718L;

	/**
	 * The element to resize.
	 */
	private Element element;

	/**
	 * The new size of the element
	 */
	private double width, height;

	/**
   * Default constructor.
   *
   * @param element cannot be <code>null</code>
   * @param width the new width
   * @param height the new height
   */
  public SetSizeMessage( Element element, double width, double height) {
		this.element = element;
		this.width = width;
		this.height = height;
		setDescription( getResourceGrabber().getText( "setSize"));
	}

	
	public boolean execute() {
		element.setWidth( width);
		element.setHeight( height);
		return true;
	}

	
	/**
	 * Resizes the model's instance of the element found by ID, then restores the original
	 * reference.
	 */
	public void replay() {
		Element oelement = element;

		Long id = ((Identifiable)oelement).getID();
		element = (Element)model.getIdentifiable( id);

		execute();
		element = oelement;
	}

        @Override
	public void markEffectedElementsAsNormal() {
		element.setTransparent( false);
}
}

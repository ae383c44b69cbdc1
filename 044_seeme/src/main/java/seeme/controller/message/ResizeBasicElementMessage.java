package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.identifiable.Identifiable;

/**
 * Nachricht für das dynamische Reskalieren von Vektor-Objekten.
 */
@Deprecated
public class ResizeBasicElementMessage extends Message{

    private static final long serialVersionUID = -7910075002847795622L;
	private Element element;
	private double width, height;
	private int resizeindex;

	
	public ResizeBasicElementMessage(Element element, double width, double height, int resizeindex){
		this.element = element;
		this.width = width;
		this.height = height;
		this.resizeindex = resizeindex;
		this.setDescription(getResourceGrabber().getText("resizeEl"));
	}
	
	/**
	 * Always returns true, even when no resize in either direction was possible.
	 */
	public boolean execute() {
		/* 
		 * if the element can't be resized to the expected position,
		 * we try to resize it only in x-Direction and set no y-Diff
		 * and then we try to resize it only in y-Direction and set no x-Diff
		 */
		if (element.isResizeable(width,height,resizeindex))
			element.resize(width,height,resizeindex);
		else {
			// The X-only and Y-only resizes are checked separately, so both, one or neither of
			// them may apply.
			if (element.isResizeableInXDirection(width,height,resizeindex)) 
				element.resize(width,0,resizeindex);
			
			if (element.isResizeableInYDirection(width,height,resizeindex))
				element.resize(0,height,resizeindex);
		}
		return true;
	}

	/**
	 * Replay does not split the resize into its two directions; it uses resizeAsExpected whenever
	 * a full resize is not allowed.
	 */
	public void replay() {
		Element oelement = element;
		Long id = ((Identifiable)oelement).getID();
		this.element = (Element)model.getIdentifiable(id.longValue());
	
		if (this.element.isResizeable(width,height,resizeindex))
			this.element.resize(width,height,resizeindex);
		else
			this.element.resizeAsExpected(width,height,resizeindex);

		this.element = oelement;
	}

	public void markEffectedElementsAsNormal() {
		this.element.setTransparent(false);
	}
}

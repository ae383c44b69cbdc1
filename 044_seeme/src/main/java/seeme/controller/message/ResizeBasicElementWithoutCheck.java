package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.identifiable.Identifiable;

/**
 * Nachricht für das dynamische Reskalieren von Vektor-Objekten.
 */
public class ResizeBasicElementWithoutCheck extends Message{
	private static final long serialVersionUID = -7509100702847795622L;
	private Element element;
	private double width, height;
	private int resizeindex;

	/**
	 * Because this stays true, execute always takes the else branch and resizes without any check.
	 */
	private boolean allways = true;
	
	public ResizeBasicElementWithoutCheck(Element element, double width, double height, int resizeindex){
		this.element = element;
		this.width = width;
		this.height = height;
		this.resizeindex = resizeindex;
		this.setDescription(getResourceGrabber().getText("resizeEl"));
	}
	
	public boolean execute() {
		/* 
		 * if the element can't be resized to the expected position,
		 * we try to resize it only in x-Direction and set no y-Diff
		 * and then we try to resize it only in y-Direction and set no x-Diff
		 */
		if ((!element.isResizeable(width,height,resizeindex))&&allways == false){
			if (element.isResizeableInXDirection(width,height,resizeindex) || allways == true) 
				element.resize(width,0,resizeindex);
			
			if (element.isResizeableInYDirection(width,height,resizeindex) || allways == true)
				element.resize(0,height,resizeindex);
		}else{
			element.resize(width,height,resizeindex);
		}
		return true;
	}

	/**
	 * Unlike execute, replay checks resizability and otherwise falls back to resizeAsExpected.
	 */
	public void replay() {
		Element oelement = element;
		Long id = ((Identifiable)oelement).getID();
		this.element = (Element)model.getIdentifiable(id.longValue());
	
		if (this.element.isResizeable(width, height,resizeindex))
			this.element.resize(width, height, resizeindex);
		else
			this.element.resizeAsExpected(width,height,resizeindex);

		this.element = oelement;
	}

	public void markEffectedElementsAsNormal() {
		this.element.setTransparent(false);
	}
}

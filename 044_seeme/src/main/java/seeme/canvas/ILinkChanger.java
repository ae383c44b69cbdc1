package seeme.canvas;

import java.awt.geom.Point2D;

import seeme.model.structure.Element;

/**
 * Creates or changes the link of an element. Implementations are made by
 * {@link seeme.gui.GUIHelper#createLinkChanger(java.awt.Window)} and need public constructors
 * taking a Frame and taking a Dialog.
 */
public interface ILinkChanger
{
	/**
	 * Lets the user edit a link.
	 * 
	 * @param element the text container of an existing link, which is changed, or another element
	 *            that gets a new link
	 * @param point the position (document coordinates) for a new link
	 */
	void modifyLink(Element element, Point2D.Double point);
}

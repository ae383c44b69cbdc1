package seeme.canvas.editor;

import javax.swing.JComponent;

import seeme.model.structure.Element;

/**
 * Service of plug-ins that contribute entries to the popup menu of the canvas. Instances are
 * registered with the service manager under {@link #SERVICE_NAME}.
 */
public interface IPopupPlugIn {

	/**
	 * The fully qualified interface name, so providers and the canvas agree on the key.
	 */
	String SERVICE_NAME = IPopupPlugIn.class.getName();

	/**
	 * Adds the plug-in's entries to the popup menu.
	 * 
	 * @param element the element the popup menu is opened for (the canvas connector for the empty
	 *            canvas)
	 * @param tool the id of the current tool (for example 10 select, 32 hide)
	 * @param popupMenu the menu to add the entries to
	 */
	void buildCanvasPopupMenu(Element element, short tool, JComponent popupMenu);
}

package tordalor.texteditor;

import java.util.Vector;

import javax.swing.AbstractListModel;

import seeme.model.structure.Element;

/**
 * List of all tordalor elements that have been found in the document. This list model is filled, when using
 * the element selection function and when the user selects an element in the highlighted text.
 */
public class NewSeemeElementsListModel extends AbstractListModel
{
	/**
	 * Fixed version identifier of zero, kept so serialization stays compatible.
	 */
	private static final long serialVersionUID = 0;
	protected Vector<Element> seemeElements = new Vector<Element>(10);
	public int getSize()
	{
		return this.seemeElements.size();
	}
	public Object getElementAt(int index)
	{
		Element e = this.seemeElements.get(index);
		return e;
	}

	public int getIndexOfSeemeElement(Element element)
	{
		return this.seemeElements.indexOf(element);
	}
	
	public Element getSeemeElement(int index)
	{
		return this.seemeElements.get(index);
	}
	
	/**
	 * Duplicates are ignored, and an interval event fires only for the single index actually
	 * appended.
	 */
	public void addSeemeElement(Element e)
	{
		// add not twice
		if (!this.seemeElements.contains(e))
		{
			this.seemeElements.add(e);
			this.fireIntervalAdded(this,this.seemeElements.size()-1,this.seemeElements.size()-1);
		}
	}
	
	/**
	 * Elements that are not in the list are ignored without firing an event.
	 */
	public void removeSeemeElement(Element e)
	{
		final int position = this.seemeElements.indexOf(e);
		if (position >= 0)
		{
			this.seemeElements.remove(position);
			this.fireIntervalRemoved(this,position,position);
		}
	}

}

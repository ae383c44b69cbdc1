package tordalor.texteditor;

import seeme.model.structure.Element;

/**
 * Encapsulates an element in the typed text and creates a suitable label for
 * the {@link ElementTree}. For the concrete content of the label, see
 * {@link #toString()} method.
 */
public class ElementUserObject
{
	/**
	 * The Element of the whole document it references
	 */
	protected Element element;
	
	/**
	 * Create a new user object referencing an Element.
	 * @param e A Element to be encapsulated by this class
	 */
	public ElementUserObject(Element e)
	{
		super();
		this.element = e;
	}

	/**
	 * returns the label of the encapsulated {@link Element}, or "DELETED" if it has been deleted.
	 */
	public String toString()
	{
		// Deleted elements stay in the tree until the next rebuild and are shown as "DELETED"
		// instead of their label.
		if (!this.element.isDeleted())
		{
			return ElementTreeCellRenderer.getElementText(this.element);
		}
		return "DELETED";
	}

	public Element getElement()
	{
		return element;
	}
}

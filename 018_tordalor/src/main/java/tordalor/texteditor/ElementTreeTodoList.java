package tordalor.texteditor;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Implements a variant of the element tree, which shows a structural todo list.
 * The children are filled with all typed text, which has not been linked with
 * any element in the document. For the moment this list is
 * not synchronized with the selection in the text. 
 */
public class ElementTreeTodoList extends ElementTree
{
	/**
	 * Class version identifier
	 */
	private static final long serialVersionUID = 3187570360726800025L;

	/**
	 * Create a TODO list, which holds all typed text pieces which have no type attached.
	 * @param t the editor frame
	 */
	public ElementTreeTodoList(TextEditorFrame t)
	{
		// Built by the same constructor as the element tree; only the selection sync and the
		// update are replaced.
		super(t);
	}

	/**
	 * Does nothing (re-implemented from base class).
	 * @param element the element that should be selected in the tree
	 * @param paragraph the paragraph, where the element has been clicked in the text
	 */
	public void selectElementInElementTree(Element element, javax.swing.text.Element paragraph)
	{
	}
	
	/**
	 * updates the todo list.
	 */
	public void updateElementTree(Model model, Integer chrPos)
	{
		this.updateTypedTextPieces();
	}
}

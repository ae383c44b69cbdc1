package tordalor.texteditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import seeme.model.structure.Element;

import tordalor.texteditor.seemeMessages.UnhideElementMessage;

/**
 * Context menu for the {@link ElementTree}.
 * It shows a menu entry to link a selected text range in the text area with this element.
 * Exception: if a snapshot is clicked in the tree, a menu entry for connecting
 * the selection with that snapshot appears.
 * 
 * For now the context menu is filled in the method {@link #display(MouseEvent) display},
 * you can change that by overwriting the methods 
 * {@link #display(Element, MouseEvent) display(Element, MouseEvent)} ,
 * {@link #display(String, MouseEvent) display(String, MouseEvent)} and
 * {@link #display(TypedTextPiece, MouseEvent) display(TypedTextPiece, MouseEvent)}.
 */
public class ElementTreePopup extends JPopupMenu
{
	/**
	 * generated serial version UID
	 */
	private static final long serialVersionUID = -7432529904012763579L;
	/**
	 * holds the currently selected tree node upon invoking a right click
	 */
	protected DefaultMutableTreeNode selectedNode = null;
	/**
	 * menu item for connecting the selection with a snapshot
	 */
	protected JMenuItem connectSelectionWithSnapshot = new JMenuItem("Absatz mit Snapshot verbinden");
	/**
	 * the listener currently attached to the snapshot menu item
	 */
	protected ActionListener connectSelectionWithSnapshotActionListener = null;
	/**
	 * Menu item for unhiding the element; a new instance is created on every element popup, so
	 * this field only refers to the latest one.
	 */
	protected JMenuItem unhideElement;
	/**
	 * Invoking {@link JComponent}
	 */
	JComponent invoker;
	/**
	 * The element for highlighting and selection
	 */
	Element element;
	/**
	 * The editor pane
	 */
	TextEditorFrame texteditor;
	/**
	 * The element text and highlight menu item
	 */
	JMenuItem linkTextAndElement;
	/**
	 * Default label only; display(Element, MouseEvent) replaces it with an excerpt of the
	 * selection and the element name.
	 */
	String LINK_TEXT_MENU_TEXT = "Selektierten Text mit Element verbinden";
	
	/**
	 * Initializes the popup menu and attaches this instance to the given {@link JComponent}.
	 * @param tree the invoker
	 * @param t The frames to work with
	 */
	public ElementTreePopup(JTree tree, TextEditorFrame t)
	{
		this.invoker = tree;
		this.texteditor = t;
		this.linkTextAndElement = new JMenuItem(LINK_TEXT_MENU_TEXT);
		// Added once here; the label is updated per popup, but the listener always acts on the
		// current value of the element field.
		this.linkTextAndElement.addActionListener(linkTextAndElementActionListener);
	}
	
	/**
	 * Entry point for a right click on the tree: selects the node under the mouse and picks the
	 * matching display overload from the node's user object type. A click outside any row leaves
	 * the menu hidden.
	 */
	public void display(MouseEvent e)
	{
		JTree tree = (JTree)invoker;
		final TreePath pathToLocation = tree.getPathForLocation((int)e.getPoint().getX(), (int)e.getPoint().getY());
		if(pathToLocation!=null)
		{
			// The node under the mouse becomes the tree selection, so a right click also fires the
			// tree's selection listener before the menu is shown.
			tree.expandPath(pathToLocation);
			tree.setSelectionPath(pathToLocation);
			this.selectedNode = (DefaultMutableTreeNode)pathToLocation.getLastPathComponent();
			Object userObject = this.selectedNode.getUserObject();
			if(userObject instanceof ElementUserObject)
			{
				// test for the current text selection
				texteditor.pane.testTextSelection();
				this.display(((ElementUserObject)userObject).getElement(),e);
			}
			else if(userObject instanceof SnapshotUserObject)
			{
				final String snapshotName = ((SnapshotUserObject)userObject).getSnapshotName();
				// Only one snapshot listener may stay attached; otherwise each earlier snapshot
				// click would also fire on the next menu action.
				if(this.connectSelectionWithSnapshotActionListener!=null)
				{
					this.connectSelectionWithSnapshot.removeActionListener(this.connectSelectionWithSnapshotActionListener);
				}
				this.connectSelectionWithSnapshot.addActionListener(this.connectSelectionWithSnapshotActionListener = new BackgroundSnapshotAction(snapshotName,texteditor.pane));
				this.display(snapshotName,e);
			}
			else if(userObject instanceof TypedTextUserObject)
			{
				TypedTextPiece t = ((TypedTextUserObject)userObject).getTypedTextPiece();
				// select the text by moving the caret
				this.texteditor.pane.setCaretPosition(t.getStart()+1); // one character into the text already works
				this.display(t,e);
			}
		}
	}
	
	/**
	 * Performs the behavior of the popup menu if a mouse event occurs over an ElementTree element with the given {@link Element}.
	 * By default the popup menu is filled with an entry to link the selected text with the element and 
	 * an entry to unhide the element in the model.
	 * 
	 * This method may be overwritten to change the overall behavior.
	 * @param element the element under the mouse
	 * @param me the {@link MouseEvent}, which has been created during right click
	 */
	public void display(Element element, MouseEvent me)
	{
		this.element = element;
		// update the menu item, in order to make visible the selected element
		this.linkTextAndElement.setText(this.getMenuItemText());
		
		// The menu is rebuilt on every call, since the snapshot and typed text variants fill it
		// with other entries.
		removeAll();
		add(linkTextAndElement);

		// A new item and listener are created on every call; removeAll drops the previous item, so
		// listeners do not build up.
		add(unhideElement = new JMenuItem("Element einblenden"));
		unhideElement.addActionListener(unhideElementActionListener);
		// Enabled only for hidden elements; the listener checks isHidden again when it runs.
		unhideElement.setEnabled(element.isHidden());

		show(invoker, me.getX(), me.getY());
		setVisible(true);
	}
	
	/**
	 * Performs the behavior of the popup menu if a mouse event occurs over a snapshot in the ElementTree.
	 * By default the popup menu is filled with an entry to connect the selection with this snapshot.
	 * 
	 * This method may be overwritten to change the overall behavior.
	 * @param snapshotName the name of the current snapshot
	 * @param e the {@link MouseEvent}, which has been created during a right click
	 */
	public void display(String snapshotName, MouseEvent e)
	{
		removeAll();
		// connect the selection with this snapshot
		add(connectSelectionWithSnapshot);
		show(invoker, e.getX(), e.getY());
		setVisible(true);
	}
	
	/**
	 * Performs the behavior of the popup menu if a mouse event occurs over an ElementTree background typed text item with the given {@link TypedTextPiece}.
	 * 
	 * In this setting, the {@link TypedTextMenu} is added.
	 * 
	 * This method may be overwritten to change the overall behavior.
	 * @param typedTextPiece the underlying TypedTextPiece
	 * @param e the {@link MouseEvent}, which has been created during a right click
	 */
	public void display(TypedTextPiece typedTextPiece, MouseEvent e)
	{
		// Unlike the other overloads, this one does not call removeAll first, so whatever
		// fillPopup does decides what stays from earlier entries.
		TypedTextMenu menu = new TypedTextMenu(this.texteditor.pane,"-",null);
		menu.createMenu();
		menu.fillPopup(this);
		show(invoker, e.getX(), e.getY());
		setVisible(true);
	}
	
	/**
	 * Connects the selected text with the element and updates the element tree.
	 */
	protected ActionListener linkTextAndElementActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
			// connect the selected text with the element
			texteditor.connectTextSelectionWithSeemeElement(element);
			// update the element tree
			texteditor.updateElementTree();
		}
	};
	/**
	 * Sends an unhide message through the model's message controller instead of changing the
	 * element itself.
	 */
	protected ActionListener unhideElementActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
			// create new Message
			if(element!=null && element.isHidden())
				texteditor.getSeemeModel().getMessageController().process(new UnhideElementMessage(texteditor.getSeemeModel(),element.getID()));
		}
	};
	
	/**
	 * Get the label of the menu item, that helps to decide, which textpart should be linked.
	 * @return The label of the menu item
	 */
	protected String getMenuItemText()
	{
		// the maximum length of a string to be added as description to the menuitem
		final int maxStringLength = 20;
		// If the selection's text cannot be read, this stays empty and the label starts with "
		// mit".
		String startOfText = "";
		TextPiece textPiece = this.texteditor.pane.getTextPieceForSelection();
		// do not bother about the selected text if the textPiece doesn't belong to the document
		try
		{
			// if the text is too large, create a substring
			if(textPiece.getText().length() > maxStringLength)
			{
				// Example: a 30 character selection becomes its first 20 characters, followed by
				// "..." in quotes.
				startOfText = "\"" + textPiece.getText().substring(0, maxStringLength) + "...\"";
			}
			else
			{
				startOfText = "\"" + textPiece.getText() + "\"";
			}
		}
		catch(BadLocationException ble)
		{
			System.err.println(ble);
		}
		String elementName = ElementTreeCellRenderer.getElementText(element);
		if(elementName.length()>maxStringLength)
			elementName = elementName.substring(0,maxStringLength) + "...";
		String menuText = startOfText + " mit \"" + elementName + "\" verbinden";
		// Special characters are removed from the whole label, including the quoted parts.
		return TextEditorFrame.removeSpecialChars(menuText);
	}
}

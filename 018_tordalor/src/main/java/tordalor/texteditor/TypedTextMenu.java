/*
 * Builds a Swing menu for typing the text piece under the caret or a clicked point in a TextView,
 * and for linking that piece with Seeme diagram elements. createMenu clears the menu and refills
 * it with a typing submenu, entries for creating an element, removing the type and opening the
 * info lens, and the connection entries. It runs once in the constructor and again each time the
 * menu is selected, so labels and enabled states follow the current caret, diagram selection and
 * tree selection. Closing the menu re-enables every item. fillPopup moves the built items into a
 * JPopupMenu, and the listener fields connect or disconnect the caret's piece and then refresh the
 * element tree.
 */
package tordalor.texteditor;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

import tordalor.texteditor.lenses.LensTool_TextTypeInfo;

/**
 * sinnvolle Menuoptionen zum Bearbeiten eines <code>TextPiece</code> erzeugen
 * <code>JMenu</code>
 */
public class TypedTextMenu extends JMenu {
	
	private static final long serialVersionUID = -3455115027756045905L;

	private static final Logger LOGGER = Logger.getLogger(TypedTextMenu.class);

	/** Maximale Zeichenanzahl zur Anzeige im Menu */
	int maxStringLength = 30;

	/**
	 * View that the entries read caret position, text pieces, document, model and editor frame
	 * from.
	 */
	TextView textView;
	
	/** Stelle, an der gekontextklickt wurde
	 *  benötigt, um Verbindung mit Stelle, an der gekontextklickt wurde durchführen zu können */
	Point kontextClick = null;

	public JCheckBoxMenuItem optionRemoveTypedText;
	
	public JCheckBoxMenuItem optionAddNewElementToList;
	
	public static final String TEXTEDITOR_KEY = "TEXTEDITOR_KEY";
	
	public static final String TYPEDTEXTPIECE_KEY = "TYPEDTEXTPIECE_KEY";
	
	/**
	 * Created anew by each addConnectTextMenu call; getConnectWithSelectionMenuItemText toggles
	 * its enabled state, so this field must be set before that method runs.
	 */
	JMenuItem connectWithSelectedSeemeElements; 
	
	/**
	 * Also recreated on each rebuild; getText_connectWithElementFromTree enables it only for a
	 * usable tree selection.
	 */
	JMenuItem connectWithElementFromTree; 
	
	/**
	 * addConnectTextMenu never disables this entry, so it stays enabled whatever is selected.
	 */
	JMenuItem removeConnection;
	
	/**
	 * wird verbunden mit:
		für jedes selektierte Element wird eine eigene Verbindung 
		hergestellt
		<code>TypedTextMenu.connectWithSelectedSeemeElementsActionListener</code>
	*/
	String MENU_ITEM_MIT_SELEKTIERTEN_ELEMENTEN = "Mit selektierten Seeme Elementen verbinden";

	String MENU_ITEM_VERBINDUNG_AUFHEBEN = "Verbindung zu Seeme Elementen vom selektierten Text entfernen";
	
	/**
	 * Alias of this, used by createMenu to clear the menu before refilling it.
	 */
	JMenu thisMenu=null;

	/**
	 * p is the clicked point in the view, or null when the menu is not opened from a click; with
	 * null, every item is enabled after the first build, overriding the states createMenu set.
	 */
	public TypedTextMenu(final TextView t, final String title, final Point p) {
		super(title);
		thisMenu=this;
		textView = t;
		kontextClick=p;
		// Must exist before createMenu, because addTypedTextMenu wraps this action in a menu item;
		// the null initializer on the field runs before this body and doesn't reset it.
		createSeemeElement = new CreateSeemeElementAction("Element im Diagramm anlegen", textView);
		// Rebuilding on selection refreshes labels and enabled states; cancel and deselect call
		// enableAll, so every item is enabled again while the menu is closed.
		addMenuListener(new MenuListener(){
			@Override
			public void menuSelected(MenuEvent e) {
				createMenu();				
			}
			@Override
			public void menuCanceled(MenuEvent e) {
				enableAll();
			}			
			@Override
			public void menuDeselected(MenuEvent e) {
				enableAll();
			}
		});
		
		// The listener fields are initialized before the constructor body runs, so
		// addConnectTextMenu can attach them already in this first build.
		createMenu();
		
		if (p==null)
			enableAll();
		
	}
	
	/**
	 * removeAll first, so repeated calls from menuSelected don't stack duplicate entries; the call
	 * order fixes the layout: typing submenu, typed-text entries, separator, connection entries.
	 */
	public void createMenu(){
		thisMenu.removeAll();
		// Standard Menueinträge hinzufügen
		addTypeTextMenu();

		addTypedTextMenu();

		addSeparator();

		addConnectTextMenu();
	}
	
	/**
	 * Einträge zum Anlegen eines Diagrammelements, zum Entfernen der
	 * Typisierung und für die Info-Linse hinzufügen
	 */
	public void addTypedTextMenu(){
		// Uses the piece at the caret, not at kontextClick.
		TextPiece textPiece=textView.getTextPiece(textView.getCaretPosition());
		
		// Null unless a typed piece is stored for exactly this start and end; null disables the
		// create-element entry below.
		TypedTextPiece t = textView.getSeemeTextDocument().getTypedTextPiece(textPiece.getStart(), textPiece.getEnd());
			
		JMenuItem item;
		
		boolean enabled=(t != null);
		
		// The same CreateSeemeElementAction is reused across rebuilds; only the menu item is new.
		add(item = new JMenuItem(createSeemeElement));
		item.setEnabled(enabled);
		// Accelerators in this menu all combine Shift+Alt with a letter.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));

		add(item = new JMenuItem("Typisierung entfernen"));
		// Typing with NO_TYPE is how an existing type is removed.
		item.addActionListener(new TypeTextAction(TypedTextPiece.NO_TYPE, textView));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));

		addSeparator();
		
		add(item=new JMenuItem("Info Linse Typisierung"));
		item.addActionListener(new AbstractAction() {
			
			private static final long serialVersionUID = 2113025954134752001L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each click constructs a new lens tool over the editor's lens manager and this
				// view.
				new LensTool_TextTypeInfo(
						TypedTextMenu.this.textView.getTextEditor().lensManager, 
						TypedTextMenu.this.textView);						
			}
		});
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));
	}
	
	/**
	 * Submenü zum Typisieren des Textes erzeugen
	 */
	public void addTypeTextMenu(){
		
		// 1. Einfache Typisierungen
		JMenu typeTextMenu = new JMenu("Typisierung Vornehmen");
		JMenuItem item;		
		typeTextMenu.add(item = new JMenuItem("Aktivität"));
		// Each entry pairs a German label with the type string handed to TypeTextAction along with
		// the view.
		item.addActionListener(new TypeTextAction("ACTIVITY", textView));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));

		typeTextMenu.add(item = new JMenuItem("Entität"));
		item.addActionListener(new TypeTextAction("ENTITY", textView));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));

		typeTextMenu.add(item = new JMenuItem("Rolle"));
		item.addActionListener(new TypeTextAction("ROLE", textView));
		typeTextMenu.addSeparator();
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));

		// 2. Modifikatoren
		JMenu modifierMenu = new JMenu("Modifikator");
		// Submenus are attached to typeTextMenu before being filled.
		typeTextMenu.add(modifierMenu);
		// 2.1 Relation
		modifierMenu.add(item = new JMenuItem("Modifikator auf Relation"));
		item.addActionListener(new TypeTextAction("RELATIONMODIFIER", textView));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));

		// 2.2 ElementRand
		modifierMenu.add(item = new JMenuItem("Modifikator auf Elementrand"));
		// This entry has no accelerator.
		item.addActionListener(new TypeTextAction("ELEMENTMODIFIER",textView));		
		
		// 2.3 Supermodifikator
		modifierMenu.add(item = new JMenuItem("Supermodifikator"));
		item.addActionListener(new TypeTextAction("SUPERMODIFIER",textView));		
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));

		// 3. Konnektoren
		JMenu connectorMenu=new JMenu("Konnektor");
		typeTextMenu.add(connectorMenu);
		connectorMenu.add(item = new JMenuItem("XOR"));
		item.addActionListener(new TypeTextAction("EXORCONNECTOR", textView));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));
		
		connectorMenu.add(item = new JMenuItem("ODER"));
		item.addActionListener(new TypeTextAction("ORCONNECTOR", textView));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));

		connectorMenu.add(item = new JMenuItem("UND"));
		item.addActionListener(new TypeTextAction("ANDCONNECTOR", textView));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));

		connectorMenu.add(item = new JMenuItem("OPTIONAL"));
		item.addActionListener(new TypeTextAction("OPTIONALCONNECTOR", textView));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));

		connectorMenu.add(item = new JMenuItem("LEER"));
		item.addActionListener(new TypeTextAction("EMPTYCONNECTOR", textView));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));
		
		// 4. Weitere Typen einzeln hinzufügen
		typeTextMenu.add(item = new JMenuItem("Attribut"));
		item.addActionListener(new TypeTextAction("TEXTCONTAINER", textView));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));
		item.setEnabled(true);
		
		typeTextMenu.add(item = new JMenuItem("Kommentar"));
		item.addActionListener(new TypeTextAction("COMMENT", textView));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));
		item.setEnabled(true);
		
		typeTextMenu.add(item = new JMenuItem("Vagheit"));
		item.addActionListener(new TypeTextAction("VAGUENESSMOUSEHOLE", textView));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));
		item.setEnabled(true);

		typeTextMenu.add(item = new JMenuItem("Relation"));
		item.addActionListener(new TypeTextAction("STANDARDRELATION", textView));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));
		
		// The finished submenu becomes the first entry, since createMenu calls this method first.
		add(typeTextMenu);
	}

	/**
	 * Einträge zum Verbinden mit selektierten Seeme Elementen hinzufügen
	 */
	public void addConnectTextMenu() {
		add(connectWithSelectedSeemeElements = new JMenuItem(
				MENU_ITEM_MIT_SELEKTIERTEN_ELEMENTEN));
		connectWithSelectedSeemeElements.addActionListener(connectWithSelectedSeemeElementsActionListener);
		// Starts disabled; the label helper below re-enables it only when the model has at least
		// one selected element.
		connectWithSelectedSeemeElements.setEnabled(false);
		
		add(connectWithElementFromTree = new JMenuItem("Mit Element aus Baum verbinden"));
		connectWithElementFromTree.addActionListener(connectWithElementFromTreeActionListener);
		// Starts disabled; enabled only if the tree selection resolves to a non-deleted element.
		connectWithElementFromTree.setEnabled(false);
	
		addSeparator();
	
		add(removeConnection = new JMenuItem(MENU_ITEM_VERBINDUNG_AUFHEBEN));
		removeConnection.addActionListener(removeConnectionActionListener);
		
		int clickedPos;
		// A context-click point is mapped to a document offset with viewToModel; without one the
		// caret position decides which piece the labels describe.
		if (kontextClick!=null)
			clickedPos=textView.viewToModel(kontextClick);
		else
			clickedPos=textView.getCaretPosition();
		TextPiece textPiece=textView.getTextPiece(clickedPos);

		// Labels are set only after both items exist, because both helpers also change the items'
		// enabled state.
		connectWithSelectedSeemeElements.setText(getConnectWithSelectionMenuItemText(textPiece));
		connectWithElementFromTree.setText(getText_connectWithElementFromTree(textPiece));
	}
	
	/**
	 * Assigned in the constructor; this initializer runs before the constructor body, so it never
	 * overwrites that value.
	 */
	public CreateSeemeElementAction createSeemeElement=null;

	/**
	 * @see connectWithSelectedSeemeElements
	*/
	protected ActionListener connectWithSelectedSeemeElementsActionListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent e) {
			// The piece is resolved at action time, from the caret.
			TextPiece textPiece = textView.getTextPiece(textView.getCaretPosition());
			// Highlights on all text pieces are cleared before connecting.
			textView.getSeemeTextDocument().removeHighlightFromTextpieces();
			// get seeme model
			Model seemeModel=textView.getSeemeModel();
	
			// Without a model nothing happens, not even a tree refresh.
			if (seemeModel != null) {				
				Collection<Element> elements=seemeModel.getAllSelectedElements();
				Iterator<Element> enum_ = elements.iterator();
				
				// One connection per selected element; with an empty selection the loop does
				// nothing but the steps after it still run.
				while (enum_.hasNext()) {
					Element element = enum_.next();
					// Passes along the editor's mark-connection checkbox state.
					textPiece.connectWithSeemeElement(element, textView.getTextEditor().
							optionMarkConnectionWithSeemeElement.getState());
				}
								
				// keine typisierung mehr anbieten - wird jetzt textuell dargestellt,
				// daher als normaler Text betrachtet
				if (textView.getSeemeTextDocument().
						optionRemoveTypedText) {
					// Uses the start and end of the piece captured before connecting to remove the
					// typed entry for that range.
					textView.getSeemeTextDocument().removeTypedText(
							textPiece.getStart(), textPiece.getEnd());
				}
				
				// Collapses the selection to its end so the connected text is no longer selected.
				textView.setSelectionStart(textView.getSelectionEnd());
			
				// Refreshes the tree so the new connections show up.
				textView.getTextEditor().updateElementTree();
			}
		}
	};

	/**
	 * Element zum im Baum ausgewählten Knoten oder einem seiner Vorfahren,
	 * null, wenn kein solches Element ausgewählt ist
	 */
	protected Element getSelectedElementFromTree() {		
		// get selected element from tree		
		TreePath path=textView.getTextEditor().elementTree.
			getSelectionPath();
		// No selection in the tree gives null.
		if (path!=null) {
			DefaultMutableTreeNode node=(DefaultMutableTreeNode)path.
					getLastPathComponent();
			DefaultMutableTreeNode root=(DefaultMutableTreeNode)textView.getTextEditor().
				getElementTree().elementTreeModel.getRoot();
			
			// Walks upward from the selected node and returns the first ElementUserObject found;
			// the root itself is never checked, so selecting the root gives null. Selecting a
			// child node below an element node returns that element.
			while (node!=root) {					
				if (node.getUserObject() instanceof ElementUserObject) {
					return (((ElementUserObject)node.getUserObject()).getElement());
				}
				node=(DefaultMutableTreeNode)node.getParent();
			}		
		}
		return null;
	}
	
	/**
	 * @see connectWithElementFromTree
	*/
	protected ActionListener connectWithElementFromTreeActionListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent e){
			// Highlights are cleared even when no element is found.
			textView.getSeemeTextDocument().removeHighlightFromTextpieces();
							
			Element element=getSelectedElementFromTree();
			
			// Without an element, only a warning is logged and the text stays unchanged.
			if (element!=null) {
				TextPiece textPiece=textView.getTextPiece(textView.getCaretPosition());
				
				textPiece.connectWithSeemeElement(
						element, 
						textView.getTextEditor().optionMarkConnectionWithSeemeElement.getState());
				
				// nun keine typisierung mehr anbieten - wird jetzt textuell dargestellt,
				// daher als normaler Text betrachtet
				if (textView.getSeemeTextDocument().optionRemoveTypedText) {
					textView.getSeemeTextDocument().
						removeTypedText (textPiece.getStart(), textPiece.getEnd());
				}				
				textView.setSelectionStart(textView.getSelectionEnd());
				textView.getTextEditor().updateElementTree();
			}
			else {
				LOGGER.warn("TypedTextMenu.connectWithElementFromTreeActionListener."+
						"actionPerformed():element == null!");
			}
		}
	};

	/**
	 * Verbindung mit Element aus Liste, nicht implementiert
	 */
	protected ActionListener connectWithElementFromListActionListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent e){
			System.err.println("Verbindung mit Element aus Liste ist nicht implementiert!");
		}
	};

	/**
	 * entfernt die Verbindungen des Textabschnitts an der Cursorposition zu Seeme Elementen
	 */ 
	protected ActionListener removeConnectionActionListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent e){
			// Disconnects the caret's piece using the current model, then refreshes the tree.
			TextPiece textPiece=textView.getTextPiece(textView.getCaretPosition());
			textPiece.removeConnectionWithSeemeElements(
					textView.getSeemeModel(),
					textView.getTextEditor().optionMarkConnectionWithSeemeElement.getState());
			textView.getTextEditor().updateElementTree();
		}
	};

	/**
	 * holt sich die selektierte Elemente die mit dem 
	 * ausgewaehlten textPiece verbunden werden sollen
	 * aus dem Model
	 */
	protected String getConnectWithSelectionMenuItemText(TextPiece textPiece){
		// Disabled first, so a missing model or an empty selection leaves the entry off.
		connectWithSelectedSeemeElements.setEnabled(false);
		
		// Returned unchanged when there is nothing to connect.
		String menuText="<UNDEFINIERT>";
		
		// get seeme model
		Model seemeModel=textView.getSeemeModel();
		
		if (seemeModel != null) {
			// get elements from selection
			List<Element> selectedElements= seemeModel.getAllSelectedElements();
			
			// Any non-empty selection enables the entry and builds the label from all selected
			// elements.
			if (selectedElements.size() >= 1) {
				connectWithSelectedSeemeElements.setEnabled(true);
				menuText = getText_textAndElements(selectedElements, textPiece);
			}
		}
		return menuText;
	}

	
	/**
	 * fuer alle Elemente wird der erste Teil des String identisch sein:
	 * "<STRING> mit <ANZAHL> Diagramm Elementen verbinden"
	 */
	public String getText_textAndElements(List<Element> elements, TextPiece textPiece){
			  
		// Anfang der Zeile wird mehrmals benutzt, 
		// daher hier gesondert
		String startOfText="";
		try{
			// With maxStringLength 30, a 45-character piece becomes its first 30 characters plus
			// ... in quotes; a 10-character piece is quoted whole.
			if (textPiece.getText().length() > maxStringLength)
				startOfText="\""+textPiece.getText().substring(0, maxStringLength) + "...\"";
			else
				startOfText = "\"" + textPiece.getText() + "\"";
		}
		
		catch (BadLocationException ble) {
				// On failure startOfText stays empty and the label starts directly with the rest.
				System.err.println(ble);
		}
		
		String menuText = "<UNDEFINIERT>";
		
		// Two or more elements give a count, e.g. "abc" mit 3 Diagramm Elementen verbinden;
		// exactly one gives its truncated tree label; zero prints an error and stack trace and
		// keeps <UNDEFINIERT>.
		if (elements.size() > 1) {
			menuText = startOfText + " mit " + elements.size()
					+ " Diagramm Elementen verbinden";
		} else if (elements.size() == 1) {
			Element element = elements.get(0);
			// Uses the same label text the element tree renders, cut to maxStringLength with ...
			// appended.
			String elementName = ElementTreeCellRenderer.getElementText(element);
			if (elementName.length() > maxStringLength)
				elementName = elementName.substring(0, maxStringLength) + "...";
			menuText = startOfText + " mit \"" + elementName
					+ "\" verbinden";
		} else {
			System.err.println("Fehler: TypedTextMenu.getText_textAndElements():"
					+
					" elements.size ()==0!");
			(new Exception()).printStackTrace();
		}
		
		// Every result, including <UNDEFINIERT>, passes through removeSpecialChars.
		return TextEditorFrame.removeSpecialChars(menuText);
	}

	/**
	 * liest das ausgewaehlte Element aus dem Baum ein
	 */
	public String getText_connectWithElementFromTree(TextPiece textPiece) {
		connectWithElementFromTree.setEnabled(false);
		
		// Wraps the single element in a list so getText_textAndElements takes its one-element
		// branch.
		Vector<Element> elementVector=new Vector<Element>(1);
		
		Element element=getSelectedElementFromTree();
		String menuText="<UNDEFINIERT>";

		// Deleted elements are treated like no selection.
		if (element != null && (!element.isDeleted())) {
			connectWithElementFromTree.setEnabled(true);
			elementVector.add(element);
			menuText = getText_textAndElements(elementVector, textPiece);
		} 
		
		return menuText;
	}

	/** Menu in popup uebergehen */
	public void fillPopup(JPopupMenu popup) {
		// Items are copied out first, because adding a component to the popup removes it from this
		// menu, which would shift the getItem indices mid-loop.
		Vector<JMenuItem> items=new Vector<JMenuItem>(10);
		// Clears entries from an earlier fill.
		popup.removeAll();
		
		for (int i=0;i<getItemCount();i++){
			// getItem returns null for separators; they are kept as null and turned back into
			// separators below.
			items.add(getItem(i));
		}
		
		Iterator<JMenuItem> iter=items.iterator();
		while (iter.hasNext()) {
			JMenuItem item = iter.next();
			if (item!=null)
				popup.add(item);
			else
				popup.addSeparator();
		}
	}
	
	/** alle Menuitems Enablen */
	public void enableAll(){
		// Skips separators, which getItem reports as null; submenus are enabled as a whole without
		// touching their own entries.
		for (int i=0;i<getItemCount();i++){
			if (getItem(i)!=null)
			getItem(i).setEnabled(true);
		}
	}
}

/*
 * Popup that builds a fresh TypedTextMenu at the clicked point and shows its items over the list.
 */
package tordalor.texteditor;

import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JPopupMenu;

/**
 * Anzeige von Popupmenuoptionen fuer einen TypedTextPiece
 */
public class TypedTextPopup extends JPopupMenu {
	
	private static final long serialVersionUID = -8989507465393415939L;

	JList invoker;
	
	TextEditorFrame texteditor;

	public TypedTextPopup(JList list, TextEditorFrame t) {
		invoker = list;
		texteditor = t;
	}

	public void display(TypedTextPiece t, MouseEvent me) {
		// Standard Menueeintraege hinzufuegen
		tordalor.texteditor.TypedTextMenu menu =  
			new TypedTextMenu(texteditor.pane, "-",me.getPoint());
		// Moves the menu's items into this popup, replacing earlier ones, before showing it at the
		// mouse position.
		menu.fillPopup(this);
		show(invoker, me.getX(), me.getY());
		setVisible(true);
	}
}

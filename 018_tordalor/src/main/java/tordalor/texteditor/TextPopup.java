/*
 * Context menu for a `TextView`: each `display` call lets a `TypedTextMenu` fill in entries, adds
 * a separator and the snapshot submenu, then shows the menu at the click point.
 */
package tordalor.texteditor;

import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class TextPopup extends JPopupMenu {

    private static final long serialVersionUID = -4984205025995479811L;
    TextPiece textPiece;
    TextView textView;
    JMenu snapshotsMenu;

    public TextPopup(TextView tv) {
        super();

        textView = tv;

        snapshotsMenu = new JMenu("Absatz mit Snapshot verbinden");
        snapshotsMenu.addMenuListener(new SnapshotsMenuListener(textView, snapshotsMenu));
    }

    public void display(MouseEvent me) {
        TypedTextMenu menu = new TypedTextMenu(textView, "-", me.getPoint());

        menu.fillPopup(this);
        addSeparator();

        add(snapshotsMenu);

        show(textView, me.getX(), me.getY());

        setVisible(true);
    }
}

/*
 * Rebuilds the snapshots menu each time it is opened, so the menu always reflects the model's
 * current snapshots.
 */
package tordalor.texteditor;

import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import seeme.model.structure.Model;

public class SnapshotsMenuListener implements MenuListener
{
    TextView textView = null;
    JMenu menu = null;

    public SnapshotsMenuListener (TextView t, JMenu m)
    {
        textView = t;
        menu = m;
    }

    public void menuSelected (MenuEvent e)
    {
        // Existing items are cleared first so a reopened menu does not keep entries from the last
        // opening.
        menu.removeAll();

        Model model = textView.getSeemeModel();
        Iterator <String> snapshotNames = model.getAllSnapshotsSorted().iterator();
        while (snapshotNames.hasNext())
        {
            String snapshotName = (String)snapshotNames.next();
            // Each item is labeled with the quoted snapshot name, and its BackgroundSnapshotAction
            // is given that name and the text view.
            JMenuItem menuItem = new JMenuItem ("\"" + snapshotName + "\"  mit Absatz am Textcursor verbinden.");
            menuItem.addActionListener (new BackgroundSnapshotAction (snapshotName, textView));
            menu.add (menuItem);
        }
    }

    public void menuCanceled (MenuEvent e)
    {}

    public void menuDeselected (MenuEvent e)
    {}
}

/*
 * Keeps the lenses shown as panels on a frame's palette layer and holds only one lens per class
 * match. addLens and removeLens keep the list and the layered pane in step. toggleLens opens a
 * lens, or closes an open matching one instead.
 */
package tordalor.texteditor.lenses;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;

public class LensManager {
    JFrame frame;

    protected Vector<LensTool> lenses = new Vector<LensTool>(2);

    public LensManager(JFrame frame) {
        this.frame = frame;
    }

    public LensTool addLens(LensTool lens) {
        // findActiveLens uses isInstance, so an open lens of a subclass also counts as active for
        // its superclass.
        LensTool active = findActiveLens(lens.getClass());

        if (active == null) {
            lenses.add(lens);
            JLayeredPane lp = frame.getLayeredPane();
            lp.add(lens, JLayeredPane.PALETTE_LAYER);
            frame.repaint();
            return null;
        }

        return active;
    }

    public void toggleLens(LensTool lens) {
        // A non-null result means the new lens was not added, and the already open one is closed
        // instead.
        LensTool active = addLens(lens);

        if (active != null) {
            active.closeLens();
        }
    }

    public void removeLens(LensTool lens) {
        if (lenses.contains(lens)) {
            lenses.remove(lens);
            JLayeredPane lp = frame.getLayeredPane();
            lp.remove(lens);
            frame.repaint();
        }
    }

    public LensTool findActiveLens(Class type) {
        Iterator<LensTool> lensIterator = lenses.iterator();

        while (lensIterator.hasNext()) {
            LensTool lens = lensIterator.next();
            if (type.isInstance(lens)) {
                return lens;
            }
        }

        return null;
    }

    public void closeAllLenses() {
        // Each closeLens must take the lens out of the list through removeLens, or this loop never
        // ends.
        while (lenses.size() > 0) {
            lenses.get(0).closeLens();
        }
    }
}

/*
 * Lets the user drag a lens: holding the right button moves it, and a left-button drag that began
 * on the corner handle resizes it. mousePressed records the start point and whether the handle was
 * hit, and mouseDragged applies the change since the last point. mouseReleased clears both, so
 * each drag needs a press before it.
 */
package tordalor.texteditor.lenses;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class LensToolMouseListener implements MouseListener, MouseMotionListener {

    LensTool lensTool = null;
    Point lastPoint = null;
    boolean resizeMode = false;

    public LensToolMouseListener(LensTool lensTool) {
        this.lensTool = lensTool;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (lastPoint != null) {
            // Points are converted to frame coordinates because the lens itself moves during a
            // move drag. In lens coordinates the same mouse position would shift along with it.
            Point absMouse = SwingUtilities.convertPoint((JComponent) e.getSource(), e.getPoint(), lensTool.lensManager.frame);
            // Example: going from last point (100, 100) to (110, 95) gives delta (10, -5). That
            // moves a lens at (50, 50) to (60, 45), or resizes 400 x 150 to 410 x 145.
            Point delta = new Point((int) (absMouse.getX() - lastPoint.getX()), (int) (absMouse.getY() - lastPoint.getY()));

            // The right button is checked first, so it moves the lens even when the press began on
            // the resize handle.
            if ((e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) == MouseEvent.BUTTON3_DOWN_MASK) {
                Point old = lensTool.getLocation();
                Point newLocation = new Point((int) (old.getX() + delta.getX()), (int) (old.getY() + delta.getY()));
                lensTool.setLocation(newLocation);
            } else if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == MouseEvent.BUTTON1_DOWN_MASK) {
                if (resizeMode) {
                    Dimension old = lensTool.getSize();
                    Dimension newDimension = new Dimension((int) (old.getWidth() + delta.getX()), (int) (old.getHeight() + delta.getY()));
                    lensTool.setSize(newDimension);
                    // Revalidating re-lays out the top and bottom panels for the new size.
                    lensTool.invalidate();
                    lensTool.validate();
                    lensTool.repaint();
                }
            }

            // Updated after every drag event, so each delta is relative to the previous event, not
            // to the press.
            lastPoint = absMouse;
        }

    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        lastPoint = SwingUtilities.convertPoint((JComponent) e.getSource(), e.getPoint(), lensTool.lensManager.frame);
        // The hit test uses lens-local coordinates. resizeMode is only set here and is cleared on
        // release.
        if (lensTool.isResizeAreaHit(e.getPoint())) {
            resizeMode = true;
        }

    }

    @Override
    public void mouseReleased(MouseEvent e) {
        lastPoint = null;
        resizeMode = false;
    }

}

package tordalor.virtualkeyboard;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import seeme.canvas.IZoomListener;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.system.SeeMeContextFactory;

/**
 * TordaLor VirtualKeyboard
 * <p>
 * An exit key for closing the virtual keyboard
 *
 */

public class ExitKeyComponent extends LayerComponent implements IZoomListener {

    /** serial version uid */
    private static final long serialVersionUID = -3716842719659894419L;
    /** character (probably "X") to be shown on the key */
    private String character;
    /** highlight?*/
    private boolean highlight = false;
    /** x offset within the frame */
    private int offsetX;
    /** y offset within the frame */
    private int offsetY;


    /**
     * Size in view pixels that stays the same on screen whatever the zoom.
     */
    private double constWidth = 30;
    private double constHeight = 30;

    /** creates an exit key with the given parameters
     * @param character text shown on the key
     * @param newX x coordinate relative to the frame
     * @param newY y coordinate relative to the frame
     * */
    public ExitKeyComponent( String character, int newX, int newY ){
        this.character = character;
        this.x = newX;
        this.y = newY;
        this.offsetX = newX;
        this.offsetY = newY;

        // Starts at the same 30 by 30 as the constant size and the painted rectangle.
        width = 30;
        height = 30;
    }

    /** {@inheritDoc} */
    @Override
    public void paint(Graphics2D g, Transformation trans) {
        g.setColor(Color.white);
        // The key is always painted 30 by 30 at x and y, whatever width and height zoomChanged
        // sets.
        g.fillRoundRect((int)x, (int)y, 30, 30, 10, 10);
        g.setColor(Color.black);
        // Text sits at a fixed offset of 12 by 18 from the key's corner.
        g.drawString(character, (int)x + 12, (int)y + 18);
        if ( highlight ){
            g.setColor(Color.orange);
            BasicStroke myStroke = new BasicStroke(2.0f);
            g.setStroke(myStroke);
            g.drawRoundRect((int)x, (int)y, 30, 30, 10, 10);
        }

    }

    /** {@inheritDoc} */
    @Override
    public boolean isPermeable() {
        // Never permeable, so presses on the exit key never reach the canvas below.
        return false;
    }

    /** moves the key to the given frame position plus its offset
     * @param newX x coordinate of the frame
     * @param newY y coordinate of the frame
     * */
    public void refresh(double newX, double newY) {
        // The frame's position plus this key's fixed offset, e.g. a frame at 100 with an offset of
        // 250 puts the key at 350.
        this.x = newX + offsetX;
        this.y = newY + offsetY;
    }


    /** {@inheritDoc} */
    @Override
    public void mousePressed(IDocMouseEvent e) {
        // Highlight lasts only until the mouse is released or dragged.
        this.highlight = true;

        SeeMeContextFactory.getContext().getMainView().repaint();

    }

    /** {@inheritDoc} */
    @Override
    public void mouseReleased(IDocMouseEvent e) {
        this.highlight = false;
        SeeMeContextFactory.getContext().getMainView().repaint();
    }

    /** {@inheritDoc} */
    @Override
    public void mouseDragged(IDocMouseEvent e) {
        this.highlight = false;
        SeeMeContextFactory.getContext().getMainView().repaint();
    }

    @Override
    public void zoomChanged(final Transformation newTransformation) {
        // Converts the constant view size to document units so the key keeps its size on screen at
        // any zoom.
        setRect(getBounds().getX(), getBounds().getY(), newTransformation.toDocument(constWidth), newTransformation.toDocument(constHeight));
    }
}

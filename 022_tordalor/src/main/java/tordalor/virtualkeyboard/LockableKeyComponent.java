package tordalor.virtualkeyboard;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;

import plugins.VirtualKeyboard;

import seeme.canvas.tools.Transformation;
import seeme.commons.ui.SeeMeResourceGrabber;

/**
 * TordaLor VirtualKeyboard
 * <p>
 * A lockable keyComponent of the VirutalKeyboard
 *
 */
public class LockableKeyComponent extends KeyComponent {

    /** serial version uid */
    private static final long serialVersionUID = -91214037248981479L;
    /** set different icon when key is locked/unlocked */
    private Image imageLocked;
    /** has the key been locked by the user? */
    private boolean isLocked;

    /** creates a new lockable key component object
     * @param c the character to be typed when key is pressed (or
     * undo symbol if no character)
     * @param newX x coordinate relative to the frame
     * @param newY y coordinate relative to the frame
     * @param offsetX x position of this key component without offset
     * @param offsetY y position of this key component without offset
     * */
    public LockableKeyComponent( String c, int newX, int newY, int offsetX, int offsetY ){
        // A new key starts unlocked.
        super(c, newX, newY, offsetX, offsetY);
    }

    /** {@inheritDoc} */
    @Override
    public void paint( Graphics2D g, Transformation trans ){

        this.x = trans.toView(this.withoutOffsetX) + this.offsetX;
        this.y = trans.toView(this.withoutOffsetY) + this.nonTransformableY + this.offsetY;

        if ( image == null ){
            g.setColor(this.backgroundColor);
            // Unlike the parent class, the box is not scaled with the zoom.
            g.fillRoundRect((int)this.x, (int)this.y, (int)this.width, (int)this.height, 10, 10);
            if ( this.highlight ){
                g.setColor(new Color(255,255,100));
                g.fillRoundRect((int)this.x, (int)this.y, (int)this.width, (int)this.height, 10, 10);
            }
            g.setColor(this.color);
            g.setFont(new Font("Arial", Font.PLAIN, 11));
            g.drawString(this.character, (int)this.x + 12, (int)this.y + 18);
        } else {
            if ( this.highlight ){
                // Highlight takes priority over the locked image while the key is pressed.
                g.drawImage( this.imageHighlight, (int)this.x, (int)this.y, null);
            } else  if ( isLocked ){
                g.drawImage(this.imageLocked, (int)this.x, (int)this.y, null);
            } else {
                g.drawImage( this.image, (int)this.x, (int)this.y, null);
            }
        }


        // Turns the position back into document coordinates after painting, as the parent class
        // does.
        this.x = trans.toDocument(this.x);
        this.y = trans.toDocument(this.y);

    }

    /** @param image path to the image icon for that lockable
     * @param imageHightlight path to the highlighted image icon for that key
     * @param imageLocked path to the image for when the key is locked
     * */
    public void setImages(String image, String imageHightlight, String imageLocked) {

        // All three images are loaded relative to the plug-in class.
        this.image = SeeMeResourceGrabber.getAnyIcon(VirtualKeyboard.class, image).getImage();

        if ( imageHightlight != null ){
            this.imageHighlight = SeeMeResourceGrabber.getAnyIcon(VirtualKeyboard.class, imageHightlight).getImage();
        } else {
            this.imageHighlight = this.image;
        }

        // A locked image is required; a missing one fails here.
        this.imageLocked = SeeMeResourceGrabber.getAnyIcon(VirtualKeyboard.class, imageLocked).getImage();

        // The key's size comes from the normal image.
        this.width  = this.image.getWidth(null);
        this.height = this.image.getHeight(null);

    }

    /** if this method is called with param <code>true</code>, the keyComponent changes
     * its Icon to the locked Icon.
     * @param isLocked if true image has locked image
     * */
    public void setLocked(boolean isLocked) {
        // Takes effect only for keys with images, on the next repaint.
        this.isLocked = isLocked;
    }
}

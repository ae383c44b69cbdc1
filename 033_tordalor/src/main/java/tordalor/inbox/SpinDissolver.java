package tordalor.inbox;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * A simple example for a Dissolver that makes
 * the frame picture spin.
 */
public class SpinDissolver extends Dissolver{
    /**
     * Overwrites the regular paint-method. Some
     * more complicated rotation stuff is being added
     * with using a AffineTransform.
     */
    public void paint(Graphics g)
    {
        // Draw fullscreen picture.
        Graphics2D g2d = (Graphics2D)g;
        // The full-screen capture is shifted by the negative screen offset so it lines up with the
        // window at the origin.
        g.drawImage(screenbuffer,-fullscreen.getX(),-fullscreen.getY(),null);

        // Draw own picture, but
        // move it to the frame's position.
        AffineTransform oldtrans = g2d.getTransform();
        // Moves to the frame's position, then further left by one twentieth of the frame's right
        // edge per step plus one.
        g2d.translate(frame.getX(), frame.getY());

        // make it appear moving to the left
        g2d.translate(-((count+1)*(frame.getX()+frame.getWidth())/20),0);

        // make it smaller
        float scale = 1/(count+1.0f);
        // Shrinks to 1/(count+1), e.g. count 3 gives a quarter size.
        g2d.scale(scale,scale);

        // rotate it
        g2d.rotate((count/3.14)/1.3,frame.getWidth()/2,frame.getHeight()/2);

        // draw it
        g2d.drawImage(framebuffer,0,0,null);

        // The saved transform is restored so later painting is not translated, scaled or rotated.
        g2d.setTransform(oldtrans);
    }
}

package tordalor.virtualkeyboard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import plugins.SmartButtonsPlugInProxy;
import plugins.VirtualKeyboard;

import seeme.canvas.IZoomListener;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

/**
 * TordaLor VirtualKeyboard
 * <p>
 * A key of the VirutalKeyboard
 *
 */

public class KeyComponent extends LayerComponent implements IZoomListener {

    /** logger */
    private static final Logger LOGGER = Logger.getLogger(KeyComponent.class);
    /** serial uid */
    private static final long serialVersionUID = -3701980052586151082L;
    /** character to be typed when key is pressed */
    protected String character;
    /** should the key be highlighted? */
    protected boolean highlight = false;
    /** x offset relative to the frame */
    protected double offsetX;
    /** y offset relative to the frame */
    protected double offsetY;
    /** background color */
    protected Color backgroundColor;
    /** text color */
    protected Color color;
    /** image icon of the key */
    protected Image image;
    /** highlighted image */
    protected Image imageHighlight;
    /** change case of the character? */
    protected boolean changeCase = true;
    /** list of key listener */
    protected Set<ActionListener> listeners = new HashSet<ActionListener>();
    /** list of key listeners listening for button clicks */
    protected Set<ActionListener> clickedListeners = new HashSet<ActionListener>();
    /** is the drag of this keyComponent started inside the keyboard */
    protected boolean isDragStartedInside = false;

    /** @return true if this key component's drag movement was started inside the vk Frame */
    public boolean isDragStartedInside() {
        // Stays true from mousePressed until mouseReleased.
        return isDragStartedInside;
    }

    /** x position of this key component not transformed */
    protected double withoutOffsetX;
    /** y position of this key component not transformed */
    protected double withoutOffsetY;
    /** the mouse pressed event */
    private IDocMouseEvent mousePressedEvent;
    /** the allowed distance for a click */
    private final double ALLOWED_DISTANCE = 20.0;
    /** the non transformable y offset from the direct parent of this component */
    protected double nonTransformableY;

    /** the constant width of things that don't transform with zoom */
    private double constWidth = 30;
    /** the constant height of things that don't transform with zoom */
    private double constHeight = 30;


    /**
     * Only ever updated in paint and read nowhere else.
     */
    private double previousZoom = Transformation.IDENTITY.getZoom();

    /** creates a new key component object
     * @param c the character to be typed when key is pressed (or
     * undo symbol if no character)
     * @param newX x coordinate relative to the frame
     * @param newY y coordinate relative to the frame
     * @param offsetX x position of this key component without offset
     * @param offsetY y position of this key component without offset
     * */
    public KeyComponent( String c, int newX, int newY, int offsetX, int offsetY ){
        this.character = c;
        this.x = newX;
        this.y = newY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // Default size; setDimension and setImages may change it.
        width = 30;
        height = 30;
        color = Color.BLACK;
        backgroundColor = Color.WHITE;
        image = null;
        // The zoom-independent size starts as the default size.
        this.constWidth = this.width;
        this.constHeight = this.height;
    }

    /** set width and height of the key
     * @param width the new width of the key
     * @param height the new height of the key
     * */
    public void setDimension( int width, int height ){
        this.width = width;
        this.height = height;
        // Also resets the constant size that zoomChanged converts.
        this.constWidth = width;
        this.constHeight = height;
    }

    /** @return the dimension of the key */
    public Dimension getDimension(){
        return new Dimension( (int)this.width, (int)this.height );
    }

    /** set the background color
     * @param backgroundColor the new background color of the key
     * */
    public void setBackgroundColor( Color backgroundColor ){
        this.backgroundColor = backgroundColor;
    }

    /** set the color of the character
     * @param color the new character color of the key
     * */
    public void setColor(Color color) {
        this.color = color;
    }

    /** set images for the key
     * @param image path to the image icon for that key
     * @param imageHightlight path to the highlighted image icon for that key
     * */
    public void setImages(String image, String imageHightlight) {

        // A missing resource fails here, before width and height are taken from the image.
        this.image = SeeMeResourceGrabber.getAnyIcon(VirtualKeyboard.class, image).getImage();

        if ( imageHightlight != null ){
            this.imageHighlight = SeeMeResourceGrabber.getAnyIcon(VirtualKeyboard.class, imageHightlight).getImage();
        } else {
            // Without a highlight image, the normal image is drawn while pressed.
            this.imageHighlight = this.image;
        }

        // The key and its constant size take the image's size.
        width = this.image.getWidth(null);
        height = this.image.getHeight(null);
        this.constWidth = width;
        this.constHeight = height;
    }

    /** should the case of the string should be changed with upperCase or lowerCase?
     * @param changeCase if true case of the string is changed on upperCase or lowerCase, otherwise not
     * */
    public void setChangeCase( boolean changeCase ){
        this.changeCase = changeCase;
    }

    /** {@inheritDoc} */
    @Override
    public void paint(Graphics2D g, Transformation trans) {

        // x is turned into view coordinates only while painting; the offsets and nonTransformableY
        // are added unscaled.
        this.x = trans.toView(this.withoutOffsetX) + this.offsetX;
        this.y = trans.toView(this.withoutOffsetY) + this.nonTransformableY + this.offsetY;

        if ( image == null ){
            g.setColor(this.backgroundColor);
            // The width is scaled with the zoom, while the text offset and corner radius stay
            // fixed.
            g.fillRoundRect((int)this.x, (int)this.y, (int)trans.toView(this.width), (int)trans.toView(this.height), 10, 10);
            if ( this.highlight ){
                g.setColor( new Color(255,255,100));
                g.fillRoundRect((int)this.x, (int)this.y, (int)trans.toView(this.width), (int)trans.toView(this.height), 10, 10);
            }
            g.setColor(color);
            g.setFont(new Font("Arial", Font.PLAIN, 11));
            // The character needs to be non-null when no image is set.
            g.drawString(character, (int)this.x + 12, (int)this.y + 18);
        } else {
            if ( this.highlight ){
                g.drawImage( this.imageHighlight, (int)x, (int)y, null);
            } else {
                g.drawImage( this.image, (int)x, (int)y, null);
            }
        }

        // Turns x and y back into document coordinates so hit testing works on canvas coordinates
        // after painting.
        this.x = trans.toDocument(this.x);
        this.y = trans.toDocument(this.y);


        if (trans.getZoom() != previousZoom) {
            previousZoom = trans.getZoom();
        }

    }

    /** {@inheritDoc} */
    @Override
    public boolean isPermeable() {
        // Stops letting events pass to the canvas once a press started on this key, until it is
        // released.
        return !this.isDragStartedInside;
    }

    /** @param newX the new x coordinate of this key
     * @param newY the new y coordinate of this key
     * @param nonTransformableY unscaled y remainder from that keyboard component, that defines where the keyboard begins
     */
    public void refresh(double newX, double newY, double nonTransformableY) {
        // Stores the frame's position unscaled; paint scales it later.
        this.withoutOffsetX = newX ;
        this.withoutOffsetY = newY ;
        this.nonTransformableY = nonTransformableY;
    }

    /** if characters of the key are lower cases, make them uppercase */
    public void upperCase(){
        if ( changeCase ){
            // Keys that have changeCase set to false keep their character.
            this.character = character.toUpperCase();
        }
    }

    /** if characters of the key are uppercase, make them lowercase */
    public void lowerCase(){
        if ( changeCase ){
            this.character = character.toLowerCase();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void mousePressed(IDocMouseEvent e) {

        // Makes the key block the canvas below until the release.
        this.isDragStartedInside = true;

        LOGGER.info("set highlight = true");
        this.highlight = true;
        // Kept so the release can tell a click from a drag.
        this.mousePressedEvent = e;

        SeeMeContextFactory.getContext().getMainView().repaint();

    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    /** {@inheritDoc} */
    @Override
    public void mouseReleased(IDocMouseEvent mouseReleasedEvent) {
            // Highlight ends on every release, whether or not it counts as a click.
            this.highlight = false;


            if (this.mousePressedEvent != null) {
                // Counts as a click only when the press and release are less than 20 apart, e.g. a
                // shift of 12 by 16 is 20, so it does not count.
                if ( Math.sqrt(this.mousePressedEvent.getPoint().distanceSq( mouseReleasedEvent.getPoint()))
                        < ALLOWED_DISTANCE ){
                    //if the mouse was released less than 20 points away from the press: do a click action
                    ActionEvent ae = new ActionEvent(this, 0, null );
                    // Both sets get the same event; a listener that is in both sets is called
                    // twice.
                    for ( ActionListener al : listeners ){
                        al.actionPerformed( ae );
                    }
                    for ( ActionListener al : clickedListeners ){
                        al.actionPerformed( ae );
                    }

                }
            }

            if (isDragStartedInside) {
                // Consumes the release only when the press started on this key, so the canvas does
                // not handle it too.
                mouseReleasedEvent.consume();
            }
            isDragStartedInside = false;

            try{
                ((SmartButtonsPlugInProxy) SeeMeContextFactory.getContext().getPlugInManager().
                        getPlugInProxy(SmartButtonsPlugInProxy.class)).hideButtons();
            } catch ( Exception e ){
                // Any failure to get the smart buttons proxy is only logged, so the key press
                // still goes ahead.
                LOGGER.warn("In FrameComponent (VirtualKeyboard: Proxy zu den Smartbuttons konnte nicht erstellt werden.");
            }

            // Repaints the model, unlike the other handlers, which repaint the main view.
            SeeMeContextFactory.getContext().getMainView().getModel().repaint();


    }

    /** {@inheritDoc} */
    @Override
    public void mouseClicked(IDocMouseEvent mouseReleasedEvent) {
    }

    /** {@inheritDoc} */
    @Override
    public void mouseDragged(IDocMouseEvent e) {
        this.highlight = false;
        SeeMeContextFactory.getContext().getMainView().repaint();
    }

    /** adds an actionListener to this key
     * @param actionListener the actionListener to be added
     * */
    public void addActionListener( ActionListener actionListener ){
        this.listeners.add(actionListener);
    }

    /** removes an actionListener from this key
     * @param actionListener the actionListener to be removed
     * */
    public void removeActionListener( ActionListener actionListener ){
        this.listeners.remove(actionListener);
    }

    /** adds an actionListener (listening for clicks) to this key
     * @param actionListener the actionListener to be added
     * */
    public void addClickedActionListener( ActionListener actionListener ){
        this.clickedListeners.add(actionListener);
    }

    /** removes an actionListener (listening for clicks) from this key
     * @param actionListener the actionListener to be removed
     * */
    public void removeClickedActionListener( ActionListener actionListener ){
        this.clickedListeners.remove(actionListener);
    }

    /** sets the absolute position of this key on the canvas */
    public void setPosition( double newX, double newY ){
        this.x = newX;
        this.y = newY;
    }

    @Override
    public void zoomChanged(final Transformation newTransformation) {
        // Keeps the hit area at a fixed size on screen by converting the constant size to document
        // units.
        setRect( getBounds().getX(), getBounds().getY(), newTransformation.toDocument(constWidth), newTransformation.toDocument( constHeight ) );
    }
}

/*
 * Base for the small square buttons drawn on a preview container. Each subclass supplies
 * getBounds, which places the button relative to the container in view coordinates, and
 * mousePressed, which gives its action. The constructor sets the first bounds with the identity
 * transformation. paint recomputes them from the main view's current transformation each time, so
 * the button follows the container. While the pointer is over a button, the canvas cursor is the
 * default one; on exit the cursor is restored.
 */
package seeme.canvas.layer.feedback;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Element;
import seeme.model.structure.PreviewContainer;
import seeme.system.SeeMeContextFactory;

/**
 * Diese Komponente repräsentiert einen der Buttons, die bei der Nutzung von
 * Previews erscheinen
 * 
 */
public abstract class PreviewButtonComponent extends LayerComponent {

    private static final long serialVersionUID = 6827374858086406435L;

    /** Die Kantenlänge des Bildes */
    protected final int SEITENLAENGE = 18;
    
    /** Die Komponente, zu dem der Button gehört */
    protected PreviewContainer container;
    
    /** Die URL des Bildes */
    protected String imageUrl;

    public PreviewButtonComponent(Element kompositum, String imageUrl) {
        super();
        // Throws ClassCastException if the element is not a PreviewContainer.
        this.container = (PreviewContainer) kompositum;
        this.imageUrl = imageUrl;
        setRect(getBounds(kompositum, Transformation.IDENTITY));

    }


    @Override
    public void paint(Graphics2D g, Transformation trans) {
        
        // The passed transformation is replaced by the main view's, so the bounds always come from
        // the main view.
        trans = SeeMeContextFactory.getContext().getMainView().getTransformation();
        // getBounds yields view coordinates, which are stored back in document units and then
        // converted again for drawing.
        this.setRect(trans.toDocument(getBounds(this.container, trans)));
        Rectangle2D bounds = trans.toView(this.getBounds2D());

        Color formerColor = g.getColor();
        Stroke formerStroke = g.getStroke();

        g.setColor(Color.WHITE);
        g.fill(bounds);

        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke((float) 1));
        g.draw(bounds);

        g.setColor(formerColor);
        g.setStroke(formerStroke);
        
        ImageIcon closeImg = ModelContextFactory.getContext().getResourceGrabber().getAnyIcon(imageUrl);
        g.drawImage(closeImg.getImage(), (int) (bounds.getX() + 0.5), (int) (bounds.getY() + 1), (int) bounds.getWidth(), (int) bounds.getHeight(), closeImg.getImageObserver());
    }
    
    /**
     * Liefert die Position und Abmessungen des Buttons zum übergebenen Container
     * und der weiteren Transformation zurück
     * @param kompositum Der Container
     * @param transformation Die Transformation
     * @return Die Bounds des Buttons
     */
    public abstract Rectangle getBounds(Element kompositum, Transformation transformation);

    @Override
    public abstract void mousePressed(IDocMouseEvent event);
  
    /**
     * Cursor type saved on entry and restored by mouseExited, so an exit without a prior entry
     * restores the initial value 0.
     */
    int curs = 0;
 @Override
    public void mouseEntered(IDocMouseEvent e) {
        curs = SeeMeContextFactory.getContext().getController().getView().getCursor().getType();
        SeeMeContextFactory.getContext().getController().setCanvasCursor(Cursor.DEFAULT_CURSOR);
       
    }

    @Override
    public void mouseExited(IDocMouseEvent e) {
        SeeMeContextFactory.getContext().getController().setCanvasCursor(curs);
    }
    @Override
    public boolean isPermeable() {
        return false;
    }
    
}

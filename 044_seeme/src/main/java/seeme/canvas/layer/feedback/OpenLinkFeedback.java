/*
 * Shows a light grey label with the localized "Opening" text and the link's specification value
 * just below that link, then removes it after one second. createFeedback sizes the label with a
 * 10-point SansSerif font, adds it to the shared feedback layer and starts a Timer whose
 * RemoveFeedbackTask takes it off again. The static currentFeedback links the two steps: while it
 * is non-null, further requests are ignored.
 */
package seeme.canvas.layer.feedback;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Timer;
import java.util.TimerTask;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * Dieses Feedbacklayer zeigt an, welche Datei geöffnet wird.
 */
public class OpenLinkFeedback extends LayerComponent {

    private static final long serialVersionUID = -6197324399846820121L;
    /**
     * Milliseconds before the label is removed.
     */
    private static final int FEEDBACK_DELAY = 1000;
    private static OpenLinkFeedback currentFeedback;
    private static Timer timer;

    private String destination;
   
    /**
     * Runs on the Timer's own thread; clearing currentFeedback at the end is what lets the next
     * createFeedback call show a new label.
     */
    private static class RemoveFeedbackTask extends TimerTask {

        @Override
        public void run() {
            FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(currentFeedback);
            SeeMeContextFactory.getContext().getMainView().repaint();
            currentFeedback = null;
        }
      
    }
    


    public static void createFeedback(TextContainer link) {

        if (currentFeedback == null) {
            currentFeedback = new OpenLinkFeedback();

            currentFeedback.x = link.getX();

            // Places the label 5 document units below the link's bottom edge; for example, a link
            // at y 100 with height 20 gives y 125.
            currentFeedback.y = link.getY() + link.getHeight() + 5;

            // Dateinamen ermitteln, anzeigen
            currentFeedback.destination = SeeMeResourceGrabber.getText("Opening") + " " + link.getSpecification().getValue() + "...";

            // Abmessungen des Feedbacks ermitteln
            Font font = new Font("SansSerif", Font.PLAIN, 10);
            // Width and height are measured at the unscaled 10-point size, which matches the font
            // that paint scales through the view transformation.
            FontRenderContext context = SeeMeContextFactory.getContext().getMainView().getGraphics().getFontRenderContext();
            Rectangle2D bounds = font.getStringBounds(currentFeedback.destination, context);

            currentFeedback.height = bounds.getHeight();
            currentFeedback.width = bounds.getWidth();

            FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(currentFeedback);
            SeeMeContextFactory.getContext().getMainView().repaint();

            timer = new Timer();
            timer.schedule(new RemoveFeedbackTask(), FEEDBACK_DELAY);
        }
    }

    @Override
    public boolean isPermeable() {
       return true;
    }

    @Override
    public void paint(Graphics2D g, Transformation trans) {
        Rectangle rect = trans.toView(this);

        // Den Hintergrund rendern
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
        g.setFont(new Font("SansSerif", Font.PLAIN, (int) trans.toView(10)));
        g.setColor(Color.black);

        // Und den String
        int stringY = rect.y + rect.height - g.getFontMetrics().getDescent();
        g.drawString(this.destination, rect.x, stringY);
       
    
    }
    
    

}

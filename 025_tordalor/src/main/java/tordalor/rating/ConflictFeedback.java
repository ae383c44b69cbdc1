package tordalor.rating;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Timer;
import java.util.TimerTask;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.canvas.tools.Transformation;
import seeme.system.SeeMeContextFactory;

/**
 * Ein sichtbares Feedback für das Bewerten. Mit dieser Klasse wird dem Anwender kurzzeitig
 * ein Konflikt angezeigt.
 */
public class ConflictFeedback extends LayerComponent {

    private static final long serialVersionUID = 4629052003840911108L;

    /**
     * Milliseconds the conflict message stays visible before the timer removes it.
     */
    private static final long FEEDBACK_DELAY = 500;

    private static final String MESSAGE = "Conflict!";

    /**
     * Centres the message box on the given model position, sized from the text bounds at base font
     * size 10.
     */
    public static void createFeedback(Point2D.Double position) {
        ConflictFeedback feedback = new ConflictFeedback();

        // Bestimme, welcher Platz für den Text notwendig sein wird
        Font font = new Font("SansSerif", Font.PLAIN, 10);
        // Uses the main view's render context so the measured width matches what paint draws at
        // zoom 1.
        FontRenderContext context =
                SeeMeContextFactory.getContext().getMainView().getGraphics().getFontRenderContext();
        Rectangle2D bounds = font.getStringBounds(MESSAGE, context);

        // Nutze den bestimmenten Platz des Textes, um das Rechteck für den Hintergrund auf
        // zu bemessen.
        feedback.height = bounds.getHeight();
        feedback.width = bounds.getWidth();
        // Example: a 40 x 12 text box at (100, 50) gets its top-left at (80, 44).
        feedback.x = position.x - feedback.width / 2;
        feedback.y = position.y - feedback.height / 2;

        FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(feedback);

        // Nur eine gewisse Zeit anzeigen und dann wieder löschen.
        feedback.activateTimer();

        SeeMeContextFactory.getContext().getMainView().repaint();
    }

    /**
     * Each call starts its own non-daemon Timer thread; removal and repaint then run on that
     * thread, not on the Swing event thread.
     */
    private void activateTimer() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(ConflictFeedback.this);
                SeeMeContextFactory.getContext().getMainView().repaint();
            }
        }, FEEDBACK_DELAY);
    }

    /**
     * Permeable, so the message lies over the canvas without taking part in hit tests on elements
     * beneath it.
     */
    @Override
    public boolean isPermeable() {
        return true;
    }

    @Override
    public void paint(Graphics2D g, Transformation trans) {
        Rectangle rect = trans.toView(this);
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(rect.x, rect.y, rect.width, rect.height);

        // Schreibe die Nachricht und passe die Größe der Schrift an den Zoomlevel an, damit der
        // Anwender sie ablesen kann.
        g.setFont(new Font("SansSerif", Font.PLAIN, (int) trans.toView(10.0)));
        g.setColor(Color.red);
        // Baseline is lifted by the descent so letters like "g" stay inside the grey box.
        int stringY = rect.y + rect.height - g.getFontMetrics().getDescent();
        g.drawString(MESSAGE, rect.x, stringY);
    }
}

package seeme.canvas.recog;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.commons.geo.GraphicUtilities;

/**
 * Dieser Manager beinhaltet einige useful-Funktionen um aerialTraces in Mapping umzuwandeln.
 * 
 */
public class GesturePatternManager {
    /** Logger */
    private static final Logger LOGGER = Logger.getLogger(GesturePatternManager.class);

    /**
     * liste des trainingssets*
     */
    private List<TrainingPattern> trainingPatternList;

    /**
     * Im Konstruktor wird das Set initialisiert.
     */
    public GesturePatternManager() {
        trainingPatternList = new ArrayList<TrainingPattern>();
    }

    /**
     * Dieser Manager speichert eine beliebige Menge an TrainingsPatterns.
     * 
     * @param tp
     *            Zu trainierendes Geste
     */
    public void addTrainingPattern(TrainingPattern tp) {
        trainingPatternList.add(tp);
    }

    /**
     * Diese Liste beinhaltet die Gesammtheit aller nennenswerten Trainingsgeste. Sie sollte, wenn der Netzwerkansatz benutzt wird,
     * nicht zu gross sein da das Lernen zu lange dauert. <br>
     * Also nur wenige Gesten.
     * 
     * @return the trainingPatternList
     */
    public List<TrainingPattern> getTrainingPatternList() {
        return trainingPatternList;
    }

    /**
     * Hiermit wird ein Pattern in ein CogPattern umgerechnet. Der Streckungsfaktor wird danach berechnet, wo die Punkte auf dem neuen
     * Gitter liegen. <br>
     * Wir erzeugen ein neues Pattern, welches ein Mapping auf dem alten haelt.
     * 
     * @param tp
     *            das trainingsPattern
     */
    @SuppressWarnings("unchecked")
    public void calculateMappingForTrainingPattern(TrainingPattern tp) {
        List<Point2D.Double> originalTrace = tp.getMouseTrace().getTrace();
        List<Point2D.Double> transformedTrace = new ArrayList<Point2D.Double>();

        // erstellen eine neue Liste an Punkten, Punkte, minimales und maximales x und y errechnen.

        double minX = originalTrace.get(0).getX();
        double minY = originalTrace.get(0).getY();
        double maxX = originalTrace.get(0).getX();
        double maxY = originalTrace.get(0).getY();

        Point2D.Double tracePoint;
        Iterator<Point2D.Double> it = originalTrace.iterator();
        while (it.hasNext()) {
            tracePoint = it.next();
            if (tracePoint.getX() < minX) {
                minX = tracePoint.getX();
            }
            if (tracePoint.getY() < minY) {
                minY = tracePoint.getY();
            }
            if (tracePoint.getX() > maxX) {
                maxX = tracePoint.getX();
            }
            if (tracePoint.getY() > maxY) {
                maxY = tracePoint.getY();
            }
        }

        // Erzeugung neue Punkteliste
        Point2D.Double oPoint;
        Point2D.Double nPoint;
        it = originalTrace.iterator();
        while (it.hasNext()) {
            oPoint = it.next();
            // The bounding box is moved so its top-left corner is at the origin.
            nPoint = new Point2D.Double(oPoint.getX() - minX, oPoint.getY() - minY);
            transformedTrace.add(nPoint);
        }

        double lengthx = maxX - minX;
        double lengthy = maxY - minY;
        // This is only logged. A zero extent is left unstretched and unscaled below.
        if (lengthx == 0 || lengthy == 0) {
            LOGGER.error("_______________________________Fehler MTrace-Transformation: Ausdehnung in eine Richtung ist null!!!");
        }

        // Um die Figur zu strecken suchen wir uns zunaechst einen Streckungsfaktor heraus,
        // bei dem die Figur genau in den Bildausschnitt passt und unter Beibehaltung der Seitenverhaeltnisse
        // den groessten Rahmen bildet
        // also bei einem breiten Rechteck rechnen wir nach rechts und bei einem hohen Rechteck runter.
        // Ist das Seitenverhaeltnis eins, rechnen wir nach rechts unten.
        double stretchfactor = lengthx / lengthy;
        double stretchx = 1;
        double stretchy = 1;
        boolean xIsGreater;
        if (stretchfactor > 1) { // Die Strichlaenge in x ist groesser als in y
            stretchy = lengthy == 0 ? 1 : stretchfactor;
            xIsGreater = true;
        } else {
            // A ratio of exactly 1 lands here, and the reciprocal is still 1.
            stretchfactor = 1 / stretchfactor;
            stretchx = lengthx == 0 ? 1 : stretchfactor;
            xIsGreater = false;
        }
        // Liste anpassen
        it = transformedTrace.iterator();
        while (it.hasNext()) {
            nPoint = it.next();
            nPoint.x = stretchx * nPoint.x;
            nPoint.y = stretchy * nPoint.y;
        }
        // Wir haben jetzt ein skaliertes Gitter mit den neuen Punkten
        // Nun mappen wir diese Skalierung auf ein 10*10 grosses Quadrat
        // Dazu mappen wir eine der beiden Seiten des Rechtecks auf die
        // Seite eines zu testenden quadrates
        double oldLengthOfSquare = 0;
        double newLengthOfSquare = 10;
        // After stretching, both sides equal the longer original extent, so dividing by it maps
        // the square onto 10 × 10.
        if (xIsGreater) {
            oldLengthOfSquare = lengthx;
        } else {
            oldLengthOfSquare = lengthy;
        }

        it = transformedTrace.iterator();
        while (oldLengthOfSquare > 0 && it.hasNext()) {
            nPoint = it.next();
            nPoint.x = newLengthOfSquare * nPoint.x / oldLengthOfSquare;
            nPoint.y = newLengthOfSquare * nPoint.y / oldLengthOfSquare;
        }

        // ________________________________________________________________________________
        // Schnittpruefungen

        double testSquareLength = (newLengthOfSquare / 10);
        double[] inputPattern = new double[10 * 10];

        Line2D.Double traceline;
        Line2D.Double top;
        Line2D.Double bottom;
        Line2D.Double left;
        Line2D.Double right;
        Point2D.Double cp; // Schnittpunkt
        // Line durch die Transformation des Pattern
        for (int i = 0; i < transformedTrace.size() - 1; i++) {
            traceline = new Line2D.Double(transformedTrace.get(i), transformedTrace.get(i + 1));

            // die einzelnen Kaestchen (alles im kartesischen Sys).
            // y und x sind jeweils der obere, linke punkt des kaestchens.
            for (int y = 0; y < 10; y++) {
                for (int x = 0; x < 10; x++) {
                    // A cell is marked only if the segment crosses one of its four edges; a
                    // segment lying entirely inside one cell leaves that cell at 0.
                    cp = null;
                    // Trifft Linie auf die Seite?
                    // top
                    top = new Line2D.Double(x, y, x + testSquareLength, y);
                    cp = GraphicUtilities.wayWayIntersection(top, traceline);
                    if (cp != null) {
                        inputPattern[y * 10 + x] = 1;
                    }
                    // bottom
                    bottom = new Line2D.Double(x, y + testSquareLength, x + testSquareLength, y + testSquareLength);
                    cp = GraphicUtilities.wayWayIntersection(bottom, traceline);
                    if (cp != null) {
                        inputPattern[y * 10 + x] = 1;
                    }
                    // left
                    left = new Line2D.Double(x, y, x, y + testSquareLength);
                    cp = GraphicUtilities.wayWayIntersection(left, traceline);
                    if (cp != null) {
                        inputPattern[y * 10 + x] = 1;
                    }

                    // right
                    right = new Line2D.Double(x + testSquareLength, y, x + testSquareLength, y
                            + testSquareLength);
                    cp = GraphicUtilities.wayWayIntersection(right, traceline);
                    if (cp != null) {
                        inputPattern[y * 10 + x] = 1;
                    }
                }
            }
        }

        // Das inputPattern wird in das Pattern gelegt
        tp.setMatrixPattern(inputPattern);
        // The mapping is stored on the pattern passed in; the method returns nothing.
        tp.setHasMapping();
    }

    /**
     * Pattern ausgeben.
     * 
     * @param pat
     *            pattern, das ausgegeben werden soll.
     */
    public void printMatrixPattern(double[] pat) {
        // ausgabe
        LOGGER.info("__________________________________");

        for (int y = 0; y < 10; y++) {
            String line = "";
            for (int x = 0; x < 10; x++) {
                // Row y is logged as ten characters: "*" for a marked cell and "." for any other
                // value.
                if (pat[y * 10 + x] == 1) {
                    line += "*";
                } else {
                    line += ".";
                }
            }
            LOGGER.info(line);
        }
    }
}

package seeme.canvas.event;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.Canvas;
import seeme.gui.GridToolBarManager;
import seeme.model.structure.Element;

/**
 * This class controls the alignment of elements on a grid.
 * It is possible to change the size of the grid and to
 * activate or disactivate the grid.
 * The class provides several methods for griddifying given
 * coordinates, points and elements, that is to snap the control points
 * to the nearest points of the grid.
 **/
public class GridController {

    /**
     * Default size of the grid.
     */
    public static final int DEFAULT_GRID = 20;

    /**
     * Default color of the grid.
     */
    public static final int DEFAULT_GRID_COLOR = 15;

    /**
     * The Logger for this class.
     */
    private static final Logger LOGGER = Logger.getLogger(GridController.class);

    /**
     * The number of pixels between vertical and horizontal lines of the grid.
     */
    private int grid = DEFAULT_GRID;

    /**
     * Flag indicating whether the grid is active or not.
     */
    private boolean gridActive = false;

    /**
     * Flag indicating whether the grid has been temporarily deactivated.
     */
    private boolean gridTemporarilyDeactivated;

    /**
     * The controller responsible for this grid
     */
    private Controller itsController;

    /**
     * The gridToolBarManager responsible for this grid.
     */
    private GridToolBarManager itsGridToolBarManager;
	
    /**
     * The canvas this grid should belong to.
     */
    private Canvas canvas;

    /**
     * Hold the color of the grid as percent brightness.
     */
    private int gridColorPercent;

    /**
     * Sets the controller responsible for this grid.
     *
     * @param aController the controller governing this grid.
     */
    public void setController(Controller aController) {
    	this.itsController = aController;
    }

    /**
     * Sets the grid parameter.
     *
     * @param aNewGrid the new width between horizontal and vertical grid lines.
     * Values below 1 are raised to 1.
     */
    public void setGrid(int aNewGrid) {
        // The value is clamped to at least 1 because it is used as a divisor in griddifyValue and
        // getHotSpotRect.
        grid = Math.max(1, aNewGrid);
        itsGridToolBarManager.displayGrid(grid);
        getCanvas().repaint();
    }

    /**
     * Sets the grid color.
     *
     * @param color the desired color for the grid in percent (Brightness of the Color).
     */
    public void setGridColor(int color) {
        // Bereich 0 - 100
        color = Math.min(100,color);
        // Bereich 0 - 100
        color = Math.max(0,color);
        // gespeichert wird die Prozentangabe des erwünschten Werts
        gridColorPercent = color;
        // Umrechnen auf den Bereich 0-255
        color = 255-((int) (color*2.55));

        Color c = new Color(color, color, color);
        getCanvas().setGridColor(c);
        getCanvas().repaint();
    }

    /**
     * Returns the grid color.
     * 
     * @return the color of the grid.
     **/
    public Color getGridColor(){
        return getCanvas().getGridColor();
    }

    /**
     * Returns the grid parameter.
     *
     * @return the width between horizontal and vertical grid lines
     */
    public int getGrid() {
        return grid;
    }

    /**
     * Returns the grid parameter in view coordinates.
     *
     * @return the width between horizontal and vertical grid lines in view coordinates
     */
    public double getViewGrid() {
        if( getCanvas() != null) {
            return getCanvas().getTransformation().toView(grid);
        } else {
            return grid;
        }
    }

    /**
     * Indicates whether the grid is active or not.
     *
     * @return the presence of a grid.
     */
    public boolean isGridActive() {
        return gridActive;
    }

    /**
     * Activates or disactivates the grid.
     *
     * @param gridActive whether the grid shall be present.
     */
    public void setGridActive(boolean gridActive) {
        this.gridActive = gridActive;
        // repaint the model only if it exists and no relation
        // is currently being created.
        if( getController().getModel() != null && !getController().isCurrentlyCreatingRelation()) {
            getController().getModel().repaint();
        }
        itsGridToolBarManager.setGridActive(gridActive);
        getCanvas().repaint();
    }

    /**
     * Returns if the grid has been temporarily deactivated.
     * @return if the grid has been temporarily deactivated.
     */
    public boolean isGridTemporarilyDeactivated() {
        return gridTemporarilyDeactivated;
    }

    /**
     * Sets whether the grid shall be temporarily deactivated.
     * @param newGridTemporarilyDeactivated whether the grid shall be deactivated.
     */
    public void setGridTemporarilyDeactivated(boolean newGridTemporarilyDeactivated) {
        // Temporary deactivation only records state if the grid was actually on, so reactivating
        // never turns on a grid the user had switched off.
        if (newGridTemporarilyDeactivated) {
            if (isGridActive()) {
                setGridActive(false);
                gridTemporarilyDeactivated = true;
            }
        } else {
            if (gridTemporarilyDeactivated) {
                setGridActive(true);
                gridTemporarilyDeactivated = false;
            }
        }
    }

    /**
     * Returns a new point in model coordinates to the griddified equivalent
     * of a point <code>p</code>. If the grid is not active, the new point is equal
     * to <code>p</code>.
     *
     * @param p the point to be griddified
     * @return the new point in model coordinates
     */
    public Point griddifyPoint(Point p) {
        if (!isGridActive()) {
            return new Point(p);
        }
        return new Point(griddifyValue(p.x), griddifyValue(p.y));
    }

    /**
     * This version of griddifyPoint returms a two-dimensional double
     * point.
     **/
    public Point2D.Double griddifyPoint(Point2D p) {
        if (!isGridActive()) {
            return new Point2D.Double(p.getX(),p.getY());
        }
        return new Point2D.Double(griddifyValue((int)p.getX()),
            griddifyValue((int)p.getY()));
    }

    /**
     * Perform griddifyation on a mouse event: its position is moved
     * to the nearest grid point in view coordinates.
     **/
    public void griddifyMouseEvent(MouseEvent e) {
        if (isGridActive()) {
            double x = e.getX();
            double y = e.getY();
            // The mouse event is in view coordinates, so the grid is scaled to view size and
            // truncated to int. A zoom giving a view grid below 1 is raised to 1, since
            // griddifyValue divides by it.
            int viewGrid = Math.max(1, (int) getViewGrid());
            x = griddifyValue ((int) e.getX(), (int) viewGrid) - e.getX();
            y = griddifyValue ((int)e.getY(), (int) viewGrid) - e.getY();
            // translatePoint changes the event in place, so every later reader of the event sees
            // the snapped position.
            e.translatePoint ((int) x, (int) y);
        }
    }

    /**
     * Returns a new integer value, griddified equivalent to the parameter
     *
     *@param value the integer value to be griddified
     */
    public int griddifyValue (int value) {
        return griddifyValue (value, getGrid());
    }

    /**
     * Returns a new integer value, griddified equivalent to the first parameter
     *
     *@param value the integer value to be converted.
     *@param usedGrid the size of the grid to be used
     */
    public int griddifyValue (int value, int usedGrid) {
        if (!isGridActive()) {
            return value;
        }
		
        // Rounding goes to the nearest multiple, with ties going up. For example, with grid 20, 29
        // gives 20 and 30 gives 40. For negative values % is negative, so they always round down,
        // for example -5 gives -20.
        int modValue = value % usedGrid;
        int gridValue = value;
        // Zero is already on the grid and is returned unchanged.
        if (gridValue != 0) {
            if (modValue < usedGrid / 2) {
                gridValue = value - modValue;
            }
            else {
                gridValue = value + (usedGrid - modValue);
            }
        }
        return gridValue;
    }


    /**
     * Takes the given translation for a rectangle, makes sure the corner
     * closest to a grid point is griddified, and updates the translation
     * vector by this finding.
     *@param r rectangle on which griddification has been performed.
     *@param translationVector is the translation vector which is updated.
     **/
    public void griddifyRectangle(Rectangle r, Point2D.Double translationVector) {
        if (isGridActive()) {
            int x_transform = 0;
            int y_transform = 0;
            double md = -1;
            // The rectangle is moved by the translation first, so the corners are tested at their
            // target position. The caller's Rectangle is changed in place.
            r.translate((int) translationVector.x, (int) translationVector.y);
            Vector<Point> corners = new Vector<Point>();
            corners.add(new Point(r.x, r.y)); // TL corner
            // Degenerate sides add no duplicate corners, so a 1-pixel wide rectangle is tested
            // only on its left edge.
            if (r.width > 1)
            {
                corners.add(new Point(r.x+r.width,r.y)); // TR corner
            }
            if (r.height > 1)
            {
                corners.add(new Point(r.x,r.y+r.height)); // BL corner
                if (r.width > 1)
                {
                	corners.add(new Point(r.x+r.width,r.y+r.height)); // BR corner
                }
            }
            // Finde den Eckpunkt, der dem nächsten Rasterpunkt am nächsten liegt
            for (Point p : corners) {
                Point gp = griddifyPoint(p);
                double dist = p.distance(gp);
                // The first corner always sets md, since md starts at -1. Ties keep the earlier
                // corner, in the order TL, TR, BL, BR.
                if ((md < 0) || (dist < md)) {
                    md = dist;
                    x_transform = gp.x - p.x;
                    y_transform = gp.y - p.y;
                }
            }
            // The translation is truncated to int before the correction is added, so the result
            // lands exactly on the grid.
            translationVector.x = (int) translationVector.x + x_transform;
            translationVector.y = (int) translationVector.y + y_transform;
         }
     }

    /**
     * This version of griddifyPoint returms a two-dimensional double
     * point and is used to take an input point for an implied flexible
     * anchor, and determine it's griddified position.
     **/
    public Point2D.Double griddifyAnchorPoint(Point2D.Double oldPoint, Element hitElement) {
        // Unlike griddifyPoint, the candidates include points where the element crosses the cell
        // edges, so the anchor can stay on the element outline.
        if (!isGridActive()) {
          return new Point2D.Double(oldPoint.x, oldPoint.y);
        }
        // The coordinates of the hotspot are already griddified
    	  Rectangle r = getHotSpotRect(oldPoint);
        // Finde den dem nächsten Rasterpunkt nächsten Punkt
        // unter den Eckpunkten unserer Hotspot-Rasterzelle UND
        // den an der Rasterzelle gebildeten Schnittpunkten des Elements
        double newX = 0;
        double newY = 0;
        double md = -1;
        Vector<Point2D.Double> corners = new Vector<Point2D.Double>();
        corners.add(new Point2D.Double(r.x, r.y)); // TL corner
        if (r.width > 1)
        {
            corners.add(new Point2D.Double(r.x + r.width, r.y)); // TR corner
        }
        if (r.height > 1)
        {        	
            corners.add(new Point2D.Double(r.x, r.y + r.height)); // BL corner
            if (r.width > 1)
            {            	
            	corners.add(new Point2D.Double(r.x + r.width, r.y + r.height)); // BR corner
            }
          }
        // Schnittpunkte mit dem Element ermitteln und hinzufuegen
        // Das sind die Schnittpunkte des Elements mit den Raendern des Hotspots
        if (hitElement != null)
        {
          // If there are no candidates, the result would be (0,0), but the TL corner is always
          // present.
          corners.addAll(hitElement.getIntersectionPointsWithRectangle(r));
        }
        for (Point2D.Double p1 : corners) {
            double dist = p1.distance(oldPoint);
            if ((md < 0) || (dist < md)) {
                md = dist;
                newX = p1.x;
                newY = p1.y;
            }
        }
        return new Point2D.Double(newX, newY);
    }

    /**
     * This version of griddifyPoint returms a two-dimensional double
     * point and is used to take an input point for a modifier, and
     * determine it's griddified position in the model coordinate system.
     **/
    public Point2D.Double griddifyModifierPoint(Point2D.Double oldPoint, Element hitElement) {
        if (!isGridActive()) {
            return new Point2D.Double(oldPoint.x, oldPoint.y);
        }
        // The coordinates of the hotspot are already griddified
    	  Rectangle r = getHotSpotRect(oldPoint);
        // Finde unter den an der Rasterzelle gebildeten Schnittpunkten
        // des Elements den dem Punkt nächsten
        double newX = 0;
        double newY = 0;
        double md = -1;
        Vector<Point2D.Double> corners = new Vector<Point2D.Double>();
        // Schnittpunkte mit dem Element ermitteln und hinzufuegen
        // Das sind die Schnittpunkte des Elements mit den Raendern des Hotspots
        corners.addAll(hitElement.getIntersectionPointsWithRectangle(r));
        for (Point2D.Double p1 : corners) {
            double dist = p1.distance(oldPoint);
            if ((md < 0) || (dist < md)) {
                md = dist;
                newX = p1.x;
                newY = p1.y;
            }
        }
        return new Point2D.Double(newX, newY);
    }

    /**
     * Returns the hotspot rect (in modell coordinates) for an incoming
     * point (modell coordinates), according to the actual grid. This
     * hotspot rect is the "griddification cell". If we cannot find the
     * x or y modulo, because the incoming point already lies on the grid,
     * we return a hotspot which is only one-dimensional (a line between
     * two grid cells, and so on...).
     **/
    private Rectangle getHotSpotRect(Point2D p) {
        int px = (int) p.getX();
        int py = (int) p.getY();
        // For negative coordinates % is negative, so x = px - mx rounds toward zero rather than
        // down.
        int mx = px%grid;
        int my = py%grid;
        int x = px - mx; // modell coordinates!
        int y = py - my; // modell coordinates!
        // A zero size on an axis means the point already lies on a grid line, so the cell
        // collapses to that line. For example, with grid 20, point (40,55) gives the rectangle
        // (40,40,0,20).
        return new Rectangle(x, y, ((mx == 0) ? 0 : grid), ((my == 0) ? 0 : grid));
    }



    /**
     * @param gridToolBarManager The gridToolBarManager to set.
     */
    public void setGridToolBarManager(GridToolBarManager gridToolBarManager) {
        this.itsGridToolBarManager = gridToolBarManager;
    }

    /**
     * All initializing processes for this grid.
     */
    public void init() {

        // Initialize all attributes of the grid controller.
        gridColorPercent = DEFAULT_GRID_COLOR;
       
        LOGGER.debug("init.");
    }

    /**
     * Sets the canvas this grid should belong to.
     *
     * @param aCanvas the canvas this grid should belong to.
     */
    public void setCanvas(Canvas aCanvas) {
        this.canvas = aCanvas;
    }

    /**
     * Returns the controller responsible for this grid
     * 
     * @return controller the controller responsible for this grid
     */
    private Controller getController() {
        return itsController;
    }
	
    /**
     * Returns the canvas this grid belongses to.
     *
     * @return the canvas this grid belongses to.
     */
    private Canvas getCanvas() {
        return canvas;
    }

    /**
     * Returns the present color as percent of 255 (brightness).
     * @return the present color as percent.
     */
    public int getGridColorPercent() {
        return this.gridColorPercent;
    }

    /**
     * Sets the color of the grid.
     * @param colorPercent the desired color for the grid in percent (Brightness of the Color).
     */
    public void setGridColorPercent(int colorPercent) {
        setGridColor(	colorPercent);

        itsGridToolBarManager.displayGridColorPercent(colorPercent);
    }
}

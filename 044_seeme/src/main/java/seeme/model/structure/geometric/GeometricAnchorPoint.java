/*
 * Handles the geometry of a relation's end point. checkAnchorpointPosition works out where the
 * relation line should actually attach: pulled back to the edge of a specifier parent, moved to a
 * visible inner mousehole's connection point, or else at the anchor itself. When the anchor is
 * selected, drawTransparent paints a translucent box plus four triangles whose shared tip lies on
 * the relation near this anchor. It looks for the neighbouring point first (the first or last
 * waypoint, or the other anchor) to decide in which direction the tip lies.
 */
package seeme.model.structure.geometric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.model.structure.WayPoint;

public class GeometricAnchorPoint extends GeometricRelationPoint {

    private static final long serialVersionUID = -2006660698836852255L;
    private static final Logger LOGGER = Logger.getLogger(GeometricAnchorPoint.class);

    public GeometricAnchorPoint(Element aKompositum) {
        super(aKompositum);
        // Width and height are read once from the model's defaults under fixed keys.
        Defaults d = getKompositum().getModel().getDefaults();
        width = d.getDouble("WidthOfANCHORPOINT");
        height = d.getDouble("HeightOfANCHORPOINT");
    }

    /**
     * Returns, in model coordinates, the point where the relation should meet this anchor; the
     * anchor itself is only read, never moved.
     */
    public static Point2D.Double checkAnchorpointPosition(AnchorPoint anchorPoint) {

        Point2D.Double p = null;

        // Diagnostics only: with debug enabled the anchor and its relation are logged, then the
        // method carries on as usual.
        if (anchorPoint.getParent() == null) {
            if (LOGGER.isDebugEnabled()) {
                StringBuilder sb = new StringBuilder();
                sb.append("KeinParent:" + anchorPoint);
                sb.append(" SC:" + anchorPoint.getSnapshotComponent());
                sb.append(" ID:" + anchorPoint.getID());
                sb.append(" Relation:" + anchorPoint.getRelation());
                sb.append(" Relation-ID:" + anchorPoint.getRelation().getID());
                sb.append(" Relation-Parent:" + anchorPoint.getRelation().getParent());
                sb.append(" SpecificatorID:" + anchorPoint.getRelation().getSpecificator().getID());
                LOGGER.debug("#checkAnchorpointPosition." + sb.toString());
            }
        }

        // For a specifier parent the point moves along the line from the previous visible relation
        // point towards the anchor and stops half the parent's width short. Example: previous
        // (0,0), anchor (100,0), parent width 40 give length 100, factor (100−20)/100 = 0.8 and
        // result (80,0).
        if (ElementTypes.isSpecifier(anchorPoint.getParent())) {
            Point2D.Double beforeAnchorpoint = new Point2D.Double(anchorPoint.getVisibleRelationPointBefore().getX(), anchorPoint.getVisibleRelationPointBefore().getY());
            Point2D.Double direction = new Point2D.Double(anchorPoint.getX() - beforeAnchorpoint.getX(), anchorPoint.getY() - beforeAnchorpoint.getY());
            double length = Math.sqrt(Math.pow(direction.getX(), 2) + Math.pow(direction.getY(), 2));
            double shortageFactor = (length - anchorPoint.getParent().getWidth() / 2) / length;
            p = new Point2D.Double(beforeAnchorpoint.getX() + shortageFactor * direction.getX(), beforeAnchorpoint.getY() + shortageFactor * direction.getY());
        } else if (anchorPoint.hasInnerMousehole()) {
            if (anchorPoint.getInnerMousehole().isVisible()) {
                p = new Point2D.Double(anchorPoint.getInnerMousehole().getX(), anchorPoint.getInnerMousehole().getY());
                p = ((GeometricAnchorpointMousehole) anchorPoint.getInnerMousehole().getGeometricComponent()).getRelationConnectionPoint(p);
            }
        }

        // Falls back to the anchor's own coordinates when no rule applied or the mousehole
        // returned null.
        if (p == null) {
            p = new Point2D.Double(anchorPoint.getX(), anchorPoint.getY());
        }
        return p;
    }

    /**
     * Draws only when the profile paints selections and this anchor is in the model's current
     * selection; otherwise nothing is painted.
     */
    @Override
    public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite) {

        // hintergrund nur bei Selection
        if (profile.isSelectionPainted(kompositum) && getKompositum().getModel().isInSelection(getKompositum())) {

            // The anchor's box in view coordinates; its four corners serve as the bases of the
            // triangles.
            Rectangle2D.Double rect = transformation.toView2D(getBounds_Double());

            //zeichne dreieck
            Relation relation = ((AnchorPoint) getKompositum()).getRelation();
            Point2D.Double upperLeft = new Point2D.Double(rect.getMinX(), rect.getMinY());
            Point2D.Double upperRight = new Point2D.Double(rect.getMaxX(), rect.getMinY());
            Point2D.Double lowerLeft = new Point2D.Double(rect.getMinX(), rect.getMaxY());
            Point2D.Double lowerRight = new Point2D.Double(rect.getMaxX(), rect.getMaxY());

            Point2D.Double newPoint = null;
            Point2D.Double start = null;
            Point2D.Double end = null;
            //wenn es waypoints gibt, liegt der benachbarte waypoint am anderen ende
            if (relation.getWayPoints() != null && !relation.getWayPoints().isEmpty()) {
                AnchorPoint thisAnchorPoint = (AnchorPoint) getKompositum();
                List<WayPoint> wayPoints = relation.getWayPoints();

                if (thisAnchorPoint.equals(relation.getAnchorPoint1())) {
                    start = new Point2D.Double(relation.getAnchorPoint1().getX(), relation.getAnchorPoint1().getY());
                    end = new Point2D.Double(wayPoints.get(0).getX(), wayPoints.get(0).getY());
                } else if (thisAnchorPoint.equals(relation.getAnchorPoint2())) {
                    start = new Point2D.Double(wayPoints.get(wayPoints.size() - 1).getX(), wayPoints.get(wayPoints.size() - 1).getY());
                    end = new Point2D.Double(relation.getAnchorPoint2().getX(), relation.getAnchorPoint2().getY());
                } else {
                    LOGGER.info("Selected non existing AnchorPoint!");
                }
            } else {
                // Without waypoints the segment runs straight between the two anchors.
                start = new Point2D.Double(relation.getAnchorPoint1().getX(), relation.getAnchorPoint1().getY());
                end = new Point2D.Double(relation.getAnchorPoint2().getX(), relation.getAnchorPoint2().getY());
            }

            double faktor = 100;
            double x, y, lengthX, lengthY, lengthGes;
            // The tip lies on the segment at fraction L/(L+100), measured from the far end towards
            // this anchor, so it ends up 100·L/(L+100) model units from this anchor, which is
            // always under 100. Example: anchor two, start (0,0), end (300,0): 300/400 = 0.75, tip
            // (225,0), 75 units away.
            if (getKompositum().equals(relation.getAnchorPoint2())) {
                //schiebe dreieck von start in richtung end

                lengthX = end.getX() - start.getX();
                lengthY = end.getY() - start.getY();
                lengthGes = Math.sqrt(lengthX * lengthX + lengthY * lengthY);
                x = start.getX() + (lengthGes / (lengthGes + faktor)) * lengthX;
                y = start.getY() + (lengthGes / (lengthGes + faktor)) * lengthY;
            } else {
                //schiebe dreieck von end in richtung start

                lengthX = start.getX() - end.getX();
                lengthY = start.getY() - end.getY();
                lengthGes = Math.sqrt(lengthX * lengthX + lengthY * lengthY);
                x = end.getX() + (lengthGes / (lengthGes + faktor)) * lengthX;
                y = end.getY() + (lengthGes / (lengthGes + faktor)) * lengthY;
            }

            //skaliere auf view
            newPoint = transformation.toView2D(new Point2D.Double(x, y));

            //generiere 4 Dreiecke
            ArrayList<Polygon> polygons = new ArrayList<Polygon>();
            // Each triangle joins the tip to one side of the box (left, bottom, right, top), so
            // together they fan out from the box towards the tip; coordinates are truncated to
            // int.
            polygons.add(new Polygon(new int[]{(int) newPoint.x, (int) upperLeft.x, (int) lowerLeft.x}, new int[]{(int) newPoint.y, (int) upperLeft.y, (int) lowerLeft.y}, 3));
            polygons.add(new Polygon(new int[]{(int) newPoint.x, (int) lowerLeft.x, (int) lowerRight.x}, new int[]{(int) newPoint.y, (int) lowerLeft.y, (int) lowerRight.y}, 3));
            polygons.add(new Polygon(new int[]{(int) newPoint.x, (int) lowerRight.x, (int) upperRight.x}, new int[]{(int) newPoint.y, (int) lowerRight.y, (int) upperRight.y}, 3));
            polygons.add(new Polygon(new int[]{(int) newPoint.x, (int) upperRight.x, (int) upperLeft.x}, new int[]{(int) newPoint.y, (int) upperRight.y, (int) upperLeft.y}, 3));

            g2D.setStroke(getStandardStroke(transformation, profile));

            Color col = null;
            // Odd nesting depths raise red and green by 50 and even depths raise blue by 100, so
            // adjacent levels differ in colour; the raised components must stay within 0–255 for
            // the Color constructor to accept them.
            if (getKompositum().getDepth() % 2 == 1) {
                col = new Color(SCHEME_COLOR.getRed() + 50, SCHEME_COLOR.getGreen() + 50, SCHEME_COLOR.getBlue());
            } else {
                col = new Color(SCHEME_COLOR.getRed(), SCHEME_COLOR.getGreen(), SCHEME_COLOR.getBlue() + 100);
            }
            g2D.setPaint(makeTransparent(col, alphacomposite));

            for (Polygon polygon : polygons) {
                g2D.fill(polygon);
            }
            // The box is filled last, on top of the triangles' bases.
            g2D.fill(rect);

        }

    }
}

/*
 * Keeps the ordered points of one relation in a Vector whose first and last entries are the two
 * AnchorPoints passed to the constructor, with any other points between them. insertAt,
 * insertBefore and insertBehind refuse positions outside those two ends, and delete refuses to
 * remove either end. Callers can therefore address points by index, by neighbour or as segments,
 * where segment i runs from point i to point i+1. getAt wraps any index at or past the end back to
 * 0, and the end and segment accessors build on that.
 */
package seeme.model.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class RelationPointContainer implements Serializable {

    private static final long serialVersionUID = -6940725323641432269L;
    private static final Logger LOGGER = Logger.getLogger(RelationPointContainer.class);
    /**
     * Backing list: index 0 and index size-1 hold the anchors, and the accessors either copy it or
     * index into it.
     */
    private Vector<RelationPoint> v = new Vector<RelationPoint>();

    public RelationPointContainer(AnchorPoint ap1, AnchorPoint ap2) {
        insertFirst(ap1);
        insertLast(ap2);
    }

    public void delete(RelationPoint rp) {

        // The ends are only logged and never removed, so the container keeps both of its anchors.
        if (isFirst(rp) || (isLast(rp))) {
            LOGGER.error("RelationPoints.delete(" + rp.toString()
                    + "ist einer der AnchorPoints der Relation und "
                    + "kann nicht gelöscht werden.");
        } else {
            rp.delete();
            // The && short-circuits, so v.remove runs only for an AnchorPoint; for any other point
            // this method itself does not touch the vector.
            if (rp instanceof AnchorPoint && v.remove(rp) == false) {
                LOGGER.error("RelationPoints.delete(" + rp.toString() + "): rp ist nicht in RelationPoints.");
            }
        }
    }

    public void deleteAll() {

        // The number of inner points is fixed before the loop, and each pass deletes whatever sits
        // at index 1, so size 5 gives three passes. The loop depends on each delete shrinking the
        // vector so that the next inner point moves to index 1.
        int wayPointCount = v.size() - 2;
        for (int i = 1; i <= wayPointCount; i++) {
            delete(v.get(1));
        }
    }

    public void deleteAt(int index) {
        delete(getAt(index));
    }

    public void deleteBefore(RelationPoint rp) {
        delete(getBefore(rp));
    }

    public void deleteBehind(RelationPoint rp) {
        delete(getBehind(rp));
    }

    public RelationPoint getBefore(RelationPoint rp) {
        int index = v.indexOf(rp);
        // Index 0 (the first anchor) and -1 (an absent point) both give null.
        if (index > 0) {
            return (RelationPoint) v.get(index - 1);
        } else {
            return null;
        }
    }

    public RelationPoint getBehind(RelationPoint rp) {
        int index = v.indexOf(rp);
        // The last point and absent points have no successor and give null.
        if (index > -1 && index < v.size() - 1) {
            return (RelationPoint) v.get(index + 1);
        } else {
            return null;
        }
    }

    public Vector<RelationPoint> getAll() {
        return new Vector<RelationPoint>(v);
    }

    public List<WayPoint> getWayPoints() {
        // Returns a fresh list of the inner points only. The raw cast at the end is unchecked, so
        // the element types are not verified.
        List<RelationPoint> wayPoints = new ArrayList<RelationPoint>(v);
        // Entferne den ersten und den letzten AnchorPoint
        wayPoints.remove(0);
        wayPoints.remove(wayPoints.size() - 1);
        return (List) wayPoints;
    }

    /**
     * Falls ein Parameter index == getSize() übergeben wird, kann die Methode ohne Exception den ersten
     * RP zurückliefern
     */
    public RelationPoint getAt(int index) {
        // Negative indexes are not wrapped, and Vector.get throws ArrayIndexOutOfBoundsException
        // for them.
        if (index >= v.size()) {
            index = 0;
        }
        return v.get(index);
    }

    public AnchorPoint getFirst() {
        return (AnchorPoint) getAt(0);
    }

    public AnchorPoint getLast() {
        return (AnchorPoint) getAt(v.size() - 1);
    }

    public RelationPoint getPenultimate() {
        // With only the two anchors this yields index 0, the first anchor.
        return getAt(v.size() - 2);
    }

    public int getIndex(RelationPoint rp) {
        return v.indexOf(rp);
    }

    public int getNumberOfRelationPoints() {
        return v.size();
    }

    public void insertAt(RelationPoint rp, int index) throws IllegalArgumentException {
        // Index 0 and index size would put the point outside an anchor; with size 3, for example,
        // only 1 and 2 are accepted.
        boolean ok = (index >= 1 && index <= getNumberOfRelationPoints() - 1);

        if (ok) {
            v.add(index, rp);
        } else {
            throw new IllegalArgumentException(
                    "Es kann nicht vor dem ersten oder hinter dem letzten AnchorPoint eingefuegt werden.");
        }
    }

    /**
     * @param rp1 RelationPoint hinter dem neuen
     * @param rp2 neuer RelationPoint
     * @return ok
     */
    public boolean insertBefore(RelationPoint rp1, RelationPoint rp2) {
        boolean ok = false;
        int index = v.indexOf(rp1);
        // index > 0 rejects both an absent rp1 (-1) and the first anchor, so nothing is ever
        // inserted before the first anchor.
        if (index > 0) {
            v.add(index, rp2);
            ok = true;
        }
        return ok;
    }

    /**
     * @param rp1 RelationPoint vor dem neuen
     * @param rp2 neuer RelationPoint
     * @return ok
     */
    public boolean insertBehind(RelationPoint rp1, RelationPoint rp2) {
        boolean ok = false;
        int index = v.indexOf(rp1);
        // Rejects an absent rp1 and the last anchor, since inserting after the last anchor would
        // push it off the end.
        if (index != -1 && index < v.size() - 1) {
            v.add(index + 1, rp2);
            ok = true;
        }
        return ok;
    }

    public void insertFirst(AnchorPoint ap) {
        // Unlike insertAt there is no check here: whatever is prepended becomes the new first
        // entry.
        v.add(0, ap);
    }

    public void insertLast(AnchorPoint ap) {
        v.add(ap);
    }

    public boolean isFirst(RelationPoint rp) {

        if (!v.contains(rp)) {
            LOGGER.error(toString() + "inFirst(" + rp.toString() + "): " + "rp nicht enthalten !");
        }

        // When rp is absent this logs and then returns false, because indexOf gives -1.
        return v.indexOf(rp) == 0;
    }

    public boolean isLast(RelationPoint rp) {

        if (!v.contains(rp)) {
            LOGGER.error(toString() + "isLast(" + rp.toString() + "): " + "rp nicht enthalten !");
        }

        return v.indexOf(rp) == v.size() - 1;
    }

    public int size() {
        return v != null ? v.size() : 0;
    }

    public void removeWayPoint(WayPoint wayPoint) {
        v.remove(wayPoint);
    }

    public RelationPoint getFirstOfSegment(int index) {
        return getAt(index);
    }

    public RelationPoint getLastOfSegment(int index) {
        // Segment i ends at point i+1. For the last index (size-1) this reaches getAt(size), which
        // wraps to the first point.
        index++;
        return getAt(index);
    }

}

/*
 * Pushes elements aside so that they stop overlapping a given rectangle or element. The main
 * method handles the four directions in turn: east, west, south, then north. For each direction it
 * collects the movable elements beside the rectangle on that side. If any of them comes within
 * step of the rectangle, it moves the whole group by a grid-adjusted distance. Each move goes
 * through the model's message controller as an unrecorded SetPositionsMessage and is remembered in
 * a static set. The caller calls createNewList before brooming and makeFinalBroomMessage after it,
 * which sends the final positions once as a recorded message.
 */
package seeme.canvas.event;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import seeme.commons.message.IMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;

/**
 * Schiebt Elemente automatisch beiseite, um Überlappungen mit anderen Objekten zu vermeiden.
 */
public class AutoBroom {
    
    /**
     * Standard step by which the broom moves elements if it has no choice.
     */
    public static final int STANDARDSTEP = 5;
    
    /**
     * Collects every element moved by moveElements since the last createNewList call; it is
     * static, so all broom runs share it until it is replaced.
     */
    private static HashSet<Element> broomedElements;
    
    
    /**
     * Only static methods are offered, so no instances are created.
     */
    private AutoBroom()
    {
        
    }
    
    /**
     * Schiebt alle 
     * Elemente, die <code>elem</code> überlappen,
     * so weit weg, daß es sie nicht mehr überlappt.
     * <code>elem</code> darf dabei selbst nicht verschoben werden!
     * Geschachtelte Elemente dürfen (bis auf den Fall, daß elem verschoben wird, natürlich) ebenfalls
     * nicht verschoben werden.
     * <br>
     * Beispiel: step = 35
     * <pre>
     *                  ________
     * ________        |        |
     * |        |   => |        |
     * |  elem  |      | elem   |
     * |        |      |________|
     * |________|        |<-->|
     *                2 * step
     * </pre>
     * @param elem das Element, das herumgeräumt werden soll.
     * @param step der Abstand, um den verschoben wird.
     */
    public static void moveOverlappingElements(final Model aModel,
        final Element elem, final GridController aGridController,
        final List<Element> broomElements, int step, final List<Element> parentElements,
        final List<Element> childElements) {
        // The element's own bounds become the rectangle to keep clear, so elem itself is never a
        // move target unless a caller leaves it out of broomElements while it lies beside this
        // rectangle.
        Rectangle2D.Double sel
            = new Rectangle2D.Double(elem.getX(), elem.getY(), elem.getWidth(), elem.getHeight());
        moveOverlappingElements(aModel, sel, aGridController, broomElements, step, parentElements, childElements);
    }
        
        /**
         * Schiebt alle 
         * Elemente, die <code>sel</code> überlappen,
         * so weit weg, daß es sie nicht mehr überlappt.
         * <code>elem</code> darf dabei selbst nicht verschoben werden!
         * Geschachtelte Elemente dürfen (bis auf den Fall, daß elem verschoben wird, natürlich) ebenfalls
         * nicht verschoben werden.
         * <br>
         * Beispiel: step = 35
         * <pre>
         *                  ________
         * ________        |        |
         * |        |   => |        |
         * |  elem  |      | elem   |
         * |        |      |________|
         * |________|        |<-->|
         *                2 * step
         * </pre>
         * @param model wer ist das Model, aufdaß wir die Elemente verschieben
         * @param sel das Rectangle, das herumgeräumt werden soll.
         * @param step der Abstand, um den verschoben wird.
         */        
        public static void moveOverlappingElements(final Model model,
        final Rectangle2D sel, final GridController aGridController,
        final List<Element> broomElements, int step, final List<Element> parentElements,
        final List<Element> childElements) {
        //
        // -- Richtung Ost --
        //
        final HashSet<Element> rightList = new HashSet<Element>();
        HashSet<Element> rightListNoChilds = new HashSet<Element>();
        boolean moveThemRight = true;
        moveThemRight = false;
        // East candidates lie to the right of sel's left edge, share part of its vertical range,
        // are movable types, and are not listed in broomElements, parentElements or childElements.
        for (Element el : model.getAllElements()) {
            if (((el.getX() > sel.getX())
                        && (isValidMoveElement(el))
                        && (liegenNebeneinander(sel, el))
                        && !broomElements.contains(el))
                    && !parentElements.contains(el)
                    && !childElements.contains(el)
                    || (rightListNoChilds.contains(el))
            ) {
                rightList.add(el);
                // Moving is triggered if any candidate is closer than step: with sel at x 0 and
                // width 100, an element at x 103 and step 5 gives 100 > 98, so the whole group
                // moves.
                if ((sel.getX() + sel.getWidth()) > (el.getX() - step)) {
                    moveThemRight = true;
                }
            }
        }
        if (moveThemRight) {
            // Elements that are children of another candidate are dropped before moving, so each
            // child is not shifted a second time on top of its parent.
            rightListNoChilds = removeChilds(rightList);
            int edge = getElementsEdge(0, rightListNoChilds);
            // The step is widened by the gap between the group's leftmost edge and its gridded
            // value; if griddifyValue returned 110 for an edge of 103, a step of 5 becomes 12. The
            // new step carries over into the later directions.
            step = step + aGridController.griddifyValue(edge) - edge;
            moveElements(model, rightListNoChilds, step, 0.0);
        }
        //
        // -- Richtung West --
        //
        final HashSet<Element> leftList = new HashSet<Element>();
        HashSet<Element> leftListNoChilds = new HashSet<Element>();
        boolean moveThemLeft = true;
        moveThemLeft = false;
        for (Element el : model.getAllElements()) {
            // West candidates have their right edge left of sel's right edge and share part of its
            // vertical range.
            if ((((getX2(el)) < (sel.getX() + sel.getWidth()))
                   && (isValidMoveElement(el))
                   && (liegenNebeneinander(sel, el))
                   && (!broomElements.contains(el)))
                   && !parentElements.contains(el)
                   && !childElements.contains(el)
                   || (leftListNoChilds.contains(el))
            ) {
                leftList.add(el);
                // Triggered when sel's left edge minus step lies left of a candidate's right edge:
                // sel at x 200, step 5 and a right edge of 198 give 195 < 198.
                if (sel.getX() - step < getX2(el)) {
                    moveThemLeft = true;
                }
            }
        }
        if (moveThemLeft) {
            leftListNoChilds = removeChilds(leftList);
            int edge = getElementsEdge(2, leftListNoChilds);
            // Mirrors the east adjustment using the group's rightmost edge, then moves the group
            // by minus step along x.
            step = step + edge - aGridController.griddifyValue(edge);
            moveElements(model, leftListNoChilds, - step, 0.0);
        }
        //
        // -- Richtung Süd --
        //
        final HashSet<Element> downList = new HashSet<Element>();
        HashSet<Element> downListNoChilds = new HashSet<Element>();
        boolean moveThemDown = true;
        moveThemDown = false;
        for (Element el : model.getAllElements()) {
            // South candidates lie below sel's top and share part of its horizontal range; the
            // test is the east test turned by ninety degrees.
            if (((el.getY() > sel.getY())
                    && (isValidMoveElement(el))
                    && (liegenUebereinander(sel, el))
                    && (!broomElements.contains(el)))
                   && !parentElements.contains(el)
                   && !childElements.contains(el)
                   || downListNoChilds.contains(el)
            ) {
                downList.add(el);
                if (sel.getY() + sel.getHeight() > el.getY() - step) {
                    moveThemDown = true;
                }
            }
        }
        if (moveThemDown) {
            downListNoChilds = removeChilds(downList);
            int edge = getElementsEdge(3, downListNoChilds);
            // The distance is aligned to the grid using the group's topmost edge, then the group
            // moves down by step.
            step = step + aGridController.griddifyValue(edge) - edge;
            moveElements(model, downListNoChilds, 0.0, step);
        }
        //
        // -- Richtung Nord --
        //
        final HashSet<Element> upList = new HashSet<Element>();
        HashSet<Element> upListNoChilds = new HashSet<Element>();
        boolean moveThemUp = true;
        moveThemUp = false;
        for (Element el : model.getAllElements()) {
            // North candidates have their bottom edge above sel's bottom and share part of its
            // horizontal range.
            if ((((getY2(el)) < (sel.getY() + sel.getHeight()))
                   && (isValidMoveElement(el))
                   && (liegenUebereinander(sel, el))
                   && (!broomElements.contains(el)))
                   && !parentElements.contains(el)
                   && !childElements.contains(el)
                   || (upListNoChilds.contains(el))
            ) {
                upList.add(el);
                if (sel.getY() - step < getY2(el)) {
                    moveThemUp = true;
                }
            }
        }
        if (moveThemUp) {
            upListNoChilds = removeChilds(upList);
            int edge = getElementsEdge(1, upListNoChilds);
            // The adjustment uses the group's lowest bottom edge, then the group moves up by step.
            step = step + edge - aGridController.griddifyValue(edge);
            moveElements(model, upListNoChilds, 0.0, - step);
        }

    }

    /**
     * Returns the group edge that faces the rectangle, truncated to int: the smallest x for east,
     * the largest bottom for north, the largest right edge for west, and the smallest y otherwise.
     * An empty set yields Integer.MAX_VALUE or 0.
     */
    private static int getElementsEdge(int direction, final HashSet elements) {
        int edge;
        // Richtungsangaben: 0=Ost, 1=Nord, 2=West, 3=Süd
        if (direction == 0) {
            edge = Integer.MAX_VALUE;
            for (Iterator it = elements.iterator(); it.hasNext(); ) {
                Element el = (Element) it.next();
                edge = Math.min((int) el.getX(), edge);
            }
        } else if (direction == 1) {
            edge = 0;
            for (Iterator it = elements.iterator(); it.hasNext(); ) {
                Element el = (Element) it.next();
                edge = Math.max((int) (el.getY() + el.getHeight()), edge);
            }
        } else if (direction == 2) {
            edge = 0;
            for (Iterator it = elements.iterator(); it.hasNext(); ) {
                Element el = (Element) it.next();
                edge = Math.max((int) (el.getX() + el.getWidth()), edge);
            }
        } else {
            edge = Integer.MAX_VALUE;
            for (Iterator it = elements.iterator(); it.hasNext(); ) {
                Element el = (Element) it.next();
                edge = Math.min((int) el.getY(), edge);
            }
        }
        return edge;
    }

    /**
     * Returns a new set holding every element of completeList except those that appear in any
     * member's getAllChilds. The input set is left unchanged.
     */
    private static HashSet<Element> removeChilds(final HashSet completeList) {
        final HashSet<Element> listWithoutChilds = new HashSet<Element>();
        for (Iterator mi = completeList.iterator(); mi.hasNext();) {
            final Element moveEl = (Element) mi.next();
            listWithoutChilds.add(moveEl);
        }
        for (Iterator mi = completeList.iterator(); mi.hasNext();) {
            final Element moveEl = (Element) mi.next();
            for (Iterator ci = moveEl.getAllChilds().iterator(); ci.hasNext();) {
                final Element child = (Element) ci.next();
                listWithoutChilds.remove(child);
            }
        }
        return listWithoutChilds;
    }

    /**
     * True when the vertical ranges overlap: sel's top lies inside c2, sel's bottom lies inside
     * c2, or sel spans c2. For sel from y 0 to 50 and c2 from y 20 to 30, only the third case
     * holds.
     */
    private static boolean liegenNebeneinander(final Rectangle2D sel, final Element c2) {
        boolean aneinander = (((sel.getY() >= getY1(c2)) && (sel.getY() <= getY2(c2)))
                              || ((sel.getY() + sel.getHeight() >= getY1(c2))
                                  && ((sel.getY() + sel.getHeight()) <= getY2(c2)))
                              || (sel.getY() <= getY1(c2))
        && ((sel.getY() + sel.getHeight()) >= getY2(c2)));
        return aneinander;
    }

    /**
     * Same test on the horizontal ranges, used for the south and north directions.
     */
    private static boolean liegenUebereinander(final Rectangle2D sel, final Element c2) {
        boolean uebereinander = (((sel.getX() >= getX1(c2)) && (sel.getX() <= getX2(c2)))
                                 || ((sel.getX() + sel.getWidth() >= getX1(c2))
                                     && ((sel.getX() + sel.getWidth()) <= getX2(c2)))
                                 || (sel.getX() <= getX1(c2))
        && ((sel.getX() + sel.getWidth()) >= getX2(c2)));
        return uebereinander;
    }

    /**
     * Builds three parallel lists of elements and their shifted x and y positions. Each element is
     * added to broomedElements, so createNewList must have run first.
     */
    private static void moveElements(final Model aModel,
        final HashSet elems, final double x, final double y) {
        List eList = new Vector();
        List xList = new Vector();
        List yList = new Vector();
        for (Iterator ei = elems.iterator(); ei.hasNext();) {
            Element el = (Element) ei.next();
            eList.add(el);
            broomedElements.add(el);
            xList.add(new Double(el.getX() + x));
            yList.add(new Double(el.getY() + y));
        }
        IMessage message = new SetPositionsMessage(eList, xList, yList, false);
        // Not recorded, so the many intermediate shifts do not each become a history entry;
        // makeFinalBroomMessage sends the outcome once.
        message.setShallBeRecorded(false);
        aModel.getMessageController().process(message);

    }
    
    /**
     * Starts a fresh, empty record of broomed elements; it has to be called before brooming,
     * because the field is only assigned here.
     */
    public static void createNewList() {
        AutoBroom.broomedElements = new HashSet<Element>();
    }

    /**
     * @return Returns the broomedElements.
     */
    public static HashSet<Element> getBroomedElements() {
        return AutoBroom.broomedElements;
    }
    
    /**
     * Re-sends the current positions of all broomed elements as a single message marked to be
     * recorded, after the unrecorded moves have already placed them.
     */
    public static void makeFinalBroomMessage(final Model aModel) {
        List eList = new Vector();
        List xList = new Vector();
        List yList = new Vector();
        for (Iterator ei = AutoBroom.broomedElements.iterator(); ei.hasNext();) {
            Element el = (Element) ei.next();
            eList.add(el);
            xList.add(new Double(el.getX()));
            yList.add(new Double(el.getY()));
        }
     
        IMessage message = new SetPositionsMessage(eList, xList, yList, false);
        message.setShallBeRecorded(true);
        aModel.getMessageController().process(message);
        
    }

    /**
     * Text containers, segment lines, all kinds of mouseholes and specifiers are never chosen as
     * move candidates; all other types are.
     */
    private static boolean isValidMoveElement(final Element el) {
        boolean valid = true;
        if (ElementTypes.isTextContainer(el)
            || ElementTypes.isSegmentLine(el)
            || ElementTypes.isOuterMousehole(el)
            || ElementTypes.isInnerMousehole(el)
            || ElementTypes.isInnerMouseholeOfAnchorPoint(el)
            || ElementTypes.isInnerMouseholeOfSpecificator(el)
            || ElementTypes.isSpecifier(el)) {
            // diese Teile duerfen nicht verschoben werden
            valid = false;
        }
        return valid;
    }

    private static double getX1(final Element e) {
        return e.getX();
    }

    private static double getY1(final Element e) {
        return e.getY();
    }

    private static double getX2(final Element e) {
        return e.getX() + e.getWidth();
    }

    private static double getY2(final Element e) {
        return e.getY() + e.getHeight();
    }

    /**
     * Berechnet sinnvolle schrittweite in relation zu den 
     * Default-Disnstances bzw. der Grid-Vorgabe.
     * @param aGridController der GridController spart uns Arbeit!
     * @return die optimale Schrittweite
     */
    public static int calcGridStep(final GridController aGridController) {
        // With the grid active, the result is the smallest multiple of the grid, clamped to at
        // least 1, that reaches STANDARDSTEP: grid 2 gives 2, 4, 6 and returns 6, grid 10 returns
        // 10, and grid 0 counts up in ones to 5. Without a grid the result is STANDARDSTEP.
        int finalGridStep;
        // determine good step-value
        if (aGridController.isGridActive()) {
            int grid = aGridController.getGrid();
            int workgridstep = grid;
            if (grid < 1) {
                grid = 1;
            }
            if (workgridstep < 1) {
                workgridstep = 1;
            }
            // Wert der Schrittweite addieren, bis mindestens
            // STANDARDSTEP erreicht ist.
            while (workgridstep < STANDARDSTEP) {
                workgridstep = workgridstep + grid;
            }
            finalGridStep = workgridstep;
        } else { // grid not active
            finalGridStep = STANDARDSTEP;
        }
        return finalGridStep;
    }

    /**
     * Ermittelt rekursiv alle für bewegte Elemente zutreffenden Parents.
     * @param el parent dessen rekursive parents ermittelt werden sollen
     * @return eine ArrayList des parent und all seiner Eltern.
     */
    public static ArrayList<Element> getAllValidParentsRecursive(final Element el) {
        // Walks up the parent chain, nearest parent first, and stops at the first parent that is
        // neither a basic element nor a modifier.
        final ArrayList<Element> allParents = new ArrayList<Element>();
        if ((ElementTypes.isBasicElement(el.getParent()))
            || (ElementTypes.isModifier(el.getParent()))
        ) {
            allParents.add(el.getParent());
            allParents.addAll(getAllValidParentsRecursive(el.getParent()));
        }
        return allParents;
    }

    /**
     * Ermittelt rekursiv alle für bewegte Elemente zutreffenden Parents.
     * @param el Element dessen rekursive parents ermittelt werden sollen
     * @return eine ArrayList des parent und all seiner Eltern.
     */
    public static ArrayList<Element> getAllValidChildsRecursive(final Element el) {
        final ArrayList<Element> allParents = new ArrayList<Element>();
        if ((ElementTypes.isBasicElement(el.getParent()))
            || (ElementTypes.isModifier(el.getParent()))
            
        ) {
            allParents.add(el.getParent());
            allParents.addAll(getAllValidParentsRecursive(el.getParent()));
        }
        return allParents;
    }

}

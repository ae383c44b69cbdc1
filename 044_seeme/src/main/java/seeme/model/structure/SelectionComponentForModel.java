/*
 * Holds a model's current selection of elements and answers hit tests on its visible elements.
 * Lasso, select-all and invert fill the selection from the canvas connector's visible children,
 * filtered by the Lassoable predicate, and then add every relation whose relation points are all
 * selected. Hit tests collect the visible elements of the requested types under a point and order
 * them by draw depth and, inside each depth, by a type priority. Relation points are then put in
 * front, so the first entry that is not a canvas connector is what a click picks. The selection
 * list is transient and starts empty again after deserialization, and the create methods build new
 * lists without changing the selection.
 */
package seeme.model.structure;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.IteratorUtils;
import org.apache.commons.collections.Predicate;
import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.ctx.ModelContextFactory;

public class SelectionComponentForModel implements Serializable, SelectionForModel {

    private static final Logger LOGGER = Logger.getLogger(SelectionComponentForModel.class);

    private static final long serialVersionUID = -8407759156994877638L;

    /**
     * The model whose canvas connector and element lists are queried; it is never replaced after
     * construction.
     */
    private final BasicModel kompositum;
    /**
     * Selection in insertion order. addSelection keeps it free of nulls and duplicates, but
     * setSelectedElements and addElements copy or append without that check.
     */
    private transient Vector<Element> selectionList = new Vector<Element>();

    @Deprecated
    private Transformation trans;

    public SelectionComponentForModel(Model kompositum) {
        this.kompositum = kompositum;
        LOGGER.debug("created.");
    }

    private void addSelection(Element element) {
        // Null and already selected elements are skipped, so repeated adds never create duplicate
        // entries.
        if (element != null && !isInSelection(element)) {
            selectionList.add(element);
        }
    }

    /**
     * setzt nur das angegebene Element in die Liste der ausgewählten Elemente. Die Objekte, die sich vorher in der
     * Liste befinden, werden gelöscht.
     *
     * @param el, das ausgewählte Element.
     */
    @Override
    public void setSelectedElement(Element el) {
        selectionList.clear();
        addSelection(el);
    }

    /**
     * Neues Element wird zur bereits initalisierten Liste hinzugefügt.
     *
     * @param el, das ausgewählte Element das hinzugefügt werden muss.
     */
    @Override
    public void addElement(Element el) {
        addSelection(el);
    }

    /**
     * Fügt alle sichtbaren, lassoable Elemente, die im Rechteck enthalten sind, zur Liste hinzu.
     *
     * @param rect, das Rechteck
     */
    @Override
    public void selectElements(Rectangle2D rect) {

        // Hole alle sichtbaren Elemente, die auch lassoable sind
        Collection<Element> can = (Collection) kompositum.getCanvasConnector().getAllVisibleChilds();
        // filter removes the non-lassoable elements from the collection in place.
        CollectionUtils.filter(can, Lassoable);

        // Iteriere über alle viscuellen Elemente
        Iterator<Element> itele = IteratorUtils.getIterator(can);
        while (itele.hasNext()) {
            // Will alle selektieren die im Rectangle enthalten sind
            Element e = itele.next();
            // contains(Rectangle2D) requires the whole presentation bounds to lie inside rect, so
            // elements that only overlap the lasso are not selected.
            if (rect.contains(e.getPresentation().getBounds())) {
                addElement(e);
            }
        }

        // This must run after the elements are added, because it looks for relations whose points
        // are all already selected.
        selectRelationByRelationPoints();
    }

    public void selectTextContainer(Rectangle2D rect) {
        Collection<Element> can = (Collection) kompositum.getCanvasConnector().getAllVisibleChilds();
        // Iteriere über alle viscuellen Elemente
        Iterator<Element> itele = IteratorUtils.getIterator(can);
        while (itele.hasNext()) {
            // Will alle selektieren die im Rectangle enthalten sind
            Element e = itele.next();
            // There is no Lassoable filter here, since that predicate excludes text containers,
            // and no relations are added afterwards.
            if (ElementTypes.isTextContainer(e)
                    && rect.contains(e.getPresentation().getBounds())) {
                addElement(e);
            }
        }
    }

    /**
     * Markiert alle sichtbaren, lassoable Elemente auf dem Canvas als selektiert.
     */
    @Override
    public void selectAll() {
        Collection<Element> can = (Collection) kompositum.getCanvasConnector().getAllVisibleChilds();
        CollectionUtils.filter(can, Lassoable);
        Iterator<Element> iter = IteratorUtils.getIterator(can);
        while (iter.hasNext()) {
            Element el = iter.next();
            addElement(el);
        }
        selectRelationByRelationPoints();
    }

    @Override
    public void invertSelection() {

        // The complement is taken against the visible children only, so selected elements that are
        // not among them are dropped by the clear below.
        Collection<Element> can = createWITHOUTSelection( //
                kompositum.getCanvasConnector().getAllVisibleChilds(), getAllSelectedElements());

        // fitler Lassoable elements!
        CollectionUtils.filter(can, Lassoable);

        // Clearing happens only after the complement has been computed from the old selection.
        deselectElements();
        Iterator<Element> iter = IteratorUtils.getIterator(can);
        while (iter.hasNext()) {
            Element el = iter.next();
            addElement(el);
        }

        selectRelationByRelationPoints();
    }

    /*
     * Predicate to select which elements are lassoable
     */
    public static final Predicate Lassoable = new Predicate() {
        @Override
        public boolean evaluate(Object object) {
            Element e = (Element) object;
            String et = e.getType();

            // Text and cardinality containers, segment lines, specifiers, and anchor points whose
            // inner mousehole is visible are excluded; every other element is lassoable.
            boolean lassoable = !ElementTypes.isTextContainer(et)
                    && !ElementTypes.isCardinalityContainerOfRelation(et)
                    && !ElementTypes.isCardinalityContainerOfElement(et)
                    && !ElementTypes.isSegmentLine(et)
                    && !ElementTypes.isVerticalSegmentLine(et)
                    && !ElementTypes.isSpecifier(et)
                    && !(ElementTypes.isAnchorPoint(et) && e.getInnerMousehole().isVisible());

            return lassoable;
        }
    };

    @Override
    public void setSelectedElements(List<Element> vec) {
        // Replaces the list with a copy, so later changes to vec do not affect the selection.
        selectionList = new Vector<Element>(vec);

    }

    @Override
    public void addElements(List<Element> vec) {
        // Appends as given, including any duplicates or nulls.
        selectionList.addAll(vec);
    }

    @Override
    public void deselectElements() {
        selectionList.clear();
    }

    @Override
    public void deselectElements(double x, double y) {
        // Removes the topmost element at the point, as ordered by getAllElementOnTarget; when
        // nothing is hit, null is passed to remove.
        selectionList.remove(getElementOnTarget(x, y, new ElementSet_AllElements()));
    }

    @Override
    public void deselectElement(Element el) {
        selectionList.remove(el);
    }

    @Override
    public void deselectElements(List<Element> vec) {
        for (int i = 0; i < vec.size(); i++) {
            selectionList.remove(vec.get(i));
        }

    }

    @Override
    public List<Element> getAllSelectedElements() {
        return new Vector<Element>(selectionList);
    }

    @Override
    public boolean isInSelection(Element el) {
        return selectionList.contains(el);
    }

    @Override
    public boolean isSelectionEmpty() {
        return selectionList.isEmpty();
    }

    @Override
    public Element getFirstElement() {
        // Throws ArrayIndexOutOfBoundsException when the selection is empty, so check
        // isSelectionEmpty first.
        return selectionList.get(0);

    }

    @Override
    public Element getElementOnTarget(double x, double y, ElementSet elementSet) {

        Element erg = null;
        // The hits arrive depth-ordered with relation points leading, and the loop stops at the
        // first entry that is not a canvas connector.
        Collection<Element> flow = (Collection) getAllElementOnTarget(x, y, elementSet);
        Iterator<Element> itele = IteratorUtils.getIterator(flow);

        // Ignoriere alle CanvasConnectoren
        while (itele.hasNext()) {
            erg = itele.next();
            // If every hit is a canvas connector, erg ends up holding the last one; with no hits
            // the result is null. For example, [connector A, connector B] yields B, and [connector
            // A, box] yields box.
            if (!ElementTypes.isCanvasConnector(erg)) {
                break;
            }
        }

        return erg;
    }

    @Override
    public Element getElementOnTarget(double x, double y) {

        Element el = getElementOnTarget(x, y, new ElementSet_AllElements());
        // When the inner mousehole is visible, a hit on the anchor point counts as a hit on its
        // parent, matching the Lassoable rule.
        if (el != null && el.getType().equals("ANCHORPOINT") && el.getInnerMousehole().isVisible()) {
            el = el.getParent();
        }
        return el;

    }

    @Override
    public List<Element> getAllElementOnTarget(double x, double y, ElementSet elementSet) {

        List<Element> erg = kompositum.getAllVisibleElements();
        Iterator<Element> iterator = erg.iterator();
        Point2D.Double point = new Point2D.Double(x, y);

        while (iterator.hasNext()) {
            Element e = iterator.next();
            // Drops elements whose type is outside elementSet or that the point misses; the
            // removal goes through the iterator of the list returned by getAllVisibleElements.
            if (!elementSet.contains(e.getType()) || !e.isHit(point)) {
                iterator.remove();
            }
        }

        // sorter orders the hits by draw depth, highest first, and by type priority within each
        // depth.
        List<Element> sort_erg = sorter(erg);

        // RelationPoints nach vorne stellen
        Vector<Element> pre_erg = new Vector<Element>();
        Iterator<Element> el_enu = sort_erg.iterator();
        int insertion_index = 0;
        while (el_enu.hasNext()) {
            Element el = el_enu.next();
            // Relation points move to the front and keep their relative order; for example, [Rel,
            // RP1, Box, RP2] becomes [RP1, RP2, Rel, Box].
            if (el instanceof RelationPoint) {
                pre_erg.add(insertion_index, el);
                insertion_index++;
            } else {
                pre_erg.add(el);
            }
        }
        sort_erg = pre_erg;
        return sort_erg;
    }

    @Override
    public List<Element> getAllElementOnTarget(double x, double y) {
        return getAllElementOnTarget(x, y, new ElementSet_AllElements());
    }

    @Override
    public int getElbowIndexTouched(double x, double y) {
        int touched = 0;
        Element suitor;
        suitor = getElementOnTarget(x, y, new ElementSet_AllElements());
        if (suitor != null) {
            // Returns 0 when nothing is hit, and otherwise the index reported by the top element.
            touched = suitor.getResizeButtonIndex(x, y);
        }
        return touched;
    }

    @Override
    public int getResizeKnobHitIndex(double x, double y) {
        int erg = -1;
        if (!selectionList.isEmpty()) {
            for (int i = 0; i < selectionList.size(); i++) {
                if (selectionList.get(i) != null) {
                    // Returns the first positive knob index among the selected elements. Otherwise
                    // it returns the value from the last non-null element checked, or -1 when the
                    // selection is empty or holds only nulls. For example, results 0 then 3 return
                    // 3, and results 0 then 0 return 0.
                    erg = selectionList.get(i).whichResizeKnob(
                            new Point2D.Double(x, y));

                    if (erg > 0) {
                        return erg;
                    }
                }
            }
        }
        return erg;
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public List<Element> createANDSelection(List<Element> sel1,
            List<Element> sel2) {
        Vector ergsel = new Vector<Element>();
        ergsel.addAll(sel1);
        // Keeps sel1's order and any duplicates in it, dropping entries that are not in sel2; [a,
        // b, a] and [a] give [a, a].
        ergsel.retainAll(sel2);
        return ergsel;
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public List<Element> createORSelection(List<Element> sel1, List<Element> sel2) {
        // Going through a HashSet drops duplicates, and the result is in neither input's order.
        Set ergsel = new HashSet(sel1);
        ergsel.addAll(sel2);
        return new Vector(ergsel);
    }

    @Override
    public List<Element> createWITHOUTSelection(List<Element> sel1,
            List<Element> sel2) {
        Vector<Element> ergsel = new Vector<Element>();
        ergsel.addAll(sel1);
        // removeAll drops every occurrence of each sel2 entry and keeps sel1's order.
        ergsel.removeAll(sel2);
        return ergsel;
    }

    @Override
    public List<Element> createSelectionOfElementsWithName(String name) {
        Vector<Element> sel = new Vector<Element>();
        Iterator<Element> viselems = kompositum.getAllVisibleElements().iterator();

        while (viselems.hasNext()) {
            Element el = viselems.next();

            // Only visible elements that have an attribute component and a non-null name are
            // considered, and their NAME specification must match.
            if (el.hasAttributableComponent()
                    && el.getName() != null
                    && el.containsSpecification("NAME", name)) {

                sel.add(el);
            }
        }

        return sel;

    }

    @Override
    public List<Element> createSelectionOfElementsWithElementType(String type) {
        Vector<Element> sel = new Vector<Element>();
        Iterator<Element> viselems = kompositum.getAllVisibleElements().iterator();

        while (viselems.hasNext()) {
            Element el = viselems.next();

            // For "COMMENT", anything ElementTypes.isComment accepts matches, in addition to
            // elements with that exact type.
            if (type.equals("COMMENT") && ElementTypes.isComment(el)) {
                sel.add(el);
            }
            if (el.getType().equals(type)) {
                sel.add(el);
            }
        }

        return sel;

    }

    public Vector<Element> createSelectionOfElementsWithValue(String value) {
        Vector<Element> sel = new Vector<Element>();
        // Unlike the other searches, this one scans all elements, not only the visible ones.
        Iterator<Element> viselems = kompositum.getAllElements().iterator();

        while (viselems.hasNext()) {
            Element ge = viselems.next();
            Element be = ge;
            boolean found = false;
            if (be.hasAttributableComponent()) {
                found = be.containsSpecificationWithValue(value);
            }
            if (found) {
                sel.add(be);
            }
        }
        return sel;

    }

    @Override
    public List<Element> createSelectionOfAllElements() {

        // The result also includes elements that are not visible.
        return new ArrayList<Element>(kompositum.getAllElements());
    }

    @Override
    public List<Element> createSelectionOfElementsWithAttribute(String attrib,
            String attributeValue) {

        Vector<Element> sel = new Vector<Element>();
        Iterator<Element> viselems = kompositum.getAllVisibleElements().iterator();

        while (viselems.hasNext()) {
            Element el = viselems.next();

            // Uses the same filters as the name search, including the non-null name, but matches
            // the given attribute instead of NAME.
            if (el.hasAttributableComponent()
                    && el.getName() != null
                    && el.containsSpecification(attrib, attributeValue)) {

                sel.add(el);
            }
        }

        return sel;
    }

    private void selectRelationByRelationPoints() {
        // Erzeuge einen Vektor "sort", mit allen RelationPoints in der Liste
        // der ausgewählten Elemente.

        Vector<RelationPoint> sort = new Vector<RelationPoint>();

        // Only relation points already in the selection are collected; the selection itself
        // changes only through addSelection below.
        for (int i = 0; i < selectionList.size(); i++) {

            if (ElementTypes.isRelationPoint(selectionList.get(i))) {

                sort.add((RelationPoint) selectionList.get(i));
            }
        }

        // Arbeite alle RelationPoints auf der Liste "sort" ab.
        while (!sort.isEmpty()) {

            RelationPoint current;
            // nehme das letzte Element von "sort"
            current = (RelationPoint) sort.lastElement();

            boolean fullRelation = true;
            // rufe über RelationPoint die Relation sowie die RelationPoints der
            // Relation ab

            Relation relation = current.getRelation();

            RelationPointContainer cont = relation.getRelationPointContainer();

            // überprüfe, ob "sort" alle RP der Relation enthält
            for (int i = 0; i < cont.size(); i++) {
                // A relation whose container holds P1, P2 and P3 is added only when all three are
                // in the selection; with P1 and P3 alone, fullRelation ends false.
                fullRelation = fullRelation && sort.contains(cont.getAt(i));
            }

            // lösche alle RPs dieser Relation aus "sort"
            sort.removeAll(cont.getAll());

            if (fullRelation) {

                // alle RP jener Relation existierten zuvor in der Selektion;
                // wenn nicht die gesamte Relation in der Selektion, wird sie auch
                // nicht selektiert.
                addSelection(relation);
            }
        }

    }

    private List<Element> sorter(List<Element> erg) {

        // remove the comment elements from the copy of the Vector in the case
        // that the drawing of comments is supressed by the current setting, except its own preview container
        if (!ModelContextFactory.getContext().getModelSettings().isDrawingComments()) {
            Element toRemove = null;
            for (int i = 0; i < erg.size(); i++) {
                if ((erg.get(i) instanceof CommentContainer) && !ElementTypes.isPreviewContainer(erg.get(i))) {
                    toRemove = erg.get(i);
                }
            }
            erg.remove(toRemove);
        }

        if (!erg.isEmpty()) {

            // Initalisierung
            Vector<Element> commentContainers = new Vector<Element>();
            int curdepth;
            // Depths below 0 never raise maxdepth, and the loop below visits only depths 0 to
            // maxdepth, so such elements are left out of the result.
            int maxdepth = 0;
            Iterator<Element> denu = erg.iterator();
            // Durchlaufe Vektor auf der Suche nach dem maxdepth und den CommentContainers
            while (denu.hasNext()) {
                Element curelem = denu.next();
                // Wenn CommentContainer hole ihn raus und den Vektor
                // Tracke die CommentContainer
                if (curelem instanceof CommentContainer) {
                    commentContainers.add(curelem);
                    // Comment containers are taken out of erg here and placed ahead of all depth
                    // levels.
                    denu.remove();
                } else {
                    // Sonst tue as initiale
                    if (curelem.getDrawDepth() > maxdepth) {

                        maxdepth = curelem.getDrawDepth();
                    }
                }
            }

            // Hänge alle Elemente nach Tiefe geordnet an, von maxdepth bis 0.
            Vector<Element> ergvec = new Vector<Element>();
            ergvec.addAll(commentContainers);

            // The condition maxdepth - curdepth <= maxdepth reduces to curdepth >= 0, so maxdepth
            // 3 visits depths 3, 2, 1 and 0.
            for (curdepth = maxdepth; maxdepth - curdepth <= maxdepth; curdepth--) {
                List<Element> samedepth = getVectorOfElementsWithDepth(erg, curdepth);
                // Collections.sort is stable, so elements with equal priority keep their order
                // from the visible list.
                Collections.sort(samedepth, new AnnoComp());

                ergvec.addAll(samedepth);
            }
            ergvec.addAll(commentContainers);
            erg = ergvec;
        }
        return erg;
    }

    private final class AnnoComp implements Comparator<Element> {

        /**
         * Higher numbers come first within a depth: specifiers and relation modifiers 4, relation
         * points and anchor inner mouseholes 3, relations 2, and everything else 0.
         */
        private int getPriority(Element e) {
            int p;
            String t = e.getType();
            if (ElementTypes.isSpecifier(t)
                    || ElementTypes.isRelationModifier(t)) {
                p = 4;
            } else if (ElementTypes.isRelationPoint(t)
                    || ElementTypes.isInnerMouseholeOfAnchorPoint(t)) {
                p = 3;
            } else if (ElementTypes.isRelation(t)) {
                p = 2;
            } else {
                p = 0;
            }
            return p;
        }

        @Override
        public int compare(Element o1, Element o2) {
            int p1 = getPriority(o1);
            int p2 = getPriority(o2);
            // The negated difference sorts in descending order; a specifier (4) against a relation
            // (2) gives -2, so the specifier comes first.
            return -(p1 - p2);
        }
    }

    private List<Element> getVectorOfElementsWithDepth(List<Element> in,
            int depth) {
        // Each call is a linear scan, and sorter makes one call per depth, so the work grows with
        // the element count times maxdepth+1.
        List<Element> erg = new Vector<Element>();
        Iterator<Element> inenu = in.iterator();
        while (inenu.hasNext()) {
            Element curelem = inenu.next();
            if (curelem.getDrawDepth() == depth) {
                erg.add(curelem);
            }
        }
        return erg;
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {

        // Restores the non-transient fields; selectionList is transient and is rebuilt below.
        ois.defaultReadObject();

        // Trasient fields
        {
            // trans is not declared transient, yet it is reset to null after every read.
            trans = null;
        }

        recoverTransientFields();
    }

    protected void recoverTransientFields() {
        // A deserialized model therefore starts with an empty selection.
        selectionList = new Vector<Element>();
    }

}

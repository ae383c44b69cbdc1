package seeme.model.structure;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Selection operations on a model; the create*Selection methods build and return lists without
 * changing the current selection.
 */
public interface SelectionForModel {

    /**
     * setzt nur das angegebene Element in die Liste der ausgewählten Elemente. Die Objekte, die sich vorher in der
     * Liste befinden, werden gelöscht.
     *
     * @param el, das ausgewählte Element.
     */
    public abstract void setSelectedElement(Element el);

    /**
     * Neues Element wird zur bereits initalisierten Liste hinzugefügt.
     *
     * @param el
     */
    public abstract void addElement(Element el);

    /**
     * Fügt alle Elemente, die im Rechteck enthalten sind, zur Liste hinzu.
     *
     * @param rect, das Rechteck
     */
    public abstract void selectElements(Rectangle2D rect);

    /**
     * Replaces the current selection with the given elements.
     */
    public abstract void setSelectedElements(List<Element> vec);

    public abstract void addElements(List<Element> vec);

    public abstract void deselectElements();

    /**
     * Removes the topmost element hit at the given point from the selection.
     */
    public abstract void deselectElements(double x, double y);

    public abstract void deselectElement(Element el);

    public abstract void deselectElements(List<Element> vec);

    public abstract List<Element> getAllSelectedElements();

    public abstract boolean isInSelection(Element el);

    public abstract boolean isSelectionEmpty();

    /**
     * Returns the first selected element; needs a non-empty selection.
     */
    public abstract Element getFirstElement();

    public abstract void selectAll();

    /**
     * Selects the visible elements that were not selected and drops those that were.
     */
    public abstract void invertSelection();

    public abstract Element getElementOnTarget(double x, double y,
            ElementSet elementSet);

    /**
     * Like the three-argument form over all elements, but may return the parent of a hit element.
     */
    public abstract Element getElementOnTarget(double x, double y);

    /**
     * Returns the hits at the given point, ordered for picking from the front.
     */
    public abstract List<Element> getAllElementOnTarget(double x, double y,
            ElementSet elementSet);

    public abstract List<Element> getAllElementOnTarget(double x, double y);

    public abstract int getElbowIndexTouched(double x, double y);

    /**
     * Returns the resize knob hit on a selected element, or a value of 0 or less when none is hit.
     */
    public abstract int getResizeKnobHitIndex(double x, double y);

    public abstract List<Element> createSelectionOfElementsWithAttribute(
            String attrib, String attributeValue);

    public abstract List<Element> createSelectionOfAllElements();

    public abstract List<Element> createSelectionOfElementsWithElementType(
            String type);

    public abstract List<Element> createSelectionOfElementsWithName(String name);

    public List<Element> createWITHOUTSelection(List<Element> sel1,
            List<Element> sel2);

    public List<Element> createORSelection(List<Element> sel1,
            List<Element> sel2);

    public List<Element> createANDSelection(List<Element> sel1,
            List<Element> sel2);

}

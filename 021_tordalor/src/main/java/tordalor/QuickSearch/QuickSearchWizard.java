/*
 * Holds the state of one quick search. search fills a result list from all elements of the main
 * view's model, and next and back move a cursor through that list, wrapping at both ends.
 * showElement highlights the current element on the QuickSearch feedback layer and scrolls the
 * view to it. One instance is kept in a static reference; cancel removes the highlight and drops
 * that reference, so the next getQuickSearchWizard call starts fresh. search must run before any
 * method that reads the list, and showElement and the stepping methods expect at least one result.
 */
package tordalor.QuickSearch;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import plugins.Indication;
import plugins.QuickSearch;

import seeme.canvas.MainView;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

import tordalor.Indication.IndicationComponent;

public class QuickSearchWizard {
    /**
     * Margin kept between the element's edge and the visible area when scrolling, in the same
     * coordinates as the view's visible rectangle.
     */
    private final int BORDER_SPACE = 10;
    private static QuickSearchWizard REF;
    /**
     * Static, so it outlives the REF reset done by cancel.
     */
    private static boolean listenerRegistered;
    private ArrayList<Element> foundElements;
    /**
     * Zero-based index into foundElements; search resets it to 0.
     */
    private int currentPosition;
    private IndicationComponent indicationComponent;

    private QuickSearchWizard() {
    }

    /**
     * Searches all elements of the current model for the matching. This method is
     * called from the search toolbar when a search is started.
     */
    public void search(String key) {
        // Each search replaces the previous results with a new list.
        foundElements = new ArrayList<Element>();
        currentPosition = 0;
        for (Element e : SeeMeContextFactory.getContext().getMainView().getModel().getAllElements())
            if (matchesSearch(key, e))
                foundElements.add(e);
    }

    /**
     * Simple method to find out if input-string matches an element.
     * 
     * @param key     the search-string
     * @param element an element of the current model
     * @return if input-string matches the element
     */
    private boolean matchesSearch(String key, Element element) {
        // Both the key and each candidate text are lowercased, so "Foo" matches "myfoobar"; an
        // empty key matches any text, since contains("") is true.
        key = key.toLowerCase();
        // search in attributes (but not for COMMENT and ELEMENTTYPE)
        if (ElementTypes.isBasicElement(element) || ElementTypes.isModifier(element)) {
            // For basic elements and modifiers, any specification except COMMENT and ELEMENTTYPE
            // can match; if none does, the comment and connector checks below still run.
            for (Specifing s : element.getAllSpecifications()) {
                if (!s.getType().equals("COMMENT") && !s.getType().equals("ELEMENTTYPE") && s.getText().toLowerCase().contains(key))
                    return true;
            }
        }
        // search in comment
        if (ElementTypes.isComment(element))
            return ((CommentContainer) element).getText().toLowerCase().contains(key);
        // search in text of connections
        else if (ElementTypes.isTextContainer(element) && ElementTypes.isCanvasConnector(element.getParent()))
            return ((TextContainer) element).getText().toLowerCase().contains(key);
        else
            return false;
    }

    /**
     * Adjust the main-view so the element will be fully visible.
     */
    public void adjustView() {
        Element visibleElement = foundElements.get(currentPosition);
        MainView mainView = SeeMeContextFactory.getContext().getMainView();
        Transformation transformation = mainView.getTransformation();
        Rectangle currentVisibleRectangle = mainView.getVisibleRect();
        Rectangle newVisibleRectangle = new Rectangle(currentVisibleRectangle);
        Rectangle elementBoundingBox = visibleElement.getShape(transformation).getBounds();
        // Example: visible x=100, width=200 (right edge 300); element x=280, width=40 (right edge
        // 320). The overflow is 20, so new x = 100+20+10 = 130. The vertical check below works the
        // same way.
        if (elementBoundingBox.x < currentVisibleRectangle.x)
            newVisibleRectangle.x = elementBoundingBox.x - BORDER_SPACE;
        else if (elementBoundingBox.x + elementBoundingBox.width > currentVisibleRectangle.x + currentVisibleRectangle.width)
            newVisibleRectangle.x = currentVisibleRectangle.x + (elementBoundingBox.x + elementBoundingBox.width - (currentVisibleRectangle.x + currentVisibleRectangle.width)) + BORDER_SPACE;
        if (elementBoundingBox.y < currentVisibleRectangle.y)
            newVisibleRectangle.y = elementBoundingBox.y - BORDER_SPACE;
        else if (elementBoundingBox.y + elementBoundingBox.height > currentVisibleRectangle.y + currentVisibleRectangle.height)
            newVisibleRectangle.y = currentVisibleRectangle.y + (elementBoundingBox.y + elementBoundingBox.height - (currentVisibleRectangle.y + currentVisibleRectangle.height)) + BORDER_SPACE;
        // Only the center of the shifted rectangle is used: it is converted to document
        // coordinates and becomes the new view center.
        mainView.setViewCenter(transformation.toDocument(new Point2D.Double(newVisibleRectangle.getCenterX(), newVisibleRectangle.getCenterY())));
    }

    /**
     * Shows the next element in the list.
     */
    public void next() {
        // Wraps from the last result to the first; with 3 results, position 2 goes to 0.
        if (currentPosition >= foundElements.size() - 1)
            currentPosition = 0;
        else
            currentPosition++;
        showElement();
    }

    /**
     * Shows the previous element in the list.
     */
    public void back() {
        // Wraps from the first result to the last; with 3 results, position 0 goes to 2.
        if (currentPosition <= 0)
            currentPosition = foundElements.size() - 1;
        else
            currentPosition--;
        showElement();
    }

    public void cancel() {
        // A highlight exists only if showElement has run; the repaint makes its removal visible.
        if (indicationComponent != null) {
            QuickSearch.getQuickSearchFeedbackLayer().removeLayerComponent(indicationComponent);
            SeeMeContextFactory.getContext().getController().getModel().repaint();
        }
        // Dropping the reference makes the next getQuickSearchWizard call build a new, empty
        // instance.
        REF = null;
    }

    public void showElement() {
        // Removes the previous highlight so that only one result is highlighted at a time.
        if (indicationComponent != null)
            QuickSearch.getQuickSearchFeedbackLayer().removeLayerComponent(indicationComponent);
        Element element = foundElements.get(currentPosition);
        indicationComponent = Indication.getComponent(element);
        // The highlight comes from Indication.getComponent and is drawn green with extra
        // highlighting.
        indicationComponent.getIndicationColor().setOverEdgeIndicationColor(new Color(35, 150, 35)); // green
        indicationComponent.setExtraHighlighting(true);
        QuickSearch.getQuickSearchFeedbackLayer().addLayerComponent(indicationComponent);
        adjustView();
    }

    public boolean searchSuccessful() {
        return !foundElements.isEmpty();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getNumberOfResults() {
        return foundElements.size();
    }

    public static QuickSearchWizard getQuickSearchWizard() {
        // Created lazily on first use, or again after cancel has cleared REF.
        if (REF == null) {
            REF = new QuickSearchWizard();
            // The listener is registered only once, so fresh instances created after cancel do not
            // add further listeners to the controller.
            if (!listenerRegistered) {
                SeeMeContextFactory.getContext().getSeeMeController().addSeeMeActionListener(new QuickSearchModelListener());
                listenerRegistered = true;
            }
        }
        return REF;
    }

}

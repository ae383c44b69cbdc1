package seeme.canvas.event;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Point2D.Double;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import seeme.canvas.tools.Transformation;
import seeme.commons.message.IMessage;
import seeme.controller.MessageController;
import seeme.controller.message.CreateBasicModifierMessage;
import seeme.controller.message.CreateElementModifierMessage;
import seeme.controller.message.CreateLinkMessage;
import seeme.controller.message.CreateNewCommentMessageWithAlignment;
import seeme.controller.message.CreateRelationModifierMessage;
import seeme.controller.message.DeleteElementsMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.SetConditionMessage;
import seeme.controller.message.SetUncertaintyMessage;
import seeme.controller.message.TextFormatValue;
import seeme.model.structure.BasicElement;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.Specifing;

/**
 * This class contains methods to process snapping and unsnapping modifiers as well as the methods to reroll them.
 *
 */

public class SnapModifierUtils {

    /**
     * Side length, in document units, of the square searched around the mouse; the same value
     * widens the snap band under a basic element.
     */
    private static final double searchRadius = 60.0;

    /**
     * Searches an element to which a modifier might snap. The method requires parameter where the mouse is currently located.
     * The method returns null if no valid snap point or snap element are found inside the search area.
     * @param mousePosition of mouse. Represents search area in document coordinate system
     * @param toSnap The element which would be snapped.
     * @param callBack is notified when an element to snap to has been found.
     * @return an Element to which toSnap can snap
     */
    public static Element getSnapForElement(Double mousePosition, Element toSnap, MoveTracker callBack, Transformation transformation ){

        // Candidates are every visible element except toSnap and its own children, so a modifier
        // can never snap to itself or into its own subtree.
        Model model = toSnap.getModel();
        List<Element> availableElements = model.getAllVisibleElements();
        List<Element> toRemove = new ArrayList<Element>();
        availableElements.remove(toSnap);

        for(Element e : toSnap.getAllChilds())
        {
            availableElements.remove(e);
        }

        Rectangle2D.Double searchSquare = getSearchSquare(mousePosition, transformation);

        // Only basic elements and relations whose shape touches the search square survive, and the
        // first survivor in model order wins.
        for (Element e : availableElements) {

            Shape s = e.getShape(transformation);

            // Because && binds before ||, an element is dropped when it is neither a basic element
            // nor a relation, or when its shape misses the square.
            if(!ElementTypes.isBasicElement(e) && !ElementTypes.isRelation(e) || !s.intersects(searchSquare))
            {
                toRemove.add(e);
                continue;
            }

            if(ElementTypes.isBasicElement(e)){

                // A basic element only accepts the snap near its bottom edge, not anywhere over
                // its body.
                Rectangle2D.Double possibleSnapArea = getSnapArea((BasicElement) e, transformation);

                // The snap area is in view coordinates, so the document-space mouse position is
                // converted before the test.
                if (!possibleSnapArea.contains(transformation.toView(mousePosition))){

                    toRemove.add(e);
                }


            } else if(ElementTypes.isRelation(e)) {

                // A relation counts only when one of its straight segments crosses the search
                // square, not just its overall bounding shape.
                List<Line2D.Double> relationSegments = getRelationSegments((Relation) e, transformation);

                boolean intersects = false;

                for(Line2D.Double line : relationSegments) {
                    if(line.intersects(getSearchSquare(mousePosition, transformation))) {
                        intersects = true;
                        break;
                    }
                }

                if (!intersects){

                    toRemove.add(e);
                }
            }
        }

        // Removal happens after the loop because removing from availableElements while iterating
        // it would throw a ConcurrentModificationException.
        for (Element e : toRemove) {

            availableElements.remove(e);

        }

        if (!availableElements.isEmpty()) {
            // The callback is told that a snap target was found before the target is returned.
            callBack.setFirstBacksnap(true);
            return availableElements.get(0);

        } else {
            return null;
        }
    }


    /**
     * Converts a BasicModifier to a normal Modifier by creating a new Modifier and copies all attribute from the old modifier to the new one
     * @param oldModifier which will be converted to a Modifier
     * @param parent the new parent of the new Modifier
     * @param transformation
     * @return the new created Modifier
     */
    public static Element createModifierFromBasicModifier(BasicModifier oldModifier, Element parent, Transformation transformation) {

        MessageController messageController = parent.getModel().getMessageController();

        Rectangle2D bounds = oldModifier.getShape(transformation).getBounds2D();

        // The new modifier is created at the old modifier's centre, converted from view back to
        // document coordinates.
        Double p = new Double(transformation.toDocument(bounds.getCenterX()), transformation.toDocument(bounds.getCenterY()));

        IElementCreationMessage creationMessage;

        if(ElementTypes.isBasicElement(parent)){

            creationMessage = new CreateElementModifierMessage(parent, p.x, p.y);

        } else {

            creationMessage = new CreateRelationModifierMessage(parent, p.x, p.y);

        }

        // Creation is not recorded as its own step, so converting a modifier does not leave
        // separate undo entries.
        creationMessage.setShallBeRecorded(false);

        messageController.process(creationMessage);

        // Size is copied after creation so the new modifier matches the old one rather than
        // keeping a default size.
        Modifier newModifier = (Modifier) creationMessage.getCreatedElement();

        newModifier.setWidth(oldModifier.getWidth());
        newModifier.setHeight(oldModifier.getHeight());

        copyModifierAttributes(oldModifier, newModifier);

        return newModifier;
    }


    /**
     * Creates a new BasicModifier and copies all attributes from the old Modifier to the newly created.
     * This method is used to convert a Modifier to a BasicModifier so the newly created BasicModifier contains all attributes the old one had
     * @param oldModifier old Modifier whose attributes are copied
     * @param mouseLocation
     * @return the new created BasicModifier
     */
    public static BasicModifier createBasicModifierFromModifier(Modifier oldModifier, Double mouseLocation) {

        MessageController messageController = oldModifier.getModel().getMessageController();

        Double oldLocation = new Double(oldModifier.getX(), oldModifier.getY());
        // The offset from the old modifier's origin to the mouse is taken now, before creation,
        // and applied afterwards by move.
        Double moveVector = new Double(mouseLocation.x - oldModifier.getX(), mouseLocation.y - oldModifier.getY());

        IElementCreationMessage creationMessage = new CreateBasicModifierMessage(oldLocation.x, oldLocation.y);

        creationMessage.setShallBeRecorded(false);

        messageController.process(creationMessage);

        BasicModifier newModifier = (BasicModifier) creationMessage.getCreatedElement();

        newModifier.setWidth(oldModifier.getWidth());
        newModifier.setHeight(oldModifier.getHeight());

        copyModifierAttributes(oldModifier, newModifier);

        // Attributes are copied at the old location first, then the whole element is shifted so
        // its attribute texts move with it.
        newModifier.move(moveVector.x, moveVector.y);

        return newModifier;
    }


    /**
     * Copies all attributes from a modifier to another one
     * @param oldElement all attributes from this Element will be copied
     * @param newElement becomes the attributes of the old one
     */
    private static void copyModifierAttributes(Element oldElement, Element newElement) {

        MessageController messageController = oldElement.getModel().getMessageController();

        // The ELEMENTTYPE specification is skipped; the newly created element already carries its
        // own type.
        for(Specifing s : oldElement.getAllSpecifications()){

            String type = s.getType();

            if(type.equals("ELEMENTTYPE")){
                continue;
            }

            TextContainer display = s.getDisplay();

            String text = s.getText();

            double x = display.getX();
            double y = display.getY();

            int alignment = display.getAlignment();

            TextFormatValue tvf = display.getTextFormatValue();

            IMessage attributeMessage = null;

            if(type.equals("CONDITION")){

                attributeMessage = new SetConditionMessage(newElement, text, tvf, x, y, alignment);

            }else if(type.equals("UNCERTAINTY")){

                attributeMessage = new SetUncertaintyMessage(newElement, text, tvf, x, y, false, alignment);

            }else if(type.equals("COMMENT")){

                attributeMessage = new CreateNewCommentMessageWithAlignment(newElement, text, x, y, alignment, tvf);

            } else if(type.equals("LINK")){

                // A link whose content fails to parse is dropped silently; the remaining
                // attributes are still copied.
                try {

                    Specifing sLink = newElement.getAttributeComponent().createSpecification(s.getContent());
                    attributeMessage = new CreateLinkMessage(newElement, sLink, x, y, text, tvf);

                }catch (AttributeParsingException ignore){
                }
            }

            // Types other than CONDITION, UNCERTAINTY, COMMENT and LINK produce no message and are
            // not copied.
            if (attributeMessage != null){

                attributeMessage.setShallBeRecorded(false);
                messageController.process(attributeMessage);

            }
        }

        if(!oldElement.getVerticalSegmentChilds().isEmpty()){

            // Vertical segments are moved from the old element to the new one and made visible, in
            // case they were hidden while the old one was.
            for(VerticalSegment vs : oldElement.getVerticalSegmentChilds()){

                vs.deembed();
                vs.embed(newElement);

                vs.setVisible(true);

            }
        }
    }


    /**
     * Calculates and returns the point where a modifier would be if snapped to an element.
     * @param modifier will be positioned on borderline of its parent
     * @param parent the element to which the modifier will be snapped to
     * @param mouseLocation to which the modifier will be positioned.
     * @param transformation
     * @return a point on the border of the parent element
     */
    public static Point2D.Double getSnapPoint(Element modifier, Element parent, Point2D.Double mouseLocation, Transformation transformation) {

        Shape snapShape = parent.getShape(transformation);
        double posX = 0;
        double posY = 0;

        // On a basic element the modifier is centred horizontally on the bottom edge, with half
        // its height overlapping the border.
        if(ElementTypes.isBasicElement(parent)){

            // Modifier sizes are in document units, so they are scaled to view units before being
            // subtracted from view-space bounds.
            posX = snapShape.getBounds2D().getCenterX() - transformation.toView(modifier.getWidth()/2.0);
            posY = snapShape.getBounds2D().getMaxY() - transformation.toView(modifier.getHeight()/2.0);

        }else{

            Relation relationParent = (Relation) parent;
            Rectangle2D.Double intersectionRect = getSearchSquare(mouseLocation, transformation);
            List<Line2D.Double> lines = getRelationSegments(relationParent, transformation);

            // On a relation the modifier is centred on the first segment that crosses the search
            // square around the mouse.
            for(Line2D.Double l : lines){
                if(intersectionRect.intersectsLine(l)){

                    posX = l.getBounds2D().getCenterX() - transformation.toView(modifier.getWidth()/2.0);
                    posY = l.getBounds2D().getCenterY() - transformation.toView(modifier.getHeight()/2.0);

                    break;
                }
            }
        }

        return new Point2D.Double(transformation.toDocument(posX), transformation.toDocument(posY));
    }


    /**
     * Decides if a modifier can be unsnapped or not.
     * The modifier can be unsnapped once the search square around the mouse no longer touches the snap area of its parent.
     * @param modifier modifier to check
     * @param mousePosition mouse position
     * @param transformation
     * @return true if the modifier can be unsnapped
     */
    public static boolean canUnsnap(Modifier modifier, Double mousePosition, Transformation transformation) {

        // Unsnapping uses the same geometry as snapping, so a modifier stays attached exactly
        // while a snap would still be found there.
        if(ElementTypes.isBasicElement(modifier.getParent())){

            Rectangle2D.Double snapArea = getSnapArea((BasicElement) modifier.getParent(), transformation);
            Rectangle2D.Double searchSquare = getSearchSquare(mousePosition, transformation);

            if (!snapArea.intersects(searchSquare)){

                return true;
            }
        } else if (ElementTypes.isRelation(modifier.getParent())){

            List<Line2D.Double> relationSegments = getRelationSegments((Relation) modifier.getParent(), transformation);
            boolean intersect = false;

            // The loop keeps going after a hit; the result is the same as breaking early.
            for(Line2D.Double line : relationSegments) {
                if(line.intersects(getSearchSquare(mousePosition, transformation))) {
                    intersect = true;
                }
            }

            if (!intersect){

                return true;
            }
        }
        // A parent that is neither a basic element nor a relation never allows unsnapping.
        return false;
    }


    /**
     * This method rerolls a snapped modifier. The snapped modifier becomes visible again, the vertical segments
     * of the unsnapped modifier will be embedded to it and the unsnapped modifier is deleted.
     * @param snappedModifier snapped old Modifier which is visible after reroll
     * @param unsnappedModifier
     * @param mouseLocation used to find the snap point on the parent of snappedModifier
     * @param transformation
     * @return the center of snappedModifier at its snap point
     */
    public static Point2D.Double reroll(Modifier snappedModifier, BasicModifier unsnappedModifier, Point2D.Double mouseLocation, Transformation transformation) {

        snappedModifier.setVisible(true);

        // Vertical segments gained while the modifier was unsnapped are moved back to the snapped
        // modifier before the unsnapped one is deleted.
        if(unsnappedModifier.getVerticalSegmentChilds().size() > 0){

            for(VerticalSegment vs : unsnappedModifier.getVerticalSegmentChilds()){

                vs.deembed();
                vs.embed(snappedModifier);

            }
        }

        // Children are made visible as well, since setVisible on the modifier alone does not cover
        // them here.
        for(Element child : snappedModifier.getAllChilds()){

            child.setVisible(true);
        }

        Double newLocation = getSnapPoint(snappedModifier, snappedModifier.getParent(), mouseLocation, transformation);

        // Despite the variable's name, this is the centre of the modifier at its snap point: the
        // top-left corner plus half the width and height.
        Double moveVector = new Double(newLocation.x + snappedModifier.getWidth() / 2.0,
                newLocation.y + snappedModifier.getHeight() / 2.0);

        // Deletion comes last because the vertical segments have already been moved away and would
        // otherwise be deleted with it.
        deleteElement(unsnappedModifier);

        return moveVector;
    }


    /**
     * Deletes an element and all of its children from the model.
     * @param element
     */
    public static void deleteElement(Element element) {

        ArrayList<Element> toDelete = new ArrayList<>();

        // Relations anchored to the element are detached first so they are not left pointing at a
        // deleted element.
        if (element!=null && element.getAnchorableComponent() != null) {

            element.deembedRelations();

        }

        // element is used here without a null check, so a null argument throws even though the
        // check above guards against it.
        for (Element e : element.getAllChilds()) {
            toDelete.add(e);
        }

        toDelete.add(element);
        // Children are listed before the element itself and deleted together in one unrecorded
        // message.
        IMessage deleteMessage = new DeleteElementsMessage(toDelete);
        deleteMessage.setShallBeRecorded(false);
        element.getModel().getMessageController().process(deleteMessage);
    }


    /**
     * Creates a square around a point with the dimension of the search radius.
     * @param center will be the center of the search square
     * @return a small square around a point in view coordinate system.
     */
    private static Rectangle2D.Double getSearchSquare(Double center, Transformation transformation) {

        // The square is centred on the point: its corner lies half the radius up and to the left,
        // in view coordinates.
        double x = transformation.toView(center.x) - transformation.toView(searchRadius/2);
        double y = transformation.toView(center.y) - transformation.toView(searchRadius/2);
        double width = transformation.toView(searchRadius);
        double height = transformation.toView(searchRadius);

        return new Rectangle2D.Double(x,y,width,height);
    }


    /**
     * Converts a vector of relation points into a list of lines
     * @param relation represents the vector of relation points
     * @param transformation
     * @return segmented lines of a relation in view coordinate system.
     */
    private static List<Line2D.Double> getRelationSegments(Relation relation, Transformation transformation) {

        Vector <RelationPoint> relationPoints = relation.getRelationPoints();
        ArrayList <Line2D.Double> relationSegments = new ArrayList<Line2D.Double>();

        // Each pair of neighbouring points makes one segment, so n points give n-1 lines and a
        // relation with fewer than two points gives none.
        for(int i = 0; i < relationPoints.size() - 1 ; i++){

            Double position1 = relationPoints.get(i).getPosition();
            Double position2 = relationPoints.get(i + 1).getPosition();

            Line2D.Double line = new Line2D.Double(transformation.toView(position1), transformation.toView(position2));

            relationSegments.add(line);
        }

        return relationSegments;
    }


    /**
     * Creates the area (current size of basicElement combined with bottom line + search radius)
     * where the mouse has to be located to be able to snap there.
     * @param basicElement where the possible snap area will be created
     * @param transformation
     * @return the snap area in view coordinate system
     */
    private static Rectangle2D.Double getSnapArea(BasicElement basicElement, Transformation transformation){

        // This is a band as wide as the element plus the radius, and as tall as the radius,
        // centred vertically on the bottom edge.
        Shape s = basicElement.getShape(transformation);
        double minX = s.getBounds2D().getMinX() - transformation.toView(searchRadius/2);
        double minY = s.getBounds2D().getMaxY() - transformation.toView(searchRadius/2);
        double width = s.getBounds2D().getWidth() + transformation.toView(searchRadius);
        double height = transformation.toView(searchRadius);

        Rectangle2D.Double possibleSnapArea = new Rectangle2D.Double(minX,minY,width,height);

        return possibleSnapArea;
    }

}

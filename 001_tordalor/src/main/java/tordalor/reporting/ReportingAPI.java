package tordalor.reporting;

import com.lowagie.text.html.HtmlEncoder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

/**
 * Helper that templates reach as "ReportingAPI". sortedElements is shared state filled by
 * getElementsSorted and sortActivities, so one instance must not serve two sorts at once.
 */
public class ReportingAPI {
  Vector<Element> sortedElements;
  
  /**
   * Generates an image of the selected part of a model.
   * 
   * @param aModel The model.
   * @return A temporary PNG file with the image.
   * @throws IOException
   */
  public File getFileToImage(Model aModel) throws IOException {
    // A new temporary file is created on every call and is not deleted here.
    File img = File.createTempFile("Modellausschnitt-", ".png");
    OutputStream out = null;

    try {
      out = new FileOutputStream(img);
      // Zoom 1.0 renders at model scale, and antialiasing is always on for report images.
      BufferedImage image = convertModelToImage(aModel, 1.0, true);
      ImageIO.write(image, "PNG", out);
      out.flush();
    }
    finally {
      // Runs even when rendering or writing fails, so the stream is released; the temp file
      // remains on disk.
      IOUtils.closeQuietly(out);
    }

    return img;
  }
  
  /**
   * Returns a vector of elements.
   * 
   * @param model The model.
   * @param elementType The element type.
   * @return A vector.
   */
  public Vector<Element> getElements(Model model, String elementType) {
    // "BASICELEMENTS" and "MODIFIERS" select whole groups of types; any other value must equal an
    // element type exactly. A null elementType throws.
    Vector<Element> elements = new Vector<Element>();
    
    for (Element element: model.getAllElements()) {
      // BASICELEMENTS
      if (elementType.equals("BASICELEMENTS") && ElementTypes.isBasicElement(element.getType())) {
        elements.add(element);
      }
      // MODIFIERS
      else if (elementType.equals("MODIFIERS") && ElementTypes.isModifier(element.getType())) {
        elements.add(element);
      }
      else if (elementType.equals(element.getType())) {
        elements.add(element);
      }
    }
    
    return elements;
  }
  
  /**
   * Returns a vector of attributes for an element.
   * 
   * @param element The element (e.g., an activity).
   * @param type The key of the attribute.
   * @return A vector.
   */
  public Vector<String> getAttributes(Element element, String type) {
    Vector<String> attributes = new Vector<String>();
    
    for (Specifing spec: element.getAllSpecifications()) {
      if ("SEEMEATTRIBUTE".equals(spec.getType()) && spec.getKey().equals(type)) {
        // The first value has no prefix and later ones start with "<br/>", so joining the vector
        // gives HTML lines. The value is the spec text after the key and one separator character:
        // key "Cost" with text "Cost:5" gives "5".
        if (attributes.isEmpty()) {
          attributes.add(spec.getText().substring(spec.getKey().length() + 1));
        }
        else {
          attributes.add("<br/>" + spec.getText().substring(spec.getKey().length() + 1));
        }
      }
    }
    
    return attributes;
  }
  
  /**
   * Returns a vector of elements, sorted by Geo-Comparator.
   * 
   * @param model The model.
   * @param elementType
   * @param horizontal
   * @param vertical
   * @return A vector.
   */
  public Vector<Element> getElementsSorted(Model model, String elementType, boolean horizontal, boolean vertical) {
    // Reset on each call, so the returned vector is replaced by the next sort call.
    sortedElements = new Vector<Element>();
    
    // Activities follow flow order through sortActivities; other types use position-based
    // ordering.
    if (ElementTypes.isActivity(elementType)) {
      sortActivities(model.getCanvasConnector());
    }
    else {
      getChildsSorted(model.getCanvasConnector(), elementType, horizontal, vertical);
    }
    
    return sortedElements;
  }
  
  /**
   * Returns a vector of elements, sorted by Geo-Comparator.
   * 
   * @param element An element from a model (e.g., a role)
   * @param elementType
   * @param horizontal
   * @param vertical
   * @return A vector.
   */
  public Vector<Element> getElementsSorted(Element element, String elementType, boolean horizontal, boolean vertical) {
    sortedElements = new Vector<Element>();
    
    if (ElementTypes.isActivity(elementType)) {
      sortActivities(element);
    }
    else {
      getChildsSorted(element, elementType, horizontal, vertical);
    }
    
    return sortedElements;
  }
  
  
  private void getChildsSorted(Element currentElement, String elementType, boolean horizontal, boolean vertical) {
    List<Element> childs = currentElement.getSpecialChilds(elementType);

    // Depth-first: each child is followed at once by its own sorted descendants. With neither flag
    // set, children keep the order getSpecialChilds returns.
    if (!childs.isEmpty()) {
      Vector<Element> availableChilds = new Vector<Element>();

      for (Element child: childs) {
        availableChilds.add(child);
      }
      
      if (horizontal && vertical) {
        Collections.sort(availableChilds, new GeoComparator());
      }
      else if (horizontal && !vertical) {
        Collections.sort(availableChilds, new GeoComparatorHorizontal());
      }
      else if (vertical && !horizontal) {
        Collections.sort(availableChilds, new GeoComparatorVertical());
      }

      for (Element child : availableChilds) {
        sortedElements.add(child);
        getChildsSorted(child, elementType, horizontal, vertical);
      }
    }
  }
  
  /**
   * Appends activities to sortedElements in flow order. The contains checks keep each activity
   * listed once and stop the recursion on cycles in the flow.
   */
  public void sortActivities(Element parent) {
    if (sortedElements.contains(parent)) {
      return;
    }

    List<Element> superParents = parent.getAllParents();
    Element superParent = null;
    // If any ancestor activity is still unlisted, it is handled first, so parents come before
    // their children. When several qualify, the last one in the getAllParents order is chosen.
    for (Element p : superParents) {
      if (ElementTypes.isActivity(p)) {
        if (!sortedElements.contains(p)) {
          superParent = p;
        }
      }
    }
    if (superParent != null) {
      sortActivities(superParent);
    }
    else {
      if (ElementTypes.isActivity(parent)) {
        sortedElements.add(parent);
      }

      Vector<Element> childActivities = parent.getSpecialChilds("ACTIVITY");
      Element activeElement = null;
      if (!childActivities.isEmpty()) {
        // Start with the top-left child activity, then follow flows from it; children not reached
        // through a flow are added afterward.
        Collections.sort(childActivities, new GeoComparator());
        activeElement = childActivities.firstElement();
        sortActivities(activeElement);
      }
      else {
        activeElement = parent;
      }

      Vector<Element> followingActivities = getFollowingActivities(activeElement);

      for (Element activity : followingActivities) {
        if (!sortedElements.contains(activity)) {
          sortActivities(activity);
        }
      }
      for (Element activity : childActivities) {
        if (!sortedElements.contains(activity)) {
          sortActivities(activity);
        }
      }
    }
    // Catch-all so nested activities not reached through flows or direct children still get
    // listed.
    for (Element child : parent.getAllSpecialChilds("ACTIVITY")) {
      if (!sortedElements.contains(child)) {
        sortActivities(child);
      }
    }
  }
  
  /**
   * Returns a vector of comments for an element.
   * 
   * @param element The element (role or activity).
   * @return A the vector of comments.
   */
  public Vector<String> getComments(Element element) {
    Vector<String> comments = new Vector<String>();
    
    for (Specifing spec: element.getAllSpecifications()) {
      if ("COMMENT".equals(spec.getType())) {
        comments.add(spec.getValue());
      }
    }
    
    return comments;
  }
  
  /**
   * Returns the parent element from an element.
   * 
   * @param element An element from a model (e.g., a role)
   * @param elementType
   * @return An element.
   */
  public Element getParent(Element element, String elementType) {
    Element parent = element.getParent();
    
    // BASICELEMENTS
    if (elementType.equals("BASICELEMENTS") && ElementTypes.isBasicElement(parent.getType())) {
      return parent;
    }
    // MODIFIERS
    else if (elementType.equals("MODIFIERS") && ElementTypes.isModifier(parent.getType())) {
      return parent;
    }
    if (elementType.equals(parent.getType())) {
      return parent;
    }
    
    return null;
  }
  
  /**
   * Returns a vector of all subelements for an element.
   * 
   * @param element An element from a model (e.g., a role)
   * @param elementType
   * @return A vector.
   */
  public Vector<Element> getAllChilds(Element element, String elementType) {
    Vector<Element> elements = new Vector<Element>();
    
    for (Element el: element.getAllChilds()) {
      // BASICELEMENTS
      if (elementType.equals("BASICELEMENTS") && ElementTypes.isBasicElement(el.getType())) {
        elements.add(el);
      }
      // MODIFIERS
      else if (elementType.equals("MODIFIERS") && ElementTypes.isModifier(el.getType())) {
        elements.add(el);
      }
      else if (elementType.equals(el.getType())) {
        elements.add(el);
      }
    }
    
    return elements;
  }
  
  /**
   * Returns a vector of the direct subelements for an element.
   * 
   * @param element An element from a model (e.g., a role)
   * @param elementType
   * @return A vector.
   */
  public Vector<Element> getChilds(Element element, String elementType) {
    Vector<Element> elements = new Vector<Element>();
    
    for (Element el: element.getChilds()) {
      // BASICELEMENTS
      if (elementType.equals("BASICELEMENTS") && ElementTypes.isBasicElement(el.getType())) {
        elements.add(el);
      }
      // MODIFIERS
      else if (elementType.equals("MODIFIERS") && ElementTypes.isModifier(el.getType())) {
        elements.add(el);
      }
      else if (elementType.equals(el.getType())) {
        elements.add(el);
      }
    }
    
    return elements;
  }
  
  /**
   * Returns a vector of connected elements for an element.
   * 
   * @param element An element from a model (e.g., a role)
   * @param elementType
   * @return A vector.
   */
  public Vector<Element> getConnectedElements(Element element, String elementType) {
    Vector<Element> connectedElements = new Vector<Element>();
    
    for (Element el: element.getAllChilds()) {
      if (ElementTypes.isAnchorPoint(el)) {
        AnchorPoint ap = (AnchorPoint) el;
        if (ap.isHead()) {
          // A head anchor point reports the element at anchor point 1 of its relation; any other
          // anchor point reports the element at anchor point 2.
          Element parent = ap.getRelation().getAnchorPoint1().getParent();
          // BASICELEMENTS
          if (elementType.equals("BASICELEMENTS") && ElementTypes.isBasicElement(parent.getType())) {
            connectedElements.add(parent);
          }
          // MODIFIERS
          else if (elementType.equals("MODIFIERS") && ElementTypes.isModifier(parent.getType())) {
            connectedElements.add(parent);
          }
          else if (elementType.equals(parent.getType())) {
            connectedElements.add(parent);
          }
        }
        else {
          Element parent = ap.getRelation().getAnchorPoint2().getParent();
          // BASICELEMENTS
          if (elementType.equals("BASICELEMENTS") && ElementTypes.isBasicElement(parent.getType())) {
            connectedElements.add(parent);
          }
          // MODIFIERS
          else if (elementType.equals("MODIFIERS") && ElementTypes.isModifier(parent.getType())) {
            connectedElements.add(parent);
          }
          else if (elementType.equals(parent.getType())) {
            connectedElements.add(parent);
          }
        }
      }
    }
    
    return connectedElements;
  }
  
  public Vector<Element> getFollowingActivities(Element element) {
    Vector<Element> followingActivities = new Vector<Element>();

    for (Element el : element.getSpecialChilds("ANCHORPOINT")) {
      AnchorPoint ap = (AnchorPoint) el;
      // Only non-head anchor points are followed here. A connector is looked through one level:
      // activities behind it count, but chained connectors are not followed.
      if (!ap.isHead()) {
        Element apParent = ap.getElementOnOtherSide();
        if (!followingActivities.contains(apParent)) {
          if (ElementTypes.isActivity(apParent)) {
            followingActivities.add(apParent);
          }
          else if (ElementTypes.isConnector(apParent)) {
            for (Element el2 : apParent.getSpecialChilds("ANCHORPOINT")) {
              AnchorPoint ap2 = (AnchorPoint) el2;
              if (!ap2.isHead()) {
                Element apParent2 = ap2.getElementOnOtherSide();
                if (ElementTypes.isActivity(apParent2)) {
                  if (!followingActivities.contains(apParent2)) {
                    followingActivities.add(apParent2);
                  }
                }
              }
            }
          }
        }
      }
    }
    
    return followingActivities;
  }
  
  public Vector<Element> getPreviousActivities(Element element) {
    Vector<Element> previousActivities = new Vector<Element>();

    for (Element el : element.getSpecialChilds("ANCHORPOINT")) {
      AnchorPoint ap = (AnchorPoint) el;
      // Mirror of getFollowingActivities, using head anchor points instead.
      if (ap.isHead()) {
        Element apParent = ap.getElementOnOtherSide();
        if (!previousActivities.contains(apParent)) {
          if (ElementTypes.isActivity(apParent)) {
            previousActivities.add(apParent);
          }
          else if (ElementTypes.isConnector(apParent)) {
            for (Element el2 : apParent.getSpecialChilds("ANCHORPOINT")) {
              AnchorPoint ap2 = (AnchorPoint) el2;
              if (ap2.isHead()) {
                Element apParent2 = ap2.getElementOnOtherSide();
                if (ElementTypes.isActivity(apParent2)) {
                  if (!previousActivities.contains(apParent2)) {
                    previousActivities.add(apParent2);
                  }
                }
              }
            }
          }
        }
      }
    }
    
    return previousActivities;
  }
  
  /**
   * Returns a vector of preconditions for an element.
   * 
   * @param element An element from a model (e.g., an activity)
   * @return A vector.
   */
  public Vector<Element> getPreconditions(Element element) {
    Vector<Element> preconditions = new Vector<Element>();
    
    Vector<Element> connectedAnchorPoints = element.getSpecialChilds("ANCHORPOINT");

    for (Element e : connectedAnchorPoints) {
      AnchorPoint ap = (AnchorPoint) e;
      // Only relations that carry a modifier and end at this element through a head anchor point
      // are included.
      if (ap.isHead() && ap.getRelation().hasModifier()) {
        preconditions.add(ap.getRelation().getModifier());
      }
    }
    
    return preconditions;
  }
  
  /**
   * Returns a vector of responsible roles for an element.
   * 
   * @param element An element from a model (e.g., an activity)
   * @return A vector.
   */
  public Vector<Element> getResponsibleRoles(Element element) {
    Vector<Element> responsibleRoles = new Vector<Element>();
    
    Element parent = element;
    
    // Collects roles linked to the element and to each of its ancestors, up to but not including
    // the canvas connector. The element must lie beneath a canvas connector, or getParent
    // eventually yields null.
    while (!ElementTypes.isCanvasConnector(parent)) {
      for (Element el : parent.getSpecialChilds("ANCHORPOINT")) {
        AnchorPoint ap = (AnchorPoint) el;
        if (ap.isHead()) {
          Element apParent = ap.getElementOnOtherSide();
          if (!responsibleRoles.contains(apParent)) {
            if (ElementTypes.isRole(apParent)) {
              responsibleRoles.add(apParent);
            }
            else if (ElementTypes.isConnector(apParent)) {
              for (Element el2 : apParent.getSpecialChilds("ANCHORPOINT")) {
                AnchorPoint ap2 = (AnchorPoint) el2;
                if (ap2.isHead()) {
                  Element apParent2 = ap2.getElementOnOtherSide();
                  if (ElementTypes.isRole(apParent2)) {
                    if (!responsibleRoles.contains(apParent2)) {
                      responsibleRoles.add(apParent2);
                    }
                  }
                }
              }
            }
          }
        }
      }
      parent = parent.getParent();
    }
    
    return responsibleRoles;
  }
  
  public Vector<Element> getAffectedRoles(Element element) {
    // Same walk as getResponsibleRoles, but over non-head anchor points.
    Vector<Element> responsibleRoles = new Vector<Element>();

    Element parent = element;

    while (!ElementTypes.isCanvasConnector(parent)) {
      for (Element el : parent.getSpecialChilds("ANCHORPOINT")) {
        AnchorPoint ap = (AnchorPoint) el;
        if (!ap.isHead()) {
          Element apParent = ap.getElementOnOtherSide();
          if (!responsibleRoles.contains(apParent)) {
            if (ElementTypes.isRole(apParent)) {
              responsibleRoles.add(apParent);
            }
            else if (ElementTypes.isConnector(apParent)) {
              for (Element el2 : apParent.getSpecialChilds("ANCHORPOINT")) {
                AnchorPoint ap2 = (AnchorPoint) el2;
                if (!ap2.isHead()) {
                  Element apParent2 = ap2.getElementOnOtherSide();
                  if (ElementTypes.isRole(apParent2)) {
                    if (!responsibleRoles.contains(apParent2)) {
                      responsibleRoles.add(apParent2);
                    }
                  }
                }
              }
            }
          }
        }
      }
      parent = parent.getParent();
    }

    return responsibleRoles;
  }
  
  /**
   * Returns a vector of HTML-encoded freetexts of the model.
   * 
   * @param model The model.
   * @return A the vector of freetexts.
   */
  public Vector<String> getFreeTexts(Model model) {
    Vector<String> freeTexts = new Vector<String>();
    
    for (Specifing spec: model.getCanvasConnector().getAllSpecifications()) {
      if ("FREETEXT".equals(spec.getType())) {
        // Values after the first start with a newline, so joining them gives one value per line.
        // Each value is HTML-encoded before it goes to the template.
        if (freeTexts.isEmpty()) {
          freeTexts.add(HtmlEncoder.encode(spec.getValue()));
        }
        else {
          freeTexts.add("\n" + HtmlEncoder.encode(spec.getValue()));
        }
      }
    }
    
    return freeTexts;
  }
  
  /**
   * Renders the selected part of the model into an image.
   * 
   * @param model
   * @param zoom
   * @param antialiasing
   * @return The rendered image.
   */
  private BufferedImage convertModelToImage(Model model, double zoom, boolean antialiasing) {
    int BORDER = 4; // border around the image

    Rectangle2D.Double bounds = model.getBoundsSelected();

    Transformation transformation = new Transformation();
    transformation.setZoom(zoom);
    Point2D.Double origin = new Point2D.Double(bounds.getX(), bounds.getY());
    transformation.setOrigin(origin);
    // The origin is set to the top-left of the selection bounds, so the selection is drawn
    // starting at view point (0,0).
    Rectangle viewBounds = transformation.toView(bounds);

    // Example: a 100x50 selection at zoom 1 gives a 108x58 image with a 4-pixel white border.
    BufferedImage result = new BufferedImage(
        viewBounds.width + 2 * BORDER, viewBounds.height + 2 * BORDER, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = (Graphics2D) result.getGraphics();
    if (antialiasing) {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, viewBounds.width + 2 * BORDER, viewBounds.height + 2 * BORDER);
    g.translate(BORDER, BORDER);

    List<Element> sel = model.getAllSelectedElements();
    // Selection is cleared only while drawing so no selection marks appear, then restored. An
    // exception from draw would leave it cleared.
    model.deselectElements();
    model.draw(g, transformation, SeeMeContextFactory.getContext().getProfileManager().getPrintProfile(), null);
    model.setSelectedElements(sel);

    return result;
  }


  private static class GeoComparator implements Comparator<Element> {
    @Override
    public int compare(Element ele1, Element ele2)  {
      // The larger offset decides the axis: mostly vertical compares y, otherwise compares x. On the
      // exact differences this orders by x + y, then by y, so the ordering is transitive.
      double xDiff = Math.abs(ele1.getX() - ele2.getX());
      double yDiff = Math.abs(ele1.getY() - ele2.getY());

      // ele1 is above or below ele2
      if (xDiff <= yDiff) {
        if (ele1.getY() < ele2.getY()) {
          return -1;
        }
        if (ele1.getY() > ele2.getY()) {
          return 1;
        }
      }
      // ele1 is beside ele2
      else if (xDiff > yDiff) {
        if (ele1.getX() < ele2.getX()) {
          return -1;
        }
        if (ele1.getX() > ele2.getX()) {
          return 1;
        }
      }
      
      return 0;
    }
  }
  
  private static class GeoComparatorHorizontal implements Comparator<Element> {
    @Override
    public int compare(Element ele1, Element ele2)  {
      // Orders by x alone; equal x keeps the existing order because Collections.sort is stable.
      if (ele1.getX() < ele2.getX()) {
        return -1;
      }
      if (ele1.getX() > ele2.getX()) {
        return 1;
      }
      
      return 0;
    }
  }
  
  private static class GeoComparatorVertical implements Comparator<Element> {
    @Override
    public int compare(Element ele1, Element ele2)  {
      if (ele1.getY() < ele2.getY()) {
        return -1;
      }
      if (ele1.getY() > ele2.getY()) {
        return 1;
      }

      return 0;
    }
  }
}

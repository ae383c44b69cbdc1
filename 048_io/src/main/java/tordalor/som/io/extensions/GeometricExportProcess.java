/*
 * Exports layout data for every triple in the store into one Geometric block attached to the
 * exported extensions. Native elements are handled by kind, as reported by ElementTypes. Boxes get
 * x, y, width and height; connectors, relation points and vagueness mouseholes get only x and y;
 * the canvas connector is skipped. Segment sizes are derived from the distances of consecutive
 * segments. Displays of specifying elements give a position and a TextStyle. initProcess must
 * create the block before processExport0 runs.
 */
package tordalor.som.io.extensions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import seeme.commons.Toolbox;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.Segment;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.attributeable.Specifing;

import tordalor.som.SOMTypesException;
import tordalor.som.io.Triple;
import tordalor.som.model.core.Geometric;
import tordalor.som.model.core.MBaseElement;
import tordalor.som.model.core.MFontAlignment;
import tordalor.som.model.core.MFontStyle;
import tordalor.som.model.core.MRelation;
import tordalor.som.model.core.MSegment;
import tordalor.som.model.core.MSegmentType;

public class GeometricExportProcess extends
    AbstractExportProcessBase {

  /**
   * Created in initProcess; doXY, doXYWH and the segment loops all append to its position list.
   */
  private Geometric jGeometric;

  public GeometricExportProcess() {
    itsName = "Geometric";
  }
  
  @Override
  public int getComplexity() {
    // Higher weight than the other extension steps, since this one visits every triple.
    return 10;
  }

  @Override
  public void initProcess() {
    jGeometric = getObjectFactory().createGeometric();
  }

  @Override
  public void processExport0() throws SOMTypesException {
    // Output order follows the iteration order of this set.
    Set<String> soms = getTripleStore().getAllSomIDs();
    Triple triple;
    Iterator<MSegment> jSecIter;

    getExportProcess().getExportedJModel().getExtensions().getAny().add(jGeometric);
    
    for (String somID : soms) {
      triple = getTripleStore().getBySomID(somID);
      if (triple.getSmsElement() instanceof Element) {
        seeme.model.structure.Element smsElement = (seeme.model.structure.Element) triple.getSmsElement();
        if (smsElement == null)
          continue;
        // Basic elements and basic modifiers export their own box plus sizes for their horizontal
        // segments; only modifiers also export vertical segment sizes.
        if (ElementTypes.isBasicElement(smsElement) || ElementTypes.isBasicModifier(smsElement)) {
          doXYWH(somID, smsElement);
          // Assumes the JAXB side of such a triple is an MBaseElement.
          MBaseElement jBaseElement = (MBaseElement) triple.getJElement();
          
          jSecIter = jBaseElement.getMSegment().iterator();
          
          List<MSegment> horizontalSegments = new ArrayList<MSegment>();
          List<MSegment> verticalSegments = new ArrayList<MSegment>();
          MSegment jSeg;
      
          // Splits segments by type while keeping list order; segments of any other type get no
          // size.
          while (jSecIter.hasNext()) {
            jSeg = jSecIter.next();
            if (jSeg.getType() == MSegmentType.HORIZONTAL)
              horizontalSegments.add(jSeg);
            else if (jSeg.getType() == MSegmentType.VERTICAL)
              verticalSegments.add(jSeg);
          }
          
          // Segmentgröße: Abstand des Nachfolgers bzw. Elementgrenze minus eigener Abstand
          
          int i = 0;
          // Size is the next segment's distance minus this segment's distance, and the last
          // segment ends at the element's height. Example: distances 0, 20 and 50 with a height of
          // 80 give sizes 20, 30 and 30. This relies on the list being ordered by distance.
          Iterator<MSegment> horizontalIter = horizontalSegments.iterator();
          while (horizontalIter.hasNext()) {
            jSeg = horizontalIter.next();
            Geometric.Position jSegPos = new Geometric.Position();
            Segment seg = (Segment) getTripleStore().getByJaxbElement(jSeg).getSmsElement();
            double minus;
            // i counts the segments already handled, so i + 1 is the index of the current
            // segment's successor.
            if (horizontalIter.hasNext()) {
              MSegment jsucc = horizontalSegments.get(i + 1);
              minus = ((Element) getTripleStore().getByJaxbElement(jsucc).getSmsElement()).getDistance();
            }
            else
              minus = smsElement.getHeight();
            jSegPos.setElementRef(jSeg.getSomID());
            jSegPos.setSize(minus - seg.getDistance());
            jGeometric.getPosition().add(jSegPos);
            i++;
          }
          
          // Vertical segments end at the element's width rather than its height.
          if (ElementTypes.isBasicModifier(smsElement)) {
            i = 0;
            Iterator<MSegment> verticalIter = verticalSegments.iterator();
            while (verticalIter.hasNext()) {
              jSeg = verticalIter.next();
              Geometric.Position jSegPos = new Geometric.Position();
              VerticalSegment seg = (VerticalSegment) getTripleStore().getByJaxbElement(jSeg).getSmsElement();
              double minus;
              if (verticalIter.hasNext()) {
                MSegment jsucc = verticalSegments.get(i + 1);
                minus = ((Element) getTripleStore().getByJaxbElement(jsucc).getSmsElement()).getDistance();
              }
              else
                minus = smsElement.getWidth();
              jSegPos.setElementRef(jSeg.getSomID());
              jSegPos.setSize(minus - seg.getDistance());
              jGeometric.getPosition().add(jSegPos);
              i++;
            }
          }
        }
        else if (ElementTypes.isConnector(smsElement))
          doXY(somID, smsElement);
        else if (ElementTypes.isRelationPoint(smsElement))
          doXY(somID, smsElement);
        else if (ElementTypes.isCanvasConnector(smsElement))
          continue;
        else if (ElementTypes.isVaguenessMousehole(smsElement))
          doXY(somID, smsElement);
        else if (ElementTypes.isElementModifier(smsElement)) {
          // An element modifier has no segments of its own, so the vertical segments of its parent
          // base element are sized. The last one ends at the modifier's own width: distances 0 and
          // 40 with a width of 100 give 40 and 60.
          doXYWH(somID, smsElement);
          Triple baseTriple = getTripleStore().getBySmsElement(smsElement.getParent());
          MBaseElement jBaseElement = (MBaseElement) baseTriple.getJElement();
          
          jSecIter = jBaseElement.getMSegment().iterator();
          
          List<MSegment> verticalSegments = new ArrayList<MSegment>();
          MSegment jSeg;
      
          while (jSecIter.hasNext()) {
            jSeg = jSecIter.next();
            if (jSeg.getType() == MSegmentType.VERTICAL)
              verticalSegments.add(jSeg);
          }
          
          int i = 0;
          Iterator<MSegment> verticalIter = verticalSegments.iterator();
          while (verticalIter.hasNext()) {
            jSeg = verticalIter.next();
            Geometric.Position jSegPos = new Geometric.Position();
            VerticalSegment seg = (VerticalSegment) getTripleStore().getByJaxbElement(jSeg).getSmsElement();
            double minus;
            if (verticalIter.hasNext()) {
              MSegment jsucc = verticalSegments.get(i + 1);
              minus = ((Element) getTripleStore().getByJaxbElement(jsucc).getSmsElement()).getDistance();
            }
            else
              minus = smsElement.getWidth();
            jSegPos.setElementRef(jSeg.getSomID());
            jSegPos.setSize(minus - seg.getDistance());
            jGeometric.getPosition().add(jSegPos);
            i++;
          }
        }
        else if (ElementTypes.isRelationModifier(smsElement)) {
          // A relation modifier sizes every segment of its parent relation, without filtering by
          // type; each one is cast to VerticalSegment, and the last ends at the modifier's width.
          doXYWH(somID, smsElement);
          Triple relTriple = getTripleStore().getBySmsElement(smsElement.getParent());
          MRelation jRelation = (MRelation) relTriple.getJElement();
          
          jSecIter = jRelation.getMSegment().iterator();
          
          MSegment jSeg;
          int i = 0;
          while (jSecIter.hasNext()) {
            jSeg = jSecIter.next();
            Geometric.Position jSegPos = new Geometric.Position();
            VerticalSegment seg = (VerticalSegment) getTripleStore().getByJaxbElement(jSeg).getSmsElement();
            double minus;
            if (jSecIter.hasNext()) {
              // The successor is read from the relation's own list, which is the list being
              // iterated, so i + 1 matches.
              MSegment jsucc = (MSegment) jRelation.getMSegment().get(i + 1);
              minus = ((Element) getTripleStore().getByJaxbElement(jsucc).getSmsElement()).getDistance();
            }
            else
              minus = smsElement.getWidth();
            jSegPos.setElementRef(jSeg.getSomID());
            jSegPos.setSize(minus - seg.getDistance());
            jGeometric.getPosition().add(jSegPos);
            i++;
          }
        }
        else if (ElementTypes.isEntityOnRelation(smsElement))
          doXYWH(somID, smsElement);
      }
      else
        if (triple.getSmsElement() instanceof Specifing) {
          Specifing spec = (Specifing) triple.getSmsElement();
          // Only the nine listed specification types reach the code below; every other type is
          // skipped by the continue.
          if (!spec.getType().equals("CARDINALITY") &&
            !spec.getType().equals("COMMENT") &&
            !spec.getType().equals("CONDITION") &&
            !spec.getType().equals("FREETEXT") &&
            !spec.getType().equals("LINK") &&
            !spec.getType().equals("NAME") &&
            !spec.getType().equals("SEEMEATTRIBUTE") &&
            !spec.getType().equals("UNCERTAINTY") &&
            !spec.getType().equals("VAGUENESS"))
            if (spec.getType().equals("CONDITION")) {
            }
            else
              continue;
          // The position is stored under the specifying element's SOM ID, but it takes its
          // coordinates from the display element.
          doXY(triple.getSomID(), spec.getDisplay());
          Geometric.TextStyle textStyle = new Geometric.TextStyle();
          textStyle.setElementRef(triple.getSomID());
          boolean keyVisibility = spec.getDisplay().isKeyVisible();
          textStyle.setKeyVisibility(keyVisibility);
          // Alignment codes 0, 1 and 2 map to LEFT, CENTER and RIGHT; any other code throws, with
          // the specification attached to the exception.
          switch (spec.getDisplay().getFontAlignment()) {
            case 0:
              textStyle.setFontAlignment(MFontAlignment.LEFT);
              break;
            case 1:
              textStyle.setFontAlignment(MFontAlignment.CENTER);
              break;
            case 2:
              textStyle.setFontAlignment(MFontAlignment.RIGHT);
              break;
            default:
              SOMTypesException ex = new SOMTypesException("nicht unterstützte Ausrichtung: " + spec.getDisplay().getFontAlignment());
              ex.addSpecification((Specifing) triple.getSmsElement());
              throw ex;
          }
          // Without format independence, the style carries only the reference, key visibility and
          // alignment; font name, style, color, size and pitch are left unset.
          if (spec.getDisplay().isFormatIndependent()) {
            textStyle.setFont(spec.getDisplay().getFontName());
            // The style is chosen from the font's flags: plain, bold only, italic only, or bold
            // and italic; any other combination throws.
            if (spec.getDisplay().getFontMetrics().getFont().isPlain())
              textStyle.setFontStyle(MFontStyle.PLAIN);
            else
              if (spec.getDisplay().getFontMetrics().getFont().isBold() && !spec.getDisplay().getFontMetrics().getFont().isItalic())
                textStyle.setFontStyle(MFontStyle.BOLD);
              else
                if (!spec.getDisplay().getFontMetrics().getFont().isBold() && spec.getDisplay().getFontMetrics().getFont().isItalic())
                  textStyle.setFontStyle(MFontStyle.ITALIC);
                else if (spec.getDisplay().getFontMetrics().getFont().isBold() && spec.getDisplay().getFontMetrics().getFont().isItalic())
                  textStyle.setFontStyle(MFontStyle.BOLD_ITALIC);
                else {
                  SOMTypesException ex = new SOMTypesException("nicht unterstützter Schriftstil: " + spec.getDisplay().getFontStyle());
                  ex.addSpecification((Specifing) triple.getSmsElement());
                  throw ex;
                }
            textStyle.setFontColor(Toolbox.toString(spec.getDisplay().getTextColor()));
            textStyle.setFontSize(spec.getDisplay().getFontSize());
            textStyle.setFontPitch(spec.getDisplay().getPitch());
            // Background color is exported only for free texts and comments.
            if (spec.getType().equals("FREETEXT") ||
              spec.getType().equals("COMMENT"))
              textStyle.setBgColor(Toolbox.toString(spec.getDisplay().getBackgroundColor()));
          }
          // Each specifying element that passes the type filter adds exactly one TextStyle.
          jGeometric.getTextStyle().add(textStyle);
        }
    }
  }
  
  /**
   * Appends a position with x and y only; width and height stay unset.
   */
  private Geometric.Position doXY(String somID, seeme.model.structure.Element smsElement) {
    Geometric.Position pos = new Geometric.Position();
    pos.setElementRef(somID);
    pos.setX(smsElement.getX());
    pos.setY(smsElement.getY());
    jGeometric.getPosition().add(pos);
    return pos;
  }
  
  /**
   * Appends a position with x, y, width and height, where x is shifted for an entity on a
   * relation.
   */
  private Geometric.Position doXYWH(String somID, seeme.model.structure.Element smsElement) {
    Geometric.Position pos = new Geometric.Position();
    pos.setElementRef(somID);
    
    double x = smsElement.getX();
    // For an entity on a relation, x moves to the right edge when both base-point deltas have the
    // same sign, with zero counting as either sign. Points (0,0) and (10,5) give +10 and +5, so x
    // becomes getX plus the width. Points (0,5) and (10,0) give +10 and -5, so x is left
    // unchanged.
    if (smsElement.getType().equals("ENTITY_ON_RELATION")) {
      RelationPoint baseRelPoint1 =
        ((EntityOnRelation) smsElement).getBaseRelationPoint(1);
      RelationPoint baseRelPoint2 =
        ((EntityOnRelation) smsElement).getBaseRelationPoint(2);
      double deltaX = 0;
      double deltaY = 0;
      // If either base point is null, both deltas stay 0, which meets the condition, so the width
      // is added.
      if (baseRelPoint1 != null && baseRelPoint2 != null) {
        deltaX = baseRelPoint2.getX() - baseRelPoint1.getX();
        deltaY = baseRelPoint2.getY() - baseRelPoint1.getY();
      }
      
      // je nach Schrägstellung verändert sich die Berechnung der x-Koordinate
      
      if ((deltaX >= 0 && deltaY >= 0) || (deltaX <= 0 && deltaY <= 0))
        x += smsElement.getWidth();
    }
    
    pos.setX(x);
    pos.setY(smsElement.getY());
    pos.setWidth(smsElement.getWidth());
    pos.setHeight(smsElement.getHeight());
    jGeometric.getPosition().add(pos);
    return pos;
  }
}

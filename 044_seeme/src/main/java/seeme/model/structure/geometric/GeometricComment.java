/*
 * Draws a comment element as a speech balloon: a rounded rectangle widened by BALLOON on each
 * side, joined with a triangular nose whose tip points at the element the comment belongs to.
 * getNoseTip picks that tip from the parent's kind, and getShape combines balloon and nose in
 * model coordinates before mapping them to the view. drawTransparent paints the balloon, the text
 * and the resize knobs, and drawFeedback reuses the same shape for highlight and outline feedback.
 * On deserialization a patch is registered that gives comments inside preview containers a
 * GeometricPreview component.
 */
package seeme.model.structure.geometric;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.geo.Mathematics;
import seeme.commons.io.export.ITaggedGraphics2D;
import seeme.commons.io.serialization.IPatch;
import seeme.commons.io.serialization.PatchCollector;
import seeme.commons.profile.IProfile;
import seeme.commons.swing.SwingTools;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.WayPoint;

public class GeometricComment extends GeometricText {
  private static final long serialVersionUID = 2973403449787914991L;

  private static final Logger LOGGER = Logger.getLogger(GeometricComment.class);

  /** Horizontal margin and arc width of the comment balloon. */
  public static final double BALLOON = 16.0d;

  /** @deprecated */ private Color colText;
  /** @deprecated */ private Color box;

  /** @deprecated */ private final int HEIGHT = 10;
  /** @deprecated */ private final int WIDTH = 15;

  /** @deprecated */ private Vector<?> stringList;
  /** @deprecated */ private int posx;
  /** @deprecated */ private int posy;
  /** @deprecated */ private int imagewidth;
  /** @deprecated */ private int imageheight;

  public GeometricComment(Element aKompositum) {
    super(aKompositum);

    if (LOGGER.isDebugEnabled()) LOGGER.debug("created.");
  }

  /**
   * Fills the shape with the profile's paint for the background colour, made transparent by
   * alphaComposite. It then strokes the outline with the profile's border colour, built from a
   * darkened background. Filling first keeps the outline visible on top, and tagged graphics
   * receive the element together with the fill.
   */
  protected void drawBalloon(Transformation transformation, Graphics2D g2D,
      IProfile profile, int alphaComposite) {

    TextContainer tc = (TextContainer) getKompositum();
    g2D.setStroke(getStandardStroke(transformation, profile));
    final Color backgroundColor = tc.getBackgroundColor();
    g2D.setPaint(profile.getElementPaint(makeTransparent(backgroundColor,
      alphaComposite), transformation, kompositum));
    
    Shape s = getShape(transformation);
    if (g2D instanceof ITaggedGraphics2D) {
      ITaggedGraphics2D tagged = (ITaggedGraphics2D) g2D;
      tagged.fill(s, kompositum);
    }
    else {
      g2D.fill(s);
    }
    g2D.setPaint(profile.getElementBorderColor(makeTransparent(SwingTools
        .darker(backgroundColor, 90), alphaComposite), kompositum));
    
    g2D.draw(s);
  }

  /**
   * The tip depends on the parent. A relation yields its midpoint or first way point, and a
   * relation point yields its position. Any other parent yields its anchor point at the angle of
   * the line from a reference point on the parent to the comment's bottom-left corner; for meta
   * basic elements that reference point sits at 10% of the parent's height instead of at its
   * centre.
   */
  public Point2D.Double getNoseTip() {
    Element parent = kompositum.getParent();
    Rectangle2D.Double rect = getKompositum().getBounds();
    Rectangle2D.Double obj = parent.getBounds();
    Point2D d;

    if (ElementTypes.isRelation(kompositum.getParent())) {
      d = calcNosePointForCommentOnRelation((Relation) (Relation) kompositum
          .getParent());
    }
    else if (ElementTypes.isRelationPoint(kompositum.getParent())) {
      d = parent.getPosition();
    }
    else if (ElementTypes.isMetaBasicElement(kompositum.getParent())) {
      d = parent
          .getAnchorPoint(Mathematics
              .lineAngle(
                  new Point2D.Double(obj.getX() + obj.getWidth() / 2.0, obj.getY()
                      + obj.getHeight() * 0.1), new Point2D.Double(rect.getX(), rect
                      .getY()
                      + rect.getHeight())));
    }
    else {
      d = parent.getAnchorPoint(Mathematics.lineAngle(new Point2D.Double(obj
          .getX()
          + obj.getWidth() / 2.0, obj.getY() + obj.getHeight() / 2.0),
          new Point2D.Double(rect.getX(), rect.getY() + rect.getHeight())));
    }
    return ((Point2D.Double) d);
  }

  @Override
  public void drawTransparent(Transformation transformation, Graphics2D g2D,
      IProfile profile, int alphacomposite) {
    // Nothing is drawn unless the element is a preview container or the model settings enable
    // drawing comments.
    if (ElementTypes.isPreviewContainer(getKompositum())
      || ModelContextFactory.getContext().getModelSettings()
          .isDrawingComments()) {
      
      TextContainer tc = (TextContainer) getKompositum();
      // The balloon is painted first, the text over it, and the resize knobs last so they stay on
      // top.
      drawBalloon(transformation, g2D, profile, alphacomposite);
      g2D.setPaint(profile.getTextColor(
        makeTransparent(tc.getTextColor(), alphacomposite),
        (TextContainer) kompositum));

      drawMultilineText(transformation, g2D, profile, tc, false);

      drawResizeKnobs(transformation, g2D, profile);
    }
  }

  /**
   * With no way points the tip is the midpoint of the two anchor points, e.g. anchors (0, 0) and
   * (100, 40) give (50, 20). Otherwise it is the first way point, so the nose points at the first
   * bend of the relation.
   */
  private AnchorPoint2D calcNosePointForCommentOnRelation(Relation rel) {
    double noseposx;
    double noseposy;

    if (rel.getWayPoints().isEmpty()) {
      double ap1x = rel.getAnchorPoint1().getX();
      double ap1y = rel.getAnchorPoint1().getY();

      double ap2x = rel.getAnchorPoint2().getX();
      double ap2y = rel.getAnchorPoint2().getY();

      double distx = ap2x - ap1x;
      double disty = ap2y - ap1y;

      double middistx = distx / 2;
      double middisty = disty / 2;

      noseposx = ap1x + middistx;
      noseposy = ap1y + middisty;
    }
    else {
      noseposx = ((WayPoint) rel.getWayPoints().get(0)).getX();
      noseposy = ((WayPoint) rel.getWayPoints().get(0)).getY();
    }
    return (new AnchorPoint2D(noseposx, noseposy));
  }

  /**
   * Liefert die Form dieses geometrischen Objektes.
   * 
   * @param transformation
   *          Transformation in die Ansichtskoordinaten.
   * @return Anzeigeform
   */
  @Override
  public GeneralPath getShape(Transformation transformation) {
    Rectangle2D.Double rect = getKompositum().getBounds();

    double abstand = BALLOON;

    // The rounded rectangle reaches BALLOON beyond the bounds on the left and right, with arc
    // width BALLOON and arc height equal to the full height, so the ends curve over the whole
    // height. For example, bounds (100, 50, 80, 30) give (84, 50, 112, 30).
    RoundRectangle2D.Double rec = new RoundRectangle2D.Double(rect.getX()
        - abstand, rect.getY(), rect.getWidth() + 2.0d * abstand,
        rect.getHeight(), abstand, rect.getHeight());

    Point2D.Double noseTip = getNoseTip();
    GeneralPath poly = new GeneralPath();
    // The nose triangle has its base at 40% of the height, between 10% and 40% of the width. That
    // base lies inside the balloon, so after the union only the part running to the tip stands
    // out.
    poly.moveTo((float) (rect.getX() + rect.getWidth() * 0.1), (float) (rect
        .getY() + rect.getHeight() * 0.4));
    poly.lineTo((float) noseTip.getX(), (float) noseTip.getY());
    poly.lineTo((float) (rect.getX() + rect.getWidth() * 0.4), (float) (rect
        .getY() + rect.getHeight() * 0.4));
    poly.closePath();

    GeneralPath poly2 = new GeneralPath();

    poly2.moveTo((float) (rect.getX() + rect.getWidth() * 0.25), (float) (rect
        .getY() + rect.getHeight() * 0.1));
    poly2.lineTo((float) noseTip.getX(), (float) noseTip.getY());
    poly2.lineTo((float) (rect.getX() + rect.getWidth() * 0.25), (float) (rect
        .getY() + rect.getHeight() * 0.7));
    poly2.closePath();

    // Combine the rounded rectangle with the nose
    Area a = new Area(rec);
    a.add(new Area(poly));

    // The union is built in model coordinates and converted to view coordinates only once, at the
    // end.
    return transformation.toView(new GeneralPath(a));
  }

  /**
   * Draws the feedback.
   * 
   * @param transformation
   *          How to transform view.
   * @param g2D
   *          Graphic Resource.
   */
  @Override
  protected void drawFeedback(Transformation transformation, Graphics2D g2D) {
    // Status 1 fills the whole balloon in XOR mode, status 2 only outlines it with the feedback
    // stroke, and any other value draws nothing. setPaintMode ends XOR mode after each drawing
    // case.
    switch (feedbackStatus) {
    case 1:
      g2D.setColor(HIGHLIGHT_COLOR);
      g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
      g2D.setXORMode(XOR_MODE_COLOR);
      g2D.fill(getShape(transformation));
      g2D.setPaintMode();
      break;
    case 2:
      g2D.setColor(HIGHLIGHT_COLOR);
      g2D.setStroke(getFeedbackStroke(transformation));
      g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
      g2D.setXORMode(XOR_MODE_COLOR);
      g2D.draw(getShape(transformation));
      g2D.setPaintMode();
      break;
    default:
      break;
    }
  }

  private void readObject(ObjectInputStream ois) throws IOException,
      ClassNotFoundException {

    ois.defaultReadObject();

    // The patch replaces the geometric component only for exact GeometricComment instances, not
    // subclasses, whose element is a preview container. It is handed to PatchCollector rather than
    // applied inside readObject.
    class UsePreviewContainerGeometric implements IPatch {
      public void patch() throws IOException, ClassNotFoundException {
        Element e = GeometricComment.this.getKompositum();
        if ((GeometricComment.this.getClass() == GeometricComment.class)
            && ElementTypes.isPreviewContainer(e)) {
          e.setGeometricComponent(new GeometricPreview(e));
        }
      }
    }

    // register the patch above
    PatchCollector.add(new UsePreviewContainerGeometric());
  }

}

/*
 * Extends Batik's SVG generator with fill and drawString variants that take a model element or
 * text container. They emit the same SVG elements plus extra data: a "seeme-element" child with
 * the id and name inside filled shapes, and an id on text. A linked element is wrapped in an SVG
 * "a" element whose href is the link destination. Each result goes to the DOM group manager in
 * FILL mode, so Batik still applies the current paint and transform. create returns the same
 * class, so copies keep these methods, and drawLine just draws the shape untagged.
 */
package tordalor.io.export.svg;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.util.Iterator;

import org.apache.batik.svggen.DOMGroupManager;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGShape;
import org.apache.log4j.Logger;
import org.w3c.dom.Text;

import seeme.commons.io.export.ITaggedGraphics2D;
import seeme.commons.model.IElement;
import seeme.commons.model.ITextContainer;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeTypes;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.model.structure.attributeable.Specifing;

/**
 * SVG graphics that tags filled shapes and text with SeeMe element data and
 * wraps linked elements in SVG links.
 * 
 */
class TaggedSVGGraphics2D extends SVGGraphics2D implements ITaggedGraphics2D {
  private static final Logger LOGGER = Logger
      .getLogger(TaggedSVGGraphics2D.class);

  /**
   * Turns a shape into a bare geometry element. The group manager supplies styling when the
   * element is added.
   */
  private SVGShape            shapeConverter;

  /**
   * @param context
   *          SVG generator context
   * @param textAsShapes
   *          whether text should be converted to shapes or not.
   */
  TaggedSVGGraphics2D(final SVGGeneratorContext context,
      final boolean textAsShapes) {
    super(context, textAsShapes);
    shapeConverter = new SVGShape(context);
  }

  /**
   * Used by create. Batik's copy constructor carries over the original's generator context, from
   * which a fresh converter is built.
   */
  TaggedSVGGraphics2D(final TaggedSVGGraphics2D other) {
    super(other);
    shapeConverter = new SVGShape(other.getGeneratorContext());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Graphics create() {
    // Without this override, Graphics.create would return a plain SVGGraphics2D that lacks the
    // tagging methods.
    final TaggedSVGGraphics2D g2d = new TaggedSVGGraphics2D(this);
    return g2d;
  }

  public void fill(final Shape shape, final IElement iElement) {

    // Only the concrete model Element works here; any other IElement implementation throws
    // ClassCastException.
    final seeme.model.structure.Element cmeElement = (seeme.model.structure.Element) iElement;

    final org.w3c.dom.Element element = shapeConverter.toSVG(shape);
    final org.w3c.dom.Element seemeElement = getDOMFactory().createElement(
        "seeme-element");
    seemeElement.setAttribute("id", cmeElement.getID().toString());

    if (cmeElement.hasName()) {
      seemeElement.setAttribute("name", cmeElement.getName().getValue());
    }

    element.appendChild(seemeElement);

    // Links are counted first, and only exactly one leads to wrapping. For example, two link
    // specifications give a count of 2, so the shape is added unwrapped, the same as with none.
    final Iterator<Specifing> specList = cmeElement.getAttributeComponent()
        .getAllSpecifications().iterator();
    int sizeOfLinks = 0;
    while (specList.hasNext()) {
      final Specifing specifing = specList.next();
      if (AttributeTypes.isLink(specifing.getKey())) {
        sizeOfLinks++;
      }
    }
    if (sizeOfLinks == 1) {
      // The single link is fetched by the key "LINK" rather than taken from the loop above.
      final LinkSpecification linkSpec = (LinkSpecification) cmeElement
          .getAttributeComponent().getSpecification("LINK");
      LOGGER.debug("Link:" + linkSpec.getLinkname());
      linkSpec.getLinkname();
      linkSpec.getDestination();

      final org.w3c.dom.Element link = getDOMFactory().createElementNS(
          "http://www.w3.org/2000/svg", "a");
      link.setAttribute("xlink:href", linkSpec.getDestination());
      // The shape becomes the link's child, so clicking the drawn shape follows the destination.
      link.appendChild(element);
      getDOMGroupManager().addElement(link, DOMGroupManager.FILL);
    }
    else {
      getDOMGroupManager().addElement(element, DOMGroupManager.FILL);
    }

  }

  public void drawString(final String text, final float x, final float y,
      final ITextContainer iTextContainer) {

    // Same requirement as in fill: only the concrete TextContainer class is accepted.
    final TextContainer textContainer = (TextContainer) iTextContainer;

    // Only the text branch tags and links. The shapes branch below draws plain glyph outlines.
    if (!super.textAsShapes) {
      // Record font usage for embedding of fonts.
      if (getGeneratorContext().isEmbeddedFontsOn()) {
        getDOMTreeManager().getGraphicContextConverter().getFontConverter()
            .recordFontUsage(text, getFont());
      }

      final Font font = getFont();
      AffineTransform fontTransform = null;
      final AffineTransform savedTransform = getTransform();

      if (font != null) {
        fontTransform = font.getTransform();

        // Translating to (x, y), applying the font transform and translating back applies a
        // translation-free font transform around the text anchor. For a font scaled by 2 at (10,
        // 20), the anchor stays at (10, 20) while the glyphs grow.
        if (fontTransform != null && !fontTransform.isIdentity()) {
          final AffineTransform textTransform = new AffineTransform();
          textTransform.translate(x, y);
          textTransform.concatenate(fontTransform);
          textTransform.translate(-x, -y);

          transform(textTransform);
        }
        else {
          // Null marks that the graphics transform was left untouched, so nothing is restored at
          // the end.
          fontTransform = null;
        }
      }

      // Create the target text element.
      final org.w3c.dom.Element element = getDOMFactory().createElementNS(
          "http://www.w3.org/2000/svg", "text");

      // Set the position for the text. Note that the y coordinate is the
      // bottom
      // of the text.
      element.setAttributeNS(null, "x", getGeneratorContext().doubleString(x));
      element.setAttributeNS(null, "y", getGeneratorContext().doubleString(y));

      // The id stays 0 unless the parent's ID is below Integer.MAX_VALUE. It is written through
      // the context's number formatting.
      double parentId = 0;
      if (textContainer.getParent().getID() < Integer.MAX_VALUE) {
        parentId = textContainer.getParent().getID().longValue();
      }
      // Add some useful meta data
      element.setAttributeNS(null, "id", getGeneratorContext().doubleString(
          parentId));

      // Set the text element attributes and add the text content.
      element.setAttributeNS("http://www.w3.org/XML/1998/namespace",
          "xml:space", "preserve");
      final Text textNode = getDOMFactory().createTextNode(text);
      element.appendChild(textNode);

      // The container must have a specification, because its key alone decides whether the text is
      // wrapped in a link.
      final Specifing specifing = textContainer.getSpecification();
      if (AttributeTypes.isLink(specifing.getKey())) {
        final org.w3c.dom.Element link = getDOMFactory().createElementNS(
            "http://www.w3.org/2000/svg", "a");
        link.setAttribute("xlink:href", ((LinkSpecification) specifing)
            .getDestination());
        link.appendChild(element);
        getDOMGroupManager().addElement(link, DOMGroupManager.FILL);
      }
      else {
        getDOMGroupManager().addElement(element, DOMGroupManager.FILL);
      }
      // Check	if a transform had to be set to compensate for a transformed
      // font
      if (fontTransform != null) {
        // Restores the transform changed above so later drawing is not affected by this text's
        // font transform.
        setTransform(savedTransform);
      }
    }
    else {
      final GlyphVector glyphVector = getFont().createGlyphVector(
          getFontRenderContext(), text);
      drawGlyphVector(glyphVector, x, y);
    }
  }

  /**
   * The element is ignored, so lines get no tags or links.
   */
  public void drawLine(final Shape shape, final IElement cmeKompositum) {
    draw(shape);
  }

}

package tordalor.brainstorming.util;

import com.google.common.math.DoubleMath;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.math.RoundingMode;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * Utility class which can create multiline parts from single line text to fit
 * one by one into multilined card.
 * 
 * 
 */
public class TextLinesCreator
{
  /**
   * Text line - simple String combined with its text layout.
   */
  public static class TextLine
  {
    private String text;

    private TextLayout textLayout;

    /**
     * @param text
     */
    public TextLine(String text)
    {
      this(text, null);
    }

    /**
     * @param text
     * @param layout
     */
    public TextLine(String text, TextLayout layout)
    {
      this.text = text;
      this.textLayout = layout;
    }

    /**
     * @return Returns the text.
     */
    public String getText()
    {
      return text;
    }

    /**
     * @return Returns the textLayout.
     */
    public TextLayout getTextLayout()
    {
      return textLayout;
    }

  }

  /**
   * Text lines instance with additional boolean indicator if complete text has
   * been outputed to lines.
   */
  public static class TextLines
  {
    private String[] lines;

    private TextLine[] textLines;

    private boolean complete;

    private Font font;

    /**
     * @param textLines
     * @param complete
     * @param font
     */
    public TextLines(TextLine[] textLines, boolean complete, Font font)
    {
      this.textLines = textLines;
      this.complete = complete;
      this.font = font;
      lines = new String[textLines.length];
      for (int i = 0; i < textLines.length; i++)
      {
        lines[i] = textLines[i].getText();
      }
    }

    /**
     * Complete indicator.
     * 
     * @return Returns the complete.
     */
    public boolean isComplete()
    {
      return complete;
    }

    /**
     * @return Returns the lines.
     */
    public String[] getLines()
    {
      return lines;
    }

    /**
     * @return Returns the fontSize.
     */
    public float getFontSize()
    {
      return (float) font.getSize2D();
    }

    /**
     * @return the textLines
     */
    public TextLine[] getTextLines()
    {
      return this.textLines;
    }

    /**
     * @return Returns the font.
     */
    public Font getFont()
    {
      return font;
    }

  }

  /**
   * Antialiased, no fractional metrics and an identity transform; measuring and final string
   * bounds both use this context so their widths agree.
   */
  private static FontRenderContext fontRenderContext = new FontRenderContext(
      null, true, false);

  /**
   * Build string lines from text to desired size.
   * 
   * @param text
   * @param size
   * @param font
   * @param lineHeight
   * @return
   */
  public static TextLines buildTextLines(String text, Dimension2D size,
      Font font, float lineHeight)
  {
    // A blank text gets one empty, complete line at this fixed 18pt size, regardless of the font
    // passed in.
    final float minSize = 18;
    if (StringUtils.isBlank(text))
    {
      return new TextLines(new TextLine[] { new TextLine("") }, true,
          font.deriveFont(font.getStyle(), minSize));
    }
    text = StringUtils.trim(text);
    // Collapsing all whitespace runs to one space already removes newlines, so the following
    // replace never finds one.
    text = text.replaceAll("\\s+", " ");
    // hack: ignore explicit new line characters for now
    text = text.replaceAll("\n+", " ");

    // we want to find bigget font for desired text
    float fontSize = (float) font.getSize2D();

    boolean complete = false;

    float matchedFontSize;

    // target lines - we will fill those with text lines as long as they fit
    // into rectangle
    ArrayList<TextLine> lines = new ArrayList<TextLine>();

    // max line width
    float lineWidth = (float) size.getWidth();

    // flag if the current font size is accepted
    boolean accept = false;

    // how many lines to build
    int linesToBuild = DoubleMath.roundToInt(size.getHeight() / lineHeight,
        RoundingMode.DOWN);
    // Shrinks the font by 1pt per pass until a pass is accepted; if it reaches 0 first, the last
    // tried size is kept even though it was rejected.
    do
    {
      // each time set new text source with the current font size
      AttributedString attributedText = new AttributedString(text);
      attributedText.addAttribute(TextAttribute.FONT, font.deriveFont(font
          .getStyle(), fontSize));
      AttributedCharacterIterator textIterator = attributedText.getIterator();
      int beginIndex = textIterator.getBeginIndex();
      int endIndex = textIterator.getEndIndex();

      LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(textIterator,
          fontRenderContext);
      lineMeasurer.setPosition(beginIndex);

      int start = 0;

      lines.clear();
      int acceptedLines = 0;
      accept = true;
      // create text lines to fill text within available text area width
      // until out of text or hit some right corner
      while (lineMeasurer.getPosition() < endIndex)
      {
        TextLayout layout = lineMeasurer.nextLayout(lineWidth);

        // A null layout is taken as nothing fitting the width at this size, so the pass is
        // rejected.
        if (layout == null)
        {
          accept = false;
          break;
        }

        // check if text height fits in layout
        float currentLineHeight = layout.getAscent() + layout.getDescent()
            + layout.getLeading();

        // does this line fit into the line height?
        accept = currentLineHeight <= lineHeight;
        if (!accept)
        {
          break;
        }

        // this is line is ok, we want to check next one
        TextLine line = new TextLine(text.substring(start, lineMeasurer
            .getPosition()), layout);

        lines.add(line);
        start = lineMeasurer.getPosition();
        // check if all text has been outputed
        complete = lineMeasurer.getPosition() >= endIndex;

        // stop when text is complete or enough lines are built
        acceptedLines++;
        // A pass is accepted once the text ends or the line budget is used, e.g. height 100 with
        // lineHeight 24 allows 4 lines.
        accept = complete || acceptedLines >= linesToBuild;
        if (accept)
        {
          break;
        }
      }

      // get back one level and substract font size by 1 if not found font to
      // fill
      matchedFontSize = fontSize;
      fontSize -= 1;

      // loop until accepted or font size runs out
    } while (!accept && fontSize > 0);

    // add last line postfix
    if (!complete)
    {
      // Assumes at least one line was built; if the first line of the last pass was rejected, the
      // list is empty and this throws.
      TextLine lastLine = lines.get(lines.size() - 1);
      String lastLineText = lastLine.getText();
      // get font size
      font = font.deriveFont(font.getStyle(), matchedFontSize);
      // calc text size with added string
      String probe = lastLineText + " ...";
      Rectangle2D stringBounds = font.getStringBounds(probe, fontRenderContext);
      if (stringBounds.getWidth() > size.getWidth())
      {
        do
        {
          // Trims one character per step until text plus " ..." fits the width; an empty line that
          // still does not fit would throw here.
          lastLineText = lastLineText.substring(0, lastLineText.length() - 1);
          probe = lastLineText + " ...";
          stringBounds = font.getStringBounds(probe, fontRenderContext);
        } while (stringBounds.getWidth() > size.getWidth());
      }
      // Keeps the layout measured for the untrimmed text, so the layout and the shown text can
      // differ.
      lastLine = new TextLine(probe, lastLine.getTextLayout());
      lines.set(lines.size() - 1, lastLine);
    }
    // The returned font uses the last size tried, even if that pass did not fit.
    return new TextLines(lines.toArray(new TextLine[0]), complete, font
        .deriveFont(font.getStyle(), matchedFontSize));
  }

  /**
   * Build string lines from text to desired size.
   * 
   * @param text
   * @param size
   * @param font
   * @param minSize
   * @param maxSize
   * @return
   */
  public static TextLines buildTextLines(String text, Dimension2D size,
      Font font, float minSize, float maxSize)
  {
    // Here a blank text returns the caller's minSize instead of a fixed size.
    if (StringUtils.isBlank(text))
    {
      return new TextLines(new TextLine[] { new TextLine("") }, true,
          font.deriveFont(font.getStyle(), minSize));
    }
    text = StringUtils.trim(text);
    text = text.replaceAll("\\s+", " ");
    // hack: ignore explicit new line characters for now
    text = text.replaceAll("\n+", " ");

    // we want to find bigget font for desired text - start with max size
    float fontSize = maxSize;

    boolean completeTextOutputed;

    float matchedFontSize;

    // target lines - we will fill those with text lines as long as they fit
    // into rectangle
    ArrayList<TextLine> lines = new ArrayList<TextLine>();

    // max line width
    float lineWidth = (float) size.getWidth();

    // A zero or negative height turns off the height check, so every line is kept and one pass is
    // enough.
    boolean evalHeight = size.getHeight() > 0d;
    float totalHeight;

    // init text source
    AttributedString attributedText = new AttributedString(text);
    // One iterator is reused across passes; the FONT attribute is replaced on the whole text
    // before each new measurer.
    AttributedCharacterIterator textIterator = attributedText.getIterator();
    int beginIndex = textIterator.getBeginIndex();
    int endIndex = textIterator.getEndIndex();
    do
    {
      // apply the current font size to the text source
      attributedText.addAttribute(TextAttribute.FONT, font.deriveFont(font
          .getStyle(), fontSize));

      LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(textIterator,
          fontRenderContext);
      lineMeasurer.setPosition(beginIndex);

      int start = 0;
      totalHeight = 0f;
      lines.clear();

      // create text lines to fill text within available text area width
      // until out of text or hit some right corner
      while (lineMeasurer.getPosition() < endIndex)
      {
        TextLayout layout = lineMeasurer.nextLayout(lineWidth);

        if (layout == null)
        {
          // font too big - reduce size and reloop
          break;
        }

        // check if text height fits in layout
        float lineHeight = layout.getAscent() + layout.getDescent()
            + layout.getLeading();

        totalHeight += lineHeight;
        // Counts the overflowing line's height in totalHeight before breaking; the loop condition
        // depends on this to try again.
        if (evalHeight && totalHeight > size.getHeight())
        {
          // cannot go any further, reloop
          break;
        }

        // this is line is ok, we want to check next one
        TextLine line = new TextLine(text.substring(start, lineMeasurer
            .getPosition()), layout);

        lines.add(line);
        start = lineMeasurer.getPosition();
      }

      // get back one level and substract font size by 1 if not found font to
      // fill
      matchedFontSize = fontSize;
      // matchedFontSize takes the size this pass was measured with.
      fontSize--;

      // check if all text outputed
      completeTextOutputed = lineMeasurer.getPosition() >= endIndex;

      // reloop if cannot fit available height and still has font to loose
    } while (evalHeight && totalHeight > size.getHeight() && fontSize >= minSize);

    // if not everything added add last line postfix
    if (!completeTextOutputed && !lines.isEmpty())
    {
      // Like the other overload, this needs at least one line from the final pass, so it is
      // skipped when none was built.
      TextLine lastLine = lines.get(lines.size() - 1);
      String lastLineText = lastLine.getText();
      // get font size
      font = font.deriveFont(font.getStyle(), matchedFontSize);
      // calc text size with added string
      String probe = lastLineText + " ...";
      Rectangle2D stringBounds = font.getStringBounds(probe, fontRenderContext);
      if (stringBounds.getWidth() > size.getWidth())
      {
        do
        {
          // reduce string
          lastLineText = lastLineText.substring(0, lastLineText.length() - 1);
          probe = lastLineText + " ...";
          stringBounds = font.getStringBounds(probe, fontRenderContext);
        } while (stringBounds.getWidth() > size.getWidth());
      }
      lastLine = new TextLine(probe, lastLine.getTextLayout());
      lines.set(lines.size() - 1, lastLine);
    }
    return new TextLines(lines.toArray(new TextLine[0]),
        completeTextOutputed, font.deriveFont(font.getStyle(), matchedFontSize));
  }
}

package seeme.controller.message;

import java.awt.Color;
import java.io.Serializable;

/**
 * The format of a text (font, colours, pitch) as it is carried by the messages; see
 * {@link Message#applyFormat(seeme.model.structure.TextContainer, TextFormatValue)}.
 */
public class TextFormatValue implements Serializable {

	/**
	 * Values of this class travel serialized in messages; this number must stay fixed for those
	 * values to stay readable.
	 */
	private static final long serialVersionUID = -2987715412908154353L;

	/**
	 * Unset fields stay at the Java defaults: a null name and colours, size 0 and style 0, which
	 * equals Font.PLAIN.
	 */
	private String fontName;
	private int fontSize;
	private int fontStyle;
	private Color textColor;
	private Color backgroundColor;
	private float pitch;

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * @return the style as in {@link java.awt.Font#getStyle()}
	 */
	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public Color getTextColor() {
		return textColor;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public float getPitch() {
		return pitch;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}
}

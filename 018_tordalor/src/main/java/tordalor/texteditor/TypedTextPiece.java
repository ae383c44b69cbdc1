/*
 * Text range with a type string attached, plus optional stored type details held as plain fields:
 * element name, vagueness, comment, modifier condition and uncertainty. mark and removeMark
 * restyle the covered characters in the underlying document; the getters and setters only read and
 * write fields.
 */
package tordalor.texteditor;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/** Typisierter Textabschnitt
 */
public class TypedTextPiece extends TextPiece {

	private static final long serialVersionUID = 0L;

	/**
	 * Type string such as ACTIVITY or COMMENT; NO_TYPE stands for an untyped piece.
	 */
	protected String textType = null;

	/** es wurde noch keine Typisierung durchgeführt */
	public final static String NO_TYPE = "NO_TYPE";

	/* ab hier gespeicherte Typ-Informationen, wenn vorhanden */

	protected String elementName = null;

	protected String elementVagueness = null;

	protected String comment = null;

	protected String modifierCondition;

	protected String modifierUncertainty;

	public TypedTextPiece(int startOffset, int endOffset, 
			SeemeTextDocument seemeTextDocument, String textType) 
				throws BadLocationException {
		super(startOffset, endOffset, seemeTextDocument);
		
		// Stored as given; null or NO_TYPE are accepted.
		this.textType = textType;
	}

	/**
	 * Bolds and colors the characters from start to end; replace is false, so other attributes are
	 * kept. The length is end minus start, so 5 to 12 restyles 7 characters.
	 */
	public void mark() {
		SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setBold(attr, true);
		StyleConstants.setForeground(attr, new Color(200, 50, 50));
		seemeTextDocument.getDocument().
				setCharacterAttributes(getStart(), getEnd() - getStart(), attr,
				false);
	}

	/**
	 * Resets bold and underline and sets the color to black rather than any color the text had
	 * before mark.
	 */
	public void removeMark() {
		SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setBold(attr, false);
		StyleConstants.setUnderline(attr, false);
		StyleConstants.setForeground(attr, Color.black);
		seemeTextDocument.getDocument().
				setCharacterAttributes(getStart(), getEnd() - getStart(), attr,	
						false);
	}

	public String getTextType() {
		return textType;
	}

	public void setTextType(String tt) {
		textType = tt;
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public String getElementVagueness() {
		return elementVagueness;
	}

	public void setElementVagueness(String elementVagueness) {
		this.elementVagueness = elementVagueness;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getModifierCondition() {
		return modifierCondition;
	}

	public void setModifierCondition(String modifierCondition) {
		this.modifierCondition = modifierCondition;
	}

	public String getModifierUncertainty() {
		return modifierUncertainty;
	}

	public void setModifierUncertainty(String modifierUncertainty) {
		this.modifierUncertainty = modifierUncertainty;
	}

}

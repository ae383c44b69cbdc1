package tordalor.texteditor;

import javax.swing.text.BadLocationException;

/**
 * Wrapper um die TypedTextPiece-Klasse, um eigene Repräsentation für den Baum
 * zu erhalten
 */
public class TypedTextUserObject {

	protected TypedTextPiece typedTextPiece;

	public TypedTextUserObject(TypedTextPiece t) {
		typedTextPiece = t;
	}

	@Override
	public String toString() {
		
		try {
			return "[" + typedTextPiece.getTextType() + "]: "
					+ typedTextPiece.getText();
		} catch (BadLocationException ble) {
			return "<" + ble.getClass() + ">";
		}
	}

	/**
	 * liefert das umhüllte TypedTextPiece
	 */
	public TypedTextPiece getTypedTextPiece() {
		return typedTextPiece;
	}
}

package tordalor.texteditor;

import java.util.Enumeration;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;

import org.apache.log4j.Logger;

/**
 * Paragraph entry in the {@link ElementTree}. In this object, the domain knowledge
 * of a paragraph (including snapshot) is cached.
 */
public class ParagraphUserObject
{
	/**
	 * Logs position failures; the object still works with a missing or start-of-paragraph offset.
	 */
	private static final Logger LOGGER = Logger.getLogger(ParagraphUserObject.class);
	/**
	 * Length in characters of the excerpt of the paragraph to be shown in this tree entry
	 */
	protected static final int EXCERPTLENGTH = 40;
	/**
	 * The position in the document around which the excerpt is taken
	 */
	protected Position excerptOffset;
	/**
	 * The element of the document, this object reflects
	 */
	protected Element paragraph;
	/**
	 * Name of the snapshot created during this paragraph
	 */
	protected String snapshotName;
	/**
	 * Whether the seeme element was found in this paragraph
	 */
	protected boolean elementInParagraphFound;
	/**
	 * reference to the data to be shown in this list
	 */
	protected SeemeTextDocument seemeTextDocument;

	/**
	 * Creates a new instance of ParagraphUserObject.
	 * @param e the paragraph element of the document
	 * @param d the reference to the data
	 */
	protected ParagraphUserObject(Element e, SeemeTextDocument d)
	{
		this.paragraph = e;
		this.seemeTextDocument = d;
	}
	
	/**
	 * Creates a new instance of ParagraphUserObject. 
	 * The excerpt starts at the first text piece of the seeme element inside the paragraph,
	 * or at the begin of the paragraph if there is none.
	 * @param e the element that gives information about the paragraph
	 * @param seemeElement the seeme element to look for in the paragraph
	 * @param snapshotName the string that reference the desired snapshot (might be null)
	 * @param d the reference to the data
	 */
	public ParagraphUserObject(Element e, seeme.model.structure.Element seemeElement, String snapshotName, SeemeTextDocument d)
	{
		this(e,d);
		this.excerptOffset = null;
		this.snapshotName = snapshotName;
		this.elementInParagraphFound = false;
		try
		{
			// Paragraph start as a fallback, in case the position for the element offset below
			// cannot be created.
			this.excerptOffset = d.getDocument().createPosition(e.getStartOffset());
		}
		catch(BadLocationException ble2)
		{
			LOGGER.error(ble2,ble2);
		}

		// first element in paragraph by default
		int offset = e.getStartOffset();
		// seek for the seme element
		Enumeration textPieces = d.getTextPiecesForSeemeElement(seemeElement);
		if(textPieces!=null)
		{
			while(textPieces.hasMoreElements())
			{
				TextPiece t = (TextPiece)textPieces.nextElement();
				// compare the textPiece and the desired element offset
				if(t.intersects(e.getStartOffset(),e.getEndOffset()))
				{
					offset = t.getStart();
					this.elementInParagraphFound = true;
					break;
				}
			}
		}

		// remember the position of the excerpt
		try
		{
			// A Position tracks its offset through later edits, so the excerpt stays aligned with
			// the text.
			this.excerptOffset = d.getDocument().createPosition(offset); 
		}
		catch(BadLocationException ble)
		{
			LOGGER.error(ble,ble);
		}
	}
	
	/**
	 * Creates a shortened descriptive text for a given paragraph, which also contains the
	 * name of the snapshot that is associated.
	 * @return up to 40 characters around the offset of an element (or the begin of the paragraph, if no elements are present)
	 */
	public String toString()
	{
		if(this.excerptOffset!=null)
		{
			// Window of up to 40 characters centered on the offset and clipped to the paragraph.
			// Example: offset 100 in a paragraph spanning 90 to 200 gives 90 to 120.
			int startPos = Math.max(paragraph.getStartOffset(),this.excerptOffset.getOffset()-EXCERPTLENGTH/2);
			int endPos   = Math.min(paragraph.getEndOffset(),this.excerptOffset.getOffset()+EXCERPTLENGTH/2);
			try
			{
				String s = "";
				if(this.snapshotName!=null)
					s += "(Snapshot:\"" + this.snapshotName + "\")";
				return s + "-> \"..." + seemeTextDocument.getDocument().getText(startPos,endPos - startPos) + "...\"";
			}
			catch(BadLocationException ble)
			{
				LOGGER.error(ble,ble);
				return "Absatz";
			}
		}
		else
		{
			return "Absatz";
		}
	}

	/**
	 * @return the paragraph
	 */
	public Element getParagraph()
	{
		return this.paragraph;
	}

	/**
	 * @return the offset
	 */
	public int getOffset()
	{
		// Zero when no position could be created; callers then jump to the start of the document.
		if(this.excerptOffset!=null)
			return this.excerptOffset.getOffset();
		else
			return 0;
	}
	
	/**
	 * Returns whether the desired SeemeElement was found in the paragraph.
	 * @return true if an element existed or false otherwise
	 */
	public boolean elementInParagraph()
	{
		return this.elementInParagraphFound;
	}
}

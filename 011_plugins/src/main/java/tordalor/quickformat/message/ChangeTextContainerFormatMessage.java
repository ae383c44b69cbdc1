package tordalor.quickformat.message;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import seeme.controller.message.Message;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

/**
 * Changes the format of several text containers at once. The changes are chosen by bits in
 * <code>changes</code>: 1 bold on, 2 bold off, 4 italic on, 8 italic off, 16 text colour, 32
 * alignment, 64 font size, 128 font size plus <code>size</code>, 256 font size minus
 * <code>size</code>. Bits may be combined; values for unchosen changes are ignored.
 */
public class ChangeTextContainerFormatMessage extends Message {

	private static final long serialVersionUID = 3318421570524761843L;

	private static final int BOLD_ON = 1;
	private static final int BOLD_OFF = 2;
	private static final int ITALIC_ON = 4;
	private static final int ITALIC_OFF = 8;
	private static final int COLOR = 16;
	private static final int ALIGNMENT = 32;
	private static final int SIZE = 64;
	private static final int SIZE_PLUS = 128;
	private static final int SIZE_MINUS = 256;

	/** A font never gets smaller than this by SIZE_MINUS. */
	private static final int MINIMAL_FONT_SIZE = 1;

	private final List<TextContainer> textContainers;
	private final int changes;
	private final int alignment;
	private final int size;
	private final Color color;

	/**
	 * @param textContainers the containers to format
	 * @param changes the changes to make, bits as described in the class comment
	 * @param alignment the alignment for 32 (java.awt.Label.LEFT, CENTER or RIGHT)
	 * @param size the font size for 64, the step for 128 and 256
	 * @param color the text colour for 16
	 */
	public ChangeTextContainerFormatMessage(Collection<TextContainer> textContainers, int changes, int alignment,
			int size, Color color) {
		// A copy, so later changes to the caller's collection do not alter what execute and replay
		// format.
		this.textContainers = new ArrayList<TextContainer>(textContainers);
		this.changes = changes;
		this.alignment = alignment;
		this.size = size;
		this.color = color;
		setDescription(getResourceGrabber().getText("Textformate"));
	}

	public boolean execute() {
		return format(textContainers);
	}

	/**
	 * Formats the containers of the same IDs in the model that the message is replayed on.
	 */
	public void replay() {
		List<TextContainer> replayed = new ArrayList<TextContainer>();
		for (TextContainer tc : textContainers) {
			// Looked up by ID in the model replayed on; IDs missing there or not naming a text
			// container are skipped.
			Element element = (Element) getModel().getIdentifiable(tc.getID());
			if (element instanceof TextContainer) {
				replayed.add((TextContainer) element);
			}
		}
		format(replayed);
	}

	private boolean format(Collection<TextContainer> containers) {
		for (TextContainer tc : containers) {
			// Font and colour set on a container only show while it is format independent; it
			// starts from the format it shows now.
			if ((changes & ~ALIGNMENT) != 0) {
				tc.setFormatIndependent(true);
			}
			// On and off bits are applied in this order, so 1 | 2 leaves bold off and 4 | 8 leaves
			// italic off.
			int style = tc.getFontStyle();
			if ((changes & BOLD_ON) != 0) {
				style |= Font.BOLD;
			}
			if ((changes & BOLD_OFF) != 0) {
				style &= ~Font.BOLD;
			}
			if ((changes & ITALIC_ON) != 0) {
				style |= Font.ITALIC;
			}
			if ((changes & ITALIC_OFF) != 0) {
				style &= ~Font.ITALIC;
			}
			// Set only when the style really changes.
			if (style != tc.getFontStyle()) {
				tc.setFontStyle(style);
			}
			// Chosen colour bit with a null colour leaves the colour as it is.
			if ((changes & COLOR) != 0 && color != null) {
				tc.setTextColor(color);
			}
			if ((changes & ALIGNMENT) != 0) {
				tc.setFontAlignment(alignment);
			}
			// Applied before the steps, so 64 | 128 with size 10 gives 10 and then 20.
			if ((changes & SIZE) != 0) {
				tc.setFontSize(size);
			}
			if ((changes & SIZE_PLUS) != 0) {
				tc.setFontSize(tc.getFontSize() + size);
			}
			if ((changes & SIZE_MINUS) != 0) {
				// Clamped: a size of 12 minus 30 becomes 1, not -18.
				tc.setFontSize(Math.max(MINIMAL_FONT_SIZE, tc.getFontSize() - size));
			}
			// A parent that grows with its text has to follow a bigger font.
			if (tc.isResizeParent() && tc.hasParent() && tc.getParent().isPlainElement()) {
				tc.autosizeNow();
			}
		}
		// True whenever there was a container, even when changes is 0; an empty list reports no
		// change.
		return !containers.isEmpty();
	}

}

package tordalor.virtualkeyboard;

/**
 * One line of the text shown in the virtual keyboard's frame. A line ends with a hard break (the
 * default), or, when it was wrapped at the width of the text box, runs on into the next line.
 */
public class Line {

	/** the text of the line */
	private String text;

	/** true if the line ends with a hard break, false if it is wrapped into the next line */
	private boolean noLineBreak = true;

	/** @param text the text of the line */
	public Line(String text) {
		// A new line ends with a hard break until setNoLineBreak(false) marks it as wrapped into
		// the next line.
		this.text = text;
	}

	/** @return the text of the line */
	public String getText() {
		return text;
	}

	/** @param text the new text of the line */
	public void setText(String text) {
		this.text = text;
	}

	/** @return true if the line ends with a hard break */
	public boolean getNoLineBreak() {
		return noLineBreak;
	}

	/** @param noLineBreak true if the line ends with a hard break */
	public void setNoLineBreak(boolean noLineBreak) {
		this.noLineBreak = noLineBreak;
	}
}

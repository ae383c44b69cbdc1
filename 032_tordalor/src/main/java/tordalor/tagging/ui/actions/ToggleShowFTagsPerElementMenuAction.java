package tordalor.tagging.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import plugins.Tagging;

import seeme.model.structure.Element;

/**
 * Shows or hides the tags of the element on the canvas.
 */
public class ToggleShowFTagsPerElementMenuAction implements ActionListener {

	private final Element itsElement;

	/**
	 * @param anElement
	 *            the element worked on
	 */
	public ToggleShowFTagsPerElementMenuAction(Element anElement) {
		itsElement = anElement;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only this element's tags change; the tags shown for other elements stay as they were.
		Tagging.getTagging().toggleShowFTags(itsElement);
	}
}

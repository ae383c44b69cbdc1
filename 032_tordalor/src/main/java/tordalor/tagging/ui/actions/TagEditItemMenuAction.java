package tordalor.tagging.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import plugins.Tagging;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

/**
 * Opens the input of the tags of the element, starting with its present tags, which the
 * input replaces.
 */
public class TagEditItemMenuAction implements ActionListener {

	private final Element itsElement;

	/**
	 * @param anElement
	 *            the element worked on
	 */
	public TagEditItemMenuAction(Element anElement) {
		itsElement = anElement;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The model goes along only when the element is the model's canvas connector, which
		// carries the model's own tags. For any other element it is null.
		Tagging.getTagging().openFTagDialog(SeeMeContextFactory.getContext().getSeeMeFrame(), itsElement, true,
				ElementTypes.isCanvasConnector(itsElement) ? itsElement.getModel() : null, true);
	}
}

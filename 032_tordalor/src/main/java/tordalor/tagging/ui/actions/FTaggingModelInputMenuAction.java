package tordalor.tagging.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import plugins.Tagging;

import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

/**
 * Opens the input of the tags of the model of the element from the popup menu.
 */
public class FTaggingModelInputMenuAction implements ActionListener {

	private final Element itsElement;

	/**
	 * @param anElement
	 *            the element worked on
	 */
	public FTaggingModelInputMenuAction(Element anElement) {
		itsElement = anElement;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// A model is always passed, so the dialog tags the element's model. The single flag and
		// the group box then take no part.
		Tagging.getTagging().openFTagDialog(SeeMeContextFactory.getContext().getSeeMeFrame(), itsElement, false,
				itsElement.getModel(), false);
	}
}

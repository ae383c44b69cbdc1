package tordalor.tagging.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import plugins.Tagging;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Opens the input of the tags of the element from the popup menu; an element selected
 * together with others is tagged with them, the empty canvas stands for the model.
 */
public class FTaggingInputMenuAction implements ActionListener {

	private final Element itsElement;

	/**
	 * @param anElement
	 *            the element worked on
	 */
	public FTaggingInputMenuAction(Element anElement) {
		itsElement = anElement;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Model model = itsElement.getModel();
		// single is false only when the element is part of a selection of two or more; then the
		// whole selection is tagged. An element outside the selection is tagged alone even when
		// others are selected.
		boolean single = !(model.getAllSelectedElements().contains(itsElement) && model.getAllSelectedElements().size() > 1);
		Tagging.getTagging().openFTagDialog(SeeMeContextFactory.getContext().getSeeMeFrame(), itsElement, single,
				ElementTypes.isCanvasConnector(itsElement) ? model : null, false);
	}
}

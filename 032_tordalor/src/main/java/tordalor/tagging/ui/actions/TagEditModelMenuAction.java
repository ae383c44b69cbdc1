package tordalor.tagging.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import plugins.Tagging;

import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Opens the input of the tags of the model, starting with its present tags, which the
 * input replaces.
 */
public class TagEditModelMenuAction implements ActionListener {

	private final Model itsModel;

	/**
	 * @param aModel
	 *            the model worked on
	 */
	public TagEditModelMenuAction(Model aModel) {
		itsModel = aModel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The model's own tags are kept on its canvas connector, so that element is edited, with
		// the model passed alongside it.
		Tagging.getTagging().openFTagDialog(SeeMeContextFactory.getContext().getSeeMeFrame(),
				itsModel.getCanvasConnector(), false, itsModel, true);
	}
}

package tordalor.tagging.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import plugins.Tagging;

import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.tagging.ui.TagList;

/**
 * Lists the tags of the model itself (not those of its elements).
 */
public class TagListModelMenuAction implements ActionListener {

	private final Model itsModel;

	/**
	 * @param aModel
	 *            the model worked on
	 */
	public TagListModelMenuAction(Model aModel) {
		itsModel = aModel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The model's own tags live on its canvas connector. Reading only that element leaves out
		// the tags of the other elements.
		new TagList(SeeMeContextFactory.getContext().getSeeMeFrame(),
				Tagging.getTagging().getTagsOfElement(itsModel.getCanvasConnector())).setVisible(true);
	}
}

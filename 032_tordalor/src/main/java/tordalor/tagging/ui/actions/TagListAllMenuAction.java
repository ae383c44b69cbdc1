package tordalor.tagging.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import plugins.Tagging;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.tagging.ui.TagList;

/**
 * Lists every tag used in the model, by the model and its elements, each once and
 * sorted.
 */
public class TagListAllMenuAction implements ActionListener {

	private final Model itsModel;

	/**
	 * @param aModel
	 *            the model worked on
	 */
	public TagListAllMenuAction(Model aModel) {
		itsModel = aModel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		new TagList(SeeMeContextFactory.getContext().getSeeMeFrame(), getAllTags(itsModel)).setVisible(true);
	}

	/**
	 * @param aModel
	 *            a model
	 * @return the tags of the model and its elements, each once, sorted
	 */
	public static List<String> getAllTags(Model aModel) {
		Tagging tagging = Tagging.getTagging();
		// A copy, so adding the connector's tags and dropping the placeholder never change the
		// lists Tagging returned.
		List<String> tags = new ArrayList<String>(tagging.getTagsOfModel(aModel));
		tags.addAll(tagging.getTagsOfElement(aModel.getCanvasConnector()));
		// the "none available" text only stands in for no tags at all
		String none = SeeMeResourceGrabber.getText(Tagging.class, "tag.none.available");
		// With a single entry the placeholder stays, so a model without tags still lists it.
		if (tags.size() > 1) {
			tags.removeAll(Collections.singleton(none));
		}
		return Tagging.sortTagsByAlphabet(Tagging.getTagWeights(tags));
	}
}

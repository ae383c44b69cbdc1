/*
 * A menu action that shows, in a new tag list window over the main frame, the tags the tagging
 * plug-in holds for one element.
 */
package tordalor.tagging.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import plugins.Tagging;

import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

import tordalor.tagging.ui.TagList;

/**
 * Lists the tags of the element.
 */
public class TagListMenuAction implements ActionListener {

	private final Element itsElement;

	/**
	 * @param anElement
	 *            the element worked on
	 */
	public TagListMenuAction(Element anElement) {
		itsElement = anElement;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The tags are fetched at each click rather than when the action is built, so the list
		// reflects later edits.
		new TagList(SeeMeContextFactory.getContext().getSeeMeFrame(), Tagging.getTagging().getTagsOfElement(itsElement))
				.setVisible(true);
	}
}

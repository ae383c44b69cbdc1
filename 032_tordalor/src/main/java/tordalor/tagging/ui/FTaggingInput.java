package tordalor.tagging.ui;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

import plugins.Tagging;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeDialog;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;

import tordalor.tagging.db.LocalTagSearch;
import tordalor.tagging.ui.input.AutoCompleteComboBox;
import tordalor.tagging.ui.input.AutoCompleteTextField;
import tordalor.tagging.ui.input.TaggingUtils;

/**
 * Dialog to enter the tags of an element, of the selected elements or of a model. The tags
 * are typed separated by spaces; each word is completed from the known tags (the fixed tags,
 * those of the model and those of the local tag search).
 */
public class FTaggingInput extends SeeMeDialog {

	private static final long serialVersionUID = 7014392651396404101L;

	private final Element itsElement;

	private final boolean itsSingle;

	private final Model itsModel;

	private final boolean itsOverwrite;

	AutoCompleteTextField tagField;

	AutoCompleteComboBox tagChooser;

	/**
	 * Tag the selected elements as a group (only when several are tagged).
	 */
	JCheckBox groupBox;

	/**
	 * Shows what is wrong with the input.
	 */
	JLabel errorLabel;

	/**
	 * @param parent
	 *            Parent frame.
	 * @param anElement
	 *            Element to tag; the canvas connector stands for its model.
	 * @param single
	 *            True if only this element should be tagged and false for all selected
	 * @param model
	 *            the model to tag; null to tag elements
	 * @param overwrite
	 *            true if the tags replace the present ones, which the input then starts with
	 */
	public FTaggingInput(Frame parent, Element anElement, boolean single, Model model, boolean overwrite) {
		// Modal, with OK and Cancel.
		super(parent, true, null, WITHOK | WITHCANCEL);
		itsElement = anElement;
		itsSingle = single;
		itsOverwrite = overwrite;
		// The canvas connector with no model given stands for its model, which changes the title,
		// hides the group box and tags the model on OK.
		if (model == null && anElement != null && ElementTypes.isCanvasConnector(anElement)) {
			model = anElement.getModel();
		}
		itsModel = model;
		setTitle(SeeMeResourceGrabber.getText(Tagging.class, itsModel != null ? "tag.input.title.model" : "tag.input.title"));
		initGUI();
		pack();
	}

	private void initGUI() {
		List<String> knownTags = getKnownTags();
		tagChooser = new AutoCompleteComboBox(knownTags);
		tagField = new AutoCompleteTextField(knownTags, tagChooser);
		tagField.setColumns(30);
		if (itsOverwrite) {
			// the present tags are shown as they are, not completed
			tagField.setDataList(Collections.<String> emptyList());
			tagField.setText(StringUtils.join(getPresentTags(), " "));
			// Completion is switched on again once the present tags are in.
			tagField.setDataList(knownTags);
		}
		tagChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!tagChooser.isAdjusting() && tagChooser.getSelectedItem() != null) {
					replaceLastWord((String) tagChooser.getSelectedItem());
				}
			}
		});
		groupBox = new JCheckBox(SeeMeResourceGrabber.getText(Tagging.class, "tag.input.group"));
		// Shown only when elements, not a model, are tagged and several of them are.
		groupBox.setVisible(itsModel == null && !itsSingle);
		// A blank label, not "", keeps the label's height, so showing an error does not resize the
		// dialog.
		errorLabel = new JLabel(" ");
		errorLabel.setForeground(Color.RED);

		JPanel panel = new JPanel(new MigLayout("", "[grow,fill]"));
		panel.add(new JLabel(SeeMeResourceGrabber.getText(Tagging.class, "tag.input.label")), "wrap");
		panel.add(tagField, "wrap");
		panel.add(tagChooser, "wrap");
		panel.add(groupBox, "wrap, hidemode 3");
		panel.add(errorLabel);
		setPanel(panel);
	}

	/**
	 * @return the tags offered for completion, sorted
	 */
	private List<String> getKnownTags() {
		// The TreeSet merges duplicates from all sources and keeps them sorted for completion.
		TreeSet<String> tags = new TreeSet<String>();
		Map<String, Icon> fixedTags = TaggingUtils.getFixedTags();
		if (fixedTags != null) {
			tags.addAll(fixedTags.keySet());
		}
		Model model = itsModel != null ? itsModel : (itsElement != null ? itsElement.getModel() : null);
		if (model != null) {
			tags.addAll(Tagging.getTagging().getTagsOfModel(model));
			// The tags the model itself carries are read from its canvas connector, just as
			// getPresentTags reads them.
			tags.addAll(Tagging.getTagging().getTagsOfElement(model.getCanvasConnector()));
		}
		tags.addAll(LocalTagSearch.getTags());
		// The placeholder text for "no tags" is never offered.
		tags.remove(SeeMeResourceGrabber.getText(Tagging.class, "tag.none.available"));
		return new ArrayList<String>(tags);
	}

	/**
	 * @return the tags of the model or element that are replaced
	 */
	private List<String> getPresentTags() {
		if (itsModel != null) {
			return Tagging.getTagging().getTagsOfElement(itsModel.getCanvasConnector());
		}
		if (itsElement != null) {
			return Tagging.getTagging().getTagsOfElement(itsElement);
		}
		return Collections.emptyList();
	}

	/**
	 * Puts the tag chosen from the list in place of the word typed last.
	 */
	private void replaceLastWord(String tag) {
		String text = tagField.getText();
		// Unlike the inspector, the text is not trimmed. "red gre" gives start 4 and becomes "red
		// green "; after a trailing space, the tag is simply appended.
		int start = text.lastIndexOf(' ') + 1;
		tagField.setDataList(Collections.<String> emptyList());
		tagField.setText(text.substring(0, start) + tag + " ");
		// The completions are read again from all sources.
		tagField.setDataList(getKnownTags());
	}

	/**
	 * Tags when the input holds at least one tag; otherwise the dialog stays open and says so.
	 */
	@Override
	protected void okActionPerformed(ActionEvent evt) {
		String tags = StringUtils.join(StringUtils.split(tagField.getText()), " ");
		if (tags.length() == 0) {
			errorLabel.setText(SeeMeResourceGrabber.getText(Tagging.class, "tag.input.empty"));
			// Returns before super.okActionPerformed, so the dialog stays open with the message.
			beep("no tags");
			return;
		}
		Tagging tagging = Tagging.getTagging();
		if (itsModel != null) {
			tagging.fTag(tags, itsModel, false, itsOverwrite);
		} else {
			if (itsSingle && itsElement != null) {
				// the element worked on becomes the selection that is tagged
				List<Element> selection = new ArrayList<Element>();
				selection.add(itsElement);
				// Deselecting first leaves itsElement as the only selected element.
				itsElement.getModel().deselectElements();
				itsElement.getModel().setSelectedElements(selection);
			}
			tagging.fTag(tags, !itsSingle, groupBox.isSelected(), itsOverwrite);
		}
		super.okActionPerformed(evt);
	}
}

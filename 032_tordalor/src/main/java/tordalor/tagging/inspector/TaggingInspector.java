package tordalor.tagging.inspector;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

import plugins.Tagging;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeModel;
import seeme.gui.inspector.AbstractInspector;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.tagging.ui.TagSearchDialog;
import tordalor.tagging.ui.input.AutoCompleteComboBox;
import tordalor.tagging.ui.input.AutoCompleteTextField;
import tordalor.tagging.ui.input.TaggingUtils;

/**
 * Inspector of the tagging plug-in: shows the tags of the selected elements (of the model if
 * none is selected), tags the selection with the tags typed in, and lists the tags of the
 * model, most used first; a click on one selects the elements carrying it.
 */
public class TaggingInspector extends AbstractInspector {

	private static final long serialVersionUID = -1733567432212233017L;

	/**
	 * The tags of the selection.
	 */
	JTextArea selectionTags;

	/**
	 * Input of the tags to add to the selection.
	 */
	AutoCompleteTextField tagField;

	/**
	 * List of completions for tagField; init hides it again after every refresh.
	 */
	AutoCompleteComboBox tagChooser;

	JButton tagButton;

	/**
	 * One button per tag of the model.
	 */
	JPanel modelTags;

	JButton searchButton;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initInspector() {
		title = SeeMeResourceGrabber.getText(Tagging.class, "inspector.title");
		inspectorBody.setLayout(new MigLayout("insets 2", "[grow,fill]"));

		selectionTags = new JTextArea(2, 20);
		selectionTags.setEditable(false);
		selectionTags.setLineWrap(true);
		selectionTags.setWrapStyleWord(true);

		tagChooser = new AutoCompleteComboBox(Collections.<String> emptyList());
		tagField = new AutoCompleteTextField(new ArrayList<String>(), tagChooser);
		tagChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ignored while the chooser reports adjusting and while nothing is chosen, so only
				// a finished choice edits the field.
				if (!tagChooser.isAdjusting() && tagChooser.getSelectedItem() != null) {
					String text = tagField.getText();
					// The choice replaces the word after the last space of the trimmed text. For
					// example, "red gre" gives start 4 and becomes "red green ". With no space,
					// start is 0 and the whole text is replaced.
					int start = text.trim().lastIndexOf(' ') + 1;
					List<String> known = tagField.getDataList();
					// The completions are emptied while the text is set, so the field does not
					// complete the inserted text again. They are put back right after.
					tagField.setDataList(Collections.<String> emptyList());
					tagField.setText(text.substring(0, start) + tagChooser.getSelectedItem() + " ");
					tagField.setDataList(known);
				}
			}
		});
		// the button and the Enter key in the field tag alike
		ActionListener tagAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tagSelection();
			}
		};
		tagButton = new JButton(SeeMeResourceGrabber.getText(Tagging.class, "inspector.tag"));
		tagButton.addActionListener(tagAction);
		tagField.addActionListener(tagAction);

		modelTags = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		modelTags.setOpaque(false);

		searchButton = new JButton(SeeMeResourceGrabber.getText(Tagging.class, "inspector.search"));
		searchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new TagSearchDialog(SeeMeContextFactory.getContext().getSeeMeFrame()).setVisible(true);
			}
		});

		inspectorBody.add(new JLabel(SeeMeResourceGrabber.getText(Tagging.class, "inspector.selection")), "wrap");
		inspectorBody.add(selectionTags, "wrap");
		inspectorBody.add(tagField, "split 2");
		inspectorBody.add(tagButton, "growx 0, wrap");
		// hidemode 3 lets the hidden chooser take no space in the layout.
		inspectorBody.add(tagChooser, "wrap, hidemode 3");
		inspectorBody.add(new JLabel(SeeMeResourceGrabber.getText(Tagging.class, "inspector.model")), "wrap");
		inspectorBody.add(modelTags, "wrap");
		inspectorBody.add(searchButton, "growx 0");
	}

	/**
	 * Shows the tags of the current model and its selection.
	 */
	public void init() {
		Tagging tagging = Tagging.getTagging();
		SeeMeModel current = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel();
		Model model = current != null ? current.getModel() : null;
		String none = SeeMeResourceGrabber.getText(Tagging.class, "tag.none.available");

		// The tag buttons are rebuilt from scratch on every call, also when there is no model.
		modelTags.removeAll();
		if (model == null) {
			selectionTags.setText("");
			tagField.setDataList(new ArrayList<String>());
		} else {
			// The TreeSet sorts the tags and drops duplicates, so "b a b" is shown as "a b".
			selectionTags.setText(StringUtils.join(new TreeSet<String>(tagging.getTagsOfSelection()), " "));

			List<String> tags = new ArrayList<String>(tagging.getTagsOfModel(model));
			// Every occurrence of the placeholder text for "no tags" is dropped, so it is neither
			// weighed nor shown as a tag.
			tags.removeAll(Collections.singleton(none));
			Map<String, Integer> weights = Tagging.getTagWeights(tags);
			for (final String tag : Tagging.sortTagsByNumber(weights)) {
				// Label of the tag with its weight, e.g. "urgent (3)".
				JButton tagLink = new JButton(tag + " (" + weights.get(tag) + ")");
				tagLink.setForeground(new Color(0, 128, 0));
				tagLink.setBorderPainted(false);
				tagLink.setContentAreaFilled(false);
				tagLink.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Tagging.getTagging().highlightTaggedElements(tag);
					}
				});
				modelTags.add(tagLink);
			}

			// the fixed tags and those of the model are offered for completion
			TreeSet<String> known = new TreeSet<String>(weights.keySet());
			Map<String, Icon> fixedTags = TaggingUtils.getFixedTags();
			// Without fixed tags, only the tags of the model are offered.
			if (fixedTags != null) {
				known.addAll(fixedTags.keySet());
			}
			tagField.setDataList(new ArrayList<String>(known));
			tagChooser.setModel(new DefaultComboBoxModel(known.toArray()));
		}
		tagChooser.setVisible(false);
		// Components were removed and added outside the layout pass, so the panels have to be laid
		// out and painted again.
		modelTags.revalidate();
		inspectorBody.revalidate();
		inspectorBody.repaint();
	}

	/**
	 * Tags the selected elements, or the model if none is selected, with the tags typed in.
	 */
	void tagSelection() {
		// Split on whitespace and joined with single spaces, so "  a   b " becomes "a b". Blank
		// input gives "" and tags nothing.
		String tags = StringUtils.join(StringUtils.split(tagField.getText()), " ");
		if (tags.length() == 0 || SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel() == null) {
			return;
		}
		// with no values to complete to, the field takes the removal as it is
		List<String> known = tagField.getDataList();
		tagField.setDataList(Collections.<String> emptyList());
		try {
			tagField.getDocument().remove(0, tagField.getDocument().getLength());
		} catch (BadLocationException e) {
			// Removing 0 to the length of the document is not expected to fail; if it does anyway,
			// it is rethrown unchecked.
			throw new IllegalStateException(e);
		} finally {
			// The completions come back even if the removal fails.
			tagField.setDataList(known);
		}
		Tagging.getTagging().fTag(tags, true, false, false);
		// Shows the new tags right away.
		init();
	}
}

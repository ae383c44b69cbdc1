/*
 * Selects model elements live, from a set of kind check boxes and a search text. Each box click
 * and each edit of the text field calls select(), which rebuilds the whole selection from all
 * elements of the model and repaints the canvas. The selection present at construction is copied
 * first, so the public restore() can put it back after the user has changed it; nothing inside
 * this class calls restore().
 */
package seeme.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import seeme.canvas.Canvas;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.attributeable.Specifing;

/**
 * Dialog that selects the elements of a model by their kind and by a text their name or one of
 * their attributes contains. The selection follows each change at once; when the dialog is not
 * confirmed, {@link #restore()} gives back the selection it started with.
 */
public class SelectionDialog extends SeeMeDialog {

	private static final long serialVersionUID = -2755906592398209741L;

	private final Model itsModel;

	private final Canvas itsView;

	/**
	 * Copy of the selection taken in the constructor; restore() applies it again.
	 */
	private final List<Element> itsSelectionBefore;

	private final JCheckBox jcb_role = new JCheckBox(SeeMeResourceGrabber.getText("SelectionDialog.Roles"));

	private final JCheckBox jcb_activity = new JCheckBox(SeeMeResourceGrabber.getText("SelectionDialog.Activities"));

	private final JCheckBox jcb_entity = new JCheckBox(SeeMeResourceGrabber.getText("SelectionDialog.Entities"));

	private final JCheckBox jcb_relation = new JCheckBox(SeeMeResourceGrabber.getText("SelectionDialog.Relations"));

	private final JCheckBox jcb_connector = new JCheckBox(SeeMeResourceGrabber.getText("SelectionDialog.Connectors"));

	private final JCheckBox jcb_modifier = new JCheckBox(SeeMeResourceGrabber.getText("SelectionDialog.Modifiers"));

	private final JCheckBox jcb_comment = new JCheckBox(SeeMeResourceGrabber.getText("SelectionDialog.Comments"));

	private final JTextField jt_text = new JTextField(20);

	public SelectionDialog(SeeMeFrame aFrame, Model aModel, Canvas aView) {
		super(aFrame, true, null, WITHOK | WITHCANCEL);
		itsModel = aModel;
		itsView = aView;
		// Copied into a new list, so later changes to the list the model returned do not alter the
		// saved selection.
		itsSelectionBefore = new ArrayList<Element>(aModel.getAllSelectedElements());
		setTitle(SeeMeResourceGrabber.getText("SelectionDialog.Title"));

		// One listener shared by all seven boxes, so any click reselects with the current state of
		// every box.
		ActionListener update = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				select();
			}
		};
		// Zero rows means as many rows as needed, with two boxes in each row.
		JPanel kinds = new JPanel(new GridLayout(0, 2));
		for (JCheckBox cb : new JCheckBox[] {jcb_role, jcb_activity, jcb_entity, jcb_relation, jcb_connector,
				jcb_modifier, jcb_comment}) {
			cb.addActionListener(update);
			kinds.add(cb);
		}
		// All three document events reselect, so the selection follows each typed or deleted
		// character, not only a confirmed entry.
		jt_text.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				select();
			}

			public void removeUpdate(DocumentEvent e) {
				select();
			}

			public void changedUpdate(DocumentEvent e) {
				select();
			}
		});
		JPanel text = new JPanel(new BorderLayout(5, 0));
		text.add(new JLabel(SeeMeResourceGrabber.getText("SelectionDialog.Text")), BorderLayout.WEST);
		text.add(jt_text, BorderLayout.CENTER);

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(kinds, BorderLayout.CENTER);
		panel.add(text, BorderLayout.SOUTH);
		setPanel(panel);
		pack();
		setLocationRelativeTo(aFrame);
	}

	/**
	 * Selects the elements of the checked kinds whose name or attributes contain the text (any case);
	 * with no kind checked, every kind counts, and an empty text matches every element.
	 */
	private void select() {
		// True when no box is checked, in which case every kind qualifies and isOfCheckedKind is
		// not consulted.
		boolean anyKind = !(jcb_role.isSelected() || jcb_activity.isSelected() || jcb_entity.isSelected()
				|| jcb_relation.isSelected() || jcb_connector.isSelected() || jcb_modifier.isSelected()
				|| jcb_comment.isSelected());
		// Trimmed and lowercased once here; containsText lowercases each specification text, so
		// the comparison ignores case on both sides.
		String text = jt_text.getText().trim().toLowerCase();
		List<Element> selection = new ArrayList<Element>();
		// With no box checked and an empty text, the loop is skipped and the selection becomes
		// empty. Example: Roles checked and text " Ab " gives "ab", and a role with a
		// specification text "LAB" is selected because "lab" contains "ab".
		if (!anyKind || text.length() > 0) {
			for (Element element : itsModel.getAllElements()) {
				if ((anyKind || isOfCheckedKind(element)) && containsText(element, text)) {
					selection.add(element);
				}
			}
		}
		// The old selection is cleared before the matches are set, and the repaint shows the
		// result while the dialog is still open.
		itsModel.deselectElements();
		itsModel.setSelectedElements(selection);
		itsView.repaint();
	}

	private boolean isOfCheckedKind(Element element) {
		return (jcb_role.isSelected() && ElementTypes.isRole(element))
				|| (jcb_activity.isSelected() && ElementTypes.isActivity(element))
				|| (jcb_entity.isSelected() && ElementTypes.isEntity(element))
				|| (jcb_relation.isSelected() && ElementTypes.isRelation(element))
				|| (jcb_connector.isSelected() && ElementTypes.isConnector(element))
				|| (jcb_modifier.isSelected() && ElementTypes.isModifier(element))
				|| (jcb_comment.isSelected() && ElementTypes.isComment(element));
	}

	/**
	 * An empty text matches at once; otherwise the first specification whose text contains it is
	 * enough, and specifications with a null text are skipped.
	 */
	private static boolean containsText(Element element, String text) {
		if (text.length() == 0) {
			return true;
		}
		for (Specifing spec : element.getAllSpecifications()) {
			if (spec.getText() != null && spec.getText().toLowerCase().contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gives back the selection the model had when the dialog was opened.
	 */
	public void restore() {
		// Same order as in select(): clear, set the saved elements, repaint.
		itsModel.deselectElements();
		itsModel.setSelectedElements(itsSelectionBefore);
		itsView.repaint();
	}
}

package seeme.canvas.editor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.BECardinalityCreateMessage;
import seeme.gui.SeeMeDialog;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * This modal dialog edits the cardinality text of one element: of a basic element or of one end
 * (anchor point) of a relation. A blank field removes the text, a changed field sets it.
 */
public class SimpleCardinalityDialog extends SeeMeDialog {
	private static final long serialVersionUID = 2718135059201720412L;

	private static final Logger LOGGER = Logger.getLogger(SimpleCardinalityDialog.class);

	private Element element;

	private JTextField cardinalityField;

	/**
	 * @param parent the parent display window
	 */
	public SimpleCardinalityDialog(final JFrame parent) {
		super(parent, true, ICON_INFO, 7);
		setTitle(SeeMeResourceGrabber.getText("Cardinalities"));
		JPanel panel = new JPanel(new BorderLayout());
		cardinalityField = new JTextField(20);
		cardinalityField.setBorder(generateBorder(SeeMeResourceGrabber.getText("Cardinality") + ":"));
		panel.add(cardinalityField, BorderLayout.CENTER);
		setPanel(panel);
		setResizable(false);
		pack();
		LOGGER.debug("created.");
	}

	/**
	 * Shows the dialog for the element.
	 * 
	 * @param aElement a basic element or an anchor point of a relation
	 * @param evt the click that opened the dialog
	 */
	public void display(Element aElement, IDocMouseEvent evt) {
		// Kept for okActionPerformed, which requires display to have been called first.
		this.element = aElement;
		TextContainer container = element.getCardinalityContainer();
		// A missing container leaves the field empty.
		cardinalityField.setText(container != null ? container.getText() : null);
		// Everything is selected, so typing replaces the old value.
		cardinalityField.selectAll();
		// Packed again, so the dialog fits the new text.
		pack();
		// The dialog is modal, so this returns only after it closes.
		setVisible(true);
	}

	/**
	 * Removes, sets or keeps the cardinality, with one undo step for a change.
	 */
	@Override
	protected void okActionPerformed(ActionEvent e) {
		Model model = element.getModel();
		TextContainer container = element.getCardinalityContainer();
		String text = cardinalityField.getText();
		IMessage message = null;
		// Whitespace alone removes the cardinality; if there is none, nothing is sent.
		if (StringUtils.isBlank(text)) {
			if (container != null) {
				Vector<Element> v = new Vector<Element>();
				v.add(container);
				message = model.getMessageFactory().createDeleteElementsMessage(v);
			}
		} else if (container == null || !container.getText().equals(text)) {
			if (element instanceof AnchorPoint) {
				AnchorPoint ap = (AnchorPoint) element;
				Relation rel = ap.getRelation();
				// the same choice of the start anchor as in the cardinality messages
				AnchorPoint start = rel.getAnchorPoint1().isHead() && !rel.getAnchorPoint2().isHead()
					? rel.getAnchorPoint2() : rel.getAnchorPoint1();
				if (ap == start) {
					message = model.getMessageFactory().createRelStartCardinalityCreateMessage(rel, text);
				} else {
					message = model.getMessageFactory().createRelEndCardinalityCreateMessage(rel, text);
				}
			} else {
				message = new BECardinalityCreateMessage(element, text);
			}
		}
		if (message != null) {
			model.getMessageController().process(message);
			// At most one undo step per OK, and only after a message was processed.
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
		}
		// Runs in every case, also when nothing changed.
		super.okActionPerformed(e);
	}
}

/*
 * Edits the cardinality texts at the two ends of a relation in a dialog with two side-by-side text
 * areas. display picks which anchor point feeds each area, fills the areas and shows the dialog.
 * okActionPerformed repeats the same pick and turns each area's text into a delete or create
 * message for the model's message controller, with one undo step per change. The relation and
 * event that display stores are what okActionPerformed later works on, so display must be called
 * first.
 */
package seeme.canvas.editor;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeDialog;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

public class CardinalityDialog extends SeeMeDialog {
	private static final long serialVersionUID = -2645696597459620559L;

	/** The class logger. */
	private static final Logger LOGGER = Logger.getLogger(CardinalityDialog.class);

	/**
	 * Set by display and read by okActionPerformed: the relation supplies the anchor points and
	 * the message factory, and the event supplies the model whose message controller and undo
	 * history receive the changes.
	 */
	private Relation relation;
	private IDocMouseEvent event;
	
	/**
	 * The head area edits the start cardinality and the tail area the end cardinality.
	 */
	private JTextArea headTextArea;
	private JTextArea tailTextArea;
	
	/**
	 * Constructs my lovely dialog for the cardinalities.
	 * @param parent the parent display window
	 */
	public CardinalityDialog(final JFrame parent) {
		super(parent, true, ICON_INFO, 7);
		setTitle(SeeMeResourceGrabber.getText("Cardinalities"));
		initComponents();
		setResizable(false);
		LOGGER.debug("created.");
	}

	/**
	 * Initializes all components.
	 */
	private void initComponents() {
		JPanel jPanel1 = new JPanel();
		// One row with two columns and 5-pixel gaps, so head and tail sit side by side.
		jPanel1.setLayout(new GridLayout(1, 2, 5, 5));
	
		headTextArea = new JTextArea(3, 20);
		headTextArea.setWrapStyleWord(true);
		headTextArea.setLineWrap(true);
		
		JScrollPane headScrollPane = new JScrollPane(headTextArea);
		headScrollPane.setBorder(generateBorder(SeeMeResourceGrabber.getText("Head") + ":"));
		jPanel1.add(headScrollPane);
		
		tailTextArea = new JTextArea(3, 20);
		tailTextArea.setWrapStyleWord(true);
		tailTextArea.setLineWrap(true);
		
		JScrollPane tailScrollPane = new JScrollPane(tailTextArea);
		tailScrollPane.setBorder(generateBorder(SeeMeResourceGrabber.getText("Tail") + ":"));
		jPanel1.add(tailScrollPane);
		
		super.setPanel(jPanel1);
	}
	
	public void display(Relation rel, IDocMouseEvent evt) {
		this.event = evt;
		this.relation = rel;
		// The head area shows anchor point 2 only when point 1 is a head and point 2 is not. In
		// every other case, including both or neither being a head, it shows point 1. The tail
		// block below makes the opposite choice, so the two areas always read different anchor
		// points.
		boolean vorn  = rel.getAnchorPoint1().isHead();
		boolean hinten = rel.getAnchorPoint2().isHead();
		AnchorPoint a1 = null;
		if (vorn && !hinten) {
			a1 = rel.getAnchorPoint2();
		} else {
			a1 = rel.getAnchorPoint1();
		}
		TextContainer start = a1.getCardinalityContainer();
		if (start != null) {
			headTextArea.setText(start.getText());
		} else {
			headTextArea.setText(null);
		}
		
		vorn = rel.getAnchorPoint1().isHead();
		hinten = rel.getAnchorPoint2().isHead();
		AnchorPoint a2 = null;
		if (vorn && !hinten) {
			a2 = rel.getAnchorPoint1();
		} else {
			a2 = rel.getAnchorPoint2();
		}
		TextContainer end = a2.getCardinalityContainer();
		if (end != null) {
			tailTextArea.setText(end.getText());
		} else {
			tailTextArea.setText(null);
		}
		
		this.setVisible(true);
	}
	
	/** 
	 * {@inheritDoc}
	 * @see seeme.gui.SeeMeDialog#okActionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	protected void okActionPerformed(ActionEvent e) {
		boolean vorn  = relation.getAnchorPoint1().isHead();
		boolean hinten = relation.getAnchorPoint2().isHead();
		AnchorPoint ap = null;
		if (vorn && !hinten) {
			ap = relation.getAnchorPoint2();
		} else {
			ap = relation.getAnchorPoint1();
		}
		TextContainer start  = ap.getCardinalityContainer();
		// isBlank treats whitespace-only text like empty text, so entering only spaces for an
		// existing cardinality deletes it instead of storing the spaces.
		if (StringUtils.isBlank(headTextArea.getText())) {
			// text deleted -> removing?
			if (start != null) {
				// there was one, so remove
				Vector<Element> v = new Vector<Element>();
				v.add(start);
				IMessage message = relation.getModel().getMessageFactory().createDeleteElementsMessage(v);
				event.getModel().getMessageController().process(message);
				SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(event.getModel());
			}
		} else {
			// validate the new
			if ((!(start != null && !start.getText().equals(headTextArea.getText()))) && start != null) {
				// text is unchanged
			} else {
				// and now go with a fantastic message
				IMessage message = relation.getModel().getMessageFactory().createRelStartCardinalityCreateMessage(relation, headTextArea.getText());
				event.getModel().getMessageController().process(message);
				// Each change gets its own undo step, so editing both head and tail produces two
				// steps.
				SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(event.getModel());
			}
		}
		
		// Same anchor choice as the tail area in display, the counterpart of the head anchor
		// chosen above.
		vorn = relation.getAnchorPoint1().isHead();
		hinten = relation.getAnchorPoint2().isHead();
		if (vorn && !hinten) {
			ap = relation.getAnchorPoint1();
		} else {
			ap = relation.getAnchorPoint2();
		}
		TextContainer end  = ap.getCardinalityContainer();
		if (StringUtils.isBlank(tailTextArea.getText())) {
			// text deleted -> removing?
			if (end != null) {
				// there was one, so remove
				Vector<Element> v = new Vector<Element>();
				v.add(end);
				IMessage message = relation.getModel().getMessageFactory().createDeleteElementsMessage(v);
				event.getModel().getMessageController().process(message);
				SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(event.getModel());
			}
		} else {
			// validate the new
			if ((!(end != null && !end.getText().equals(tailTextArea.getText()))) && end != null) {
				// text is unchanged
			} else {
				// and now go with a fantastic message
				IMessage message = relation.getModel().getMessageFactory().createRelEndCardinalityCreateMessage(relation, tailTextArea.getText());
				event.getModel().getMessageController().process(message);
				SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(event.getModel());
			}
		}
		super.okActionPerformed(e);
	}
	
	/** 
	 * {@inheritDoc}
	 * @see seeme.gui.SeeMeDialog#cancelActionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	protected void cancelActionPerformed(ActionEvent e) {
		// Clearing the areas drops the unsaved edits; display refills both areas from the relation
		// on its next call.
		headTextArea.setText("");
		tailTextArea.setText("");
		super.cancelActionPerformed(e);
	}
}

/*
 * A modal dialog for entering tags to highlight, with a label, a text field, and OK and Cancel
 * buttons. init builds the components through the getter methods, which also store each one in its
 * field. OK passes the field's text to the Tagging instance and then closes the dialog, while
 * Cancel only closes it.
 */
package tordalor.tagging.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import plugins.Tagging;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeDialog;

/**
 * Diese Klasse stellt den Dialog dar, wenn nach Tags gesucht werden soll
 */
public class TagSearchDialog extends SeeMeDialog {
	private static final long serialVersionUID = 1L;
	JButton okButton = null;
	JButton cancelButton = null;
	JTextField tagField = null;
	JLabel tagLabel = null;

	public TagSearchDialog(Frame parent) {
		super(parent, true, SeeMeDialog.ICON_INFO, 0);
		init();
	}

	
	/**
	 * Each call creates a new button; the listener reads tagField when clicked, which init has set
	 * by then.
	 */
	private JButton getOkButton() {
		okButton = new JButton(SeeMeResourceGrabber.getText("OK"));
		okButton.addActionListener(new ActionListener()  {
			public void actionPerformed (ActionEvent e) {
				// The whole text is passed unchanged, and the dialog closes afterwards by the same
				// path as Cancel.
				String tags = tagField.getText();
				Tagging.getTagging().highlightTaggedElements(tags);
				cancelActionPerformed(e);
			}
		});
		return okButton;
	}
	
	private JButton getCancelButton() {
		cancelButton = new JButton(SeeMeResourceGrabber.getText("cancel"));
		cancelButton.addActionListener(new ActionListener()  {
			public void actionPerformed (ActionEvent e) {
				cancelActionPerformed(e);
			}
		});
		return cancelButton;
	}
	
	private JTextField getTagField() {
		tagField = new JTextField();
		tagField.setPreferredSize(new Dimension (300, 16));
		return tagField;
	}
	
	private JLabel getTagLabel() {
		tagLabel = new JLabel (SeeMeResourceGrabber.getText(Tagging.class, "tag.highlight.input"));
		tagLabel.setPreferredSize(new Dimension (300, 16));
		return tagLabel;
	}
	
	private void init() {
		// wrap ends a row, so the label and the field each get a row, and OK, an empty spacer
		// panel and Cancel share the last.
		setLayout(new MigLayout());
		add(getTagLabel(), "wrap");
		add(getTagField(), "wrap");
		add(getOkButton());
		add(new JPanel());
		add(getCancelButton());
	}
}

package tordalor.brainstorming.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang.StringUtils;

import seeme.gui.SeeMeDialog;

/**
 * Modal dialog to enter or edit the text of a topic or prompt. Blank text is not accepted: OK then
 * only beeps.
 */
public class BrainstormingPromptDialog extends SeeMeDialog {

	private static final long serialVersionUID = -1946380839640402573L;

	private final JTextArea textArea = new JTextArea(3, 30);

	/**
	 * Text the dialog was opened with, to tell whether the user changed it.
	 */
	private String originalText;

	/**
	 * @param parent
	 *            frame the dialog is centred on
	 * @param deco
	 *            buttons as in {@link SeeMeDialog}, e.g. 3 for OK and Cancel
	 * @param text
	 *            text to start with
	 */
	public BrainstormingPromptDialog(Frame parent, int deco, String text) {
		super(parent, true, null, deco);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
		setPanel(panel);
		setSize(getWidth(), 180);
		setPrompt(text);
	}

	/**
	 * Shows the text and takes it as the unchanged state.
	 */
	public void setPrompt(String text) {
		// Null becomes empty text, so originalText is never null and isChanged can trim it.
		originalText = StringUtils.defaultString(text);
		textArea.setText(originalText);
	}

	/**
	 * @return the entered text, trimmed
	 */
	public String getText() {
		return StringUtils.trimToEmpty(textArea.getText());
	}

	/**
	 * @return true if the entered text differs from the text the dialog was opened with
	 */
	public boolean isChanged() {
		// Both sides are trimmed, so added or removed whitespace at either end does not count as a
		// change.
		return !getText().equals(originalText.trim());
	}

	@Override
	protected void okActionPerformed(ActionEvent evt) {
		// Whitespace-only text counts as empty. Returning here skips SeeMeDialog's OK handling.
		if (StringUtils.isBlank(textArea.getText())) {
			beep("empty text");
			return;
		}
		super.okActionPerformed(evt);
	}
}

/*
 * Shows a list of messages, one per line, in a read-only scrolling text area with an OK button
 * that disposes the window. The constructor is private, so showInfoFrame is the only way to open
 * one. The dialog is modeless, so showInfoFrame returns as soon as the window is visible.
 */
package seeme.swing;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A window that shows a list of messages, one per line.
 */
public class MessageListDialog extends JDialog {

	private static final long serialVersionUID = 4481590146372655807L;

	private MessageListDialog(Frame aOwner, List<String> aMessages) {
		super(aOwner, "Info", false);
		JTextArea area = new JTextArea(20, 60);
		area.setEditable(false);
		StringBuilder text = new StringBuilder();
		for (String message : aMessages) {
			text.append(message).append('\n');
		}
		area.setText(text.toString());
		// Moves the caret back to the start after setText, so the view opens at the first message
		// and not at the last one.
		area.setCaretPosition(0);
		getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);

		JButton close = new JButton("OK");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// pack comes before setLocationRelativeTo so that the centring uses the final size of the
		// window.
		pack();
		setLocationRelativeTo(aOwner);
	}

	/**
	 * Shows the messages in a window over the frame.
	 */
	public static void showInfoFrame(List<String> aMessages, Frame aOwner) {
		new MessageListDialog(aOwner, aMessages).setVisible(true);
	}
}

/*
 * Opens a window with one wide text area, titled and bordered with localized texts. Callers fill
 * the area through printOut and empty it through clear, and the window appears as soon as it is
 * constructed.
 */
package tordalor.controller.messagerecording;

import java.awt.BorderLayout;
import java.awt.TextArea;

import javax.swing.JFrame;
import javax.swing.JPanel;

import plugins.MessageRecordingGui;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeDialog;

class ReviewCommentsFrame extends JFrame {

	/**
	 * Default serial version uid.
	 */
	private static final long serialVersionUID = 2081034767037331503L;

	private JPanel textPanel;
	private TextArea messageArea;

	ReviewCommentsFrame() {
		super(SeeMeResourceGrabber.getText(MessageRecordingGui.class, "ReviewCommentsTitle")
				+ ":");
		JPanel mainPanel = new JPanel(new BorderLayout());

		// TextArea
		textPanel = new JPanel();
		textPanel.setLayout(new BorderLayout());
		messageArea = new TextArea(10, 100);
		textPanel.add(messageArea, BorderLayout.CENTER);
		textPanel.setBorder(SeeMeDialog.generateBorder(SeeMeResourceGrabber.getText(
				MessageRecordingGui.class, "ReviewCommentsSubTitle")
				+ ":"));
		mainPanel.add(textPanel, BorderLayout.CENTER);

		// create the GUI
		this.setIconImage(SeeMeResourceGrabber.getAnyIcon("IconImage16.gif").getImage());
		this.getContentPane().add(mainPanel);
		this.pack();
		// The frame is packed and shown inside the constructor, so creating it is enough to
		// display it.
		this.setVisible(true);
	}

	void printOut(String text) {
		// Each call adds the text followed by a newline, so successive calls stack one entry per
		// line until clear empties the area.
		messageArea.append(text + "\n");
	}

	void clear() {
		messageArea.setText("");
	}

}

package seeme.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import seeme.commons.ui.SeeMeResourceGrabber;

/**
 * Modal message dialog: an icon, a headline and a (scrollable) message above a row of buttons.
 * Subclasses can put their own content around the message panel ({@link #getPanel()}) with
 * {@link #setPanel(JComponent)}. After the dialog is closed, {@link #getButton()} tells which
 * button was pressed.
 */
public class SeeMeDialogNew extends JDialog {

	private static final long serialVersionUID = -6620549738713315613L;

	/** buttons: OK only */
	public static final short BUTTONS_OK = 1;

	/** buttons: OK and cancel */
	public static final short BUTTONS_OK_CANCEL = 2;

	/** {@link #getButton()}: the dialog was closed without a button */
	public static final int NONE = 0;

	/** {@link #getButton()}: OK */
	public static final int OK = 1;

	/** {@link #getButton()}: cancel */
	public static final int CANCEL = 2;

	private final JPanel messagePanel = new JPanel(new BorderLayout(10, 5));

	private final JTextArea messageArea = new JTextArea();

	private JComponent content;

	private int button = NONE;

	/**
	 * @param aFrame the owner, may be null
	 * @param aIcon the icon beside the message, may be null
	 * @param aButtons {@link #BUTTONS_OK} or {@link #BUTTONS_OK_CANCEL}
	 * @param aHeadline the headline (the dialog's title too)
	 * @param aMessage the message
	 */
	public SeeMeDialogNew(Frame aFrame, Icon aIcon, short aButtons, String aHeadline, String aMessage) {
		// Modal: setVisible(true) returns only after the dialog is hidden, and then getButton()
		// holds the answer.
		super(aFrame, aHeadline, true);
		init(aIcon, aButtons, aHeadline, aMessage);
		setLocationRelativeTo(aFrame);
	}

	public SeeMeDialogNew(Dialog aDialog, Icon aIcon, short aButtons, String aHeadline, String aMessage) {
		super(aDialog, aHeadline, true);
		init(aIcon, aButtons, aHeadline, aMessage);
		setLocationRelativeTo(aDialog);
	}

	private void init(Icon aIcon, short aButtons, String aHeadline, String aMessage) {
		getContentPane().setLayout(new BorderLayout());

		JLabel headline = new JLabel(aHeadline);
		headline.setFont(headline.getFont().deriveFont(headline.getFont().getStyle() | java.awt.Font.BOLD));
		messagePanel.add(headline, BorderLayout.NORTH);
		if (aIcon != null) {
			messagePanel.add(new JLabel(aIcon), BorderLayout.WEST);
		}
		messageArea.setText(aMessage);
		messageArea.setEditable(false);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setRows(4);
		messageArea.setColumns(30);
		messageArea.setOpaque(false);
		JScrollPane scrollPane = new JScrollPane(messageArea);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		messagePanel.add(scrollPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton(SeeMeResourceGrabber.getText("ButtonOK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(OK);
			}
		});
		buttonPanel.add(okButton);
		// Enter presses OK, unless isShortcuts() turns this off below.
		getRootPane().setDefaultButton(okButton);
		// Any value other than BUTTONS_OK_CANCEL gives an OK button only.
		if (aButtons == BUTTONS_OK_CANCEL) {
			JButton cancelButton = new JButton(SeeMeResourceGrabber.getText("ButtonCancel"));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					close(CANCEL);
				}
			});
			buttonPanel.add(cancelButton);
		}
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Called from the constructor before a subclass's fields are set, so an override must not
		// depend on them.
		if (isShortcuts()) {
			// Escape closes the dialog like cancel
			getRootPane().registerKeyboardAction(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// With only an OK button, Escape counts as OK.
					close(aButtons == BUTTONS_OK_CANCEL ? CANCEL : OK);
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		} else {
			// Without shortcuts, Enter is left to the focussed field.
			getRootPane().setDefaultButton(null);
		}

		// The content is set before pack() so the size fits it; a subclass that calls setPanel
		// later has to pack again.
		setPanel(messagePanel);
		pack();
	}

	/**
	 * Whether Enter confirms and Escape closes the dialog; subclasses whose fields use these keys
	 * return false.
	 */
	protected boolean isShortcuts() {
		return true;
	}

	/**
	 * @return the panel with the icon, the headline and the message
	 */
	protected JPanel getPanel() {
		return messagePanel;
	}

	/**
	 * Puts the component in the centre of the dialog instead of the earlier one.
	 */
	protected void setPanel(JComponent aComponent) {
		// Only one centre component at a time; the earlier one is removed, not kept.
		if (content != null) {
			getContentPane().remove(content);
		}
		content = aComponent;
		// Any border the component had is replaced.
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(content, BorderLayout.CENTER);
	}

	/**
	 * Scrolls the message back to its beginning.
	 */
	protected void scrollMessageToTop() {
		messageArea.setCaretPosition(0);
	}

	/**
	 * @return the button that closed the dialog: {@link #OK}, {@link #CANCEL}, or {@link #NONE}
	 */
	public int getButton() {
		return button;
	}

	@Override
	public void setVisible(boolean aVisible) {
		if (aVisible) {
			// Reset on each showing, so closing the window without a button reports NONE rather
			// than the answer from last time.
			button = NONE;
		}
		super.setVisible(aVisible);
	}

	private void close(int aButton) {
		// The answer is set before hiding, because hiding lets the waiting setVisible(true) return
		// to the caller.
		button = aButton;
		setVisible(false);
	}
}

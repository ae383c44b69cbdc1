/*
 * Collects a user name and password for a resource: the inherited message area, whose text ends
 * with the given resource description, is stacked above a two-column grid of labelled input
 * fields. Both constructors pass the same icon, the value 2, and the headline and message to the
 * base dialog, then run init. init builds the grid, embeds it below the message and focuses the
 * name field. Callers read the entries through the getters after the dialog closes and check
 * wasConfirmed.
 */
package seeme.gui;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import seeme.commons.ui.SeeMeResourceGrabber;

public class PasswordDialog extends SeeMeDialogNew {

	private static final long serialVersionUID = -1338491018674664992L;

	private JPanel dialogPanel = new JPanel();

	private JTextField userField;

	private JPasswordField passwordField;

	protected String resourceInfo;

	public PasswordDialog(Frame aFrame, String resInfo) {
		super(aFrame, SeeMeDialog.ICON_INFO, (short) 2,
				SeeMeResourceGrabber.getText("PwdDialogHeadline"),
				SeeMeResourceGrabber.getText("PwdDialogInfo") + " " + resInfo);
		this.resourceInfo = resInfo;
		init();
	}

	public PasswordDialog(Dialog aDialog, String resInfo) {
		super(aDialog, SeeMeDialog.ICON_INFO, (short) 2,
				SeeMeResourceGrabber.getText("PwdDialogHeadline"),
				SeeMeResourceGrabber.getText("PwdDialogInfo") + " " + resInfo);
		this.resourceInfo = resInfo;
		init();
	}

	/**
	 * initPanel must run first because it creates userField and passwordField, and grabFocus below
	 * would throw a NullPointerException otherwise. The message panel is then placed above the
	 * grid with a 5-pixel vertical gap.
	 */
	private void init() {
		initPanel();

		JPanel messagePanel = getPanel();
		JPanel newUserPanel = new JPanel();
		newUserPanel.setLayout(new BoxLayout(newUserPanel, BoxLayout.Y_AXIS));
		newUserPanel.add(messagePanel);
		newUserPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		newUserPanel.add(dialogPanel);

		setPanel(newUserPanel);

		setPreferredSize(new Dimension(429, 232));
		pack();
		userField.grabFocus();
		scrollMessageToTop();
	}

	private void initPanel() {
		// Zero rows lets the grid grow as needed with two columns, so components pair up row by
		// row in add order: label, field, label, field.
		dialogPanel.setLayout(new GridLayout(0, 2));
		dialogPanel.setSize(new Dimension(350, 100));

		JLabel userLabel = new JLabel(SeeMeResourceGrabber.getText("PwdDialogUser"),
				SeeMeResourceGrabber.getAnyIcon("oo7_User.gif"), SwingConstants.RIGHT);
		userField = new JTextField();
		userField.setPreferredSize(new Dimension(230, 25));
		userField.setMaximumSize(new Dimension(230, 25));
		userField.setText("");
		userField.requestFocus();

		JLabel passwordLabel = new JLabel(SeeMeResourceGrabber.getText("PwdDialogPassword"),
				SeeMeResourceGrabber.getAnyIcon("oo7_Key.gif"), SwingConstants.RIGHT);
		passwordField = new JPasswordField();
		passwordField.setPreferredSize(new Dimension(230, 25));
		passwordField.setMaximumSize(new Dimension(230, 25));

		dialogPanel.add(userLabel);
		dialogPanel.add(userField);
		dialogPanel.add(passwordLabel);
		dialogPanel.add(passwordField);
	}

	public String getUsername() {
		return userField.getText();
	}

	public void setUsername(String name) {
		userField.setText(name);
	}

	public void setPassword(String pwd) {
		passwordField.setText(pwd);
	}

	/**
	 * JPasswordField hands back a char array, which is turned into a new String here.
	 */
	public String getPassword() {
		return new String(passwordField.getPassword());
	}
	
	public boolean wasConfirmed() {
		return getButton() == 1;
	}

	@Override
	protected boolean isShortcuts() {
		return false;
	}
	
}

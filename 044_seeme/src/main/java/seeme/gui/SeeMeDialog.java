/*
 * Base for the application's dialogs. It builds a bottom button row from a bitmask of OK, Cancel
 * and Help flags and routes the buttons, Ctrl+Enter, Escape and the window close box to the
 * overridable ok, cancel and help handlers. The OK handler records confirmation, the cancel
 * handler clears it, and both hide and dispose the window. Subclasses put their content in the
 * centre through setPanel. The overridden setVisible keeps the help manager pointed at the window
 * in front and stops the overview frame from staying above the dialog while it is shown.
 */
package seeme.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

import seeme.canvas.ViewOverview;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.help.IHelpManager;
import seeme.system.SeeMeContextFactory;

public abstract class SeeMeDialog extends javax.swing.JDialog {

	private static final long serialVersionUID = 9070316721813528688L;

	private static final Logger LOGGER = Logger.getLogger(SeeMeDialog.class);

	public static final Icon ICON_EXCLAMATION = SeeMeResourceGrabber.getAnyIcon("oo7_Exclamation.gif");

	public static final Icon ICON_INFO = UIManager.getIcon("OptionPane.informationIcon");

	public static final Icon ICON_WARN = UIManager.getIcon("OptionPane.warningIcon");

	public static final Icon ICON_ERROR = UIManager.getIcon("OptionPane.errorIcon");

	public static final Icon ICON_QUESTION = UIManager.getIcon("OptionPane.questionIcon");

	/**
	 * Flags are powers of two so they can be combined with OR; for example WITHOK | WITHCANCEL is
	 * 3 and yields OK and Cancel buttons but no Help button.
	 */
	public static final int WITHNOTHING = 0;

	public static final int WITHOK = 1;

	public static final int WITHCANCEL = 2;

	public static final int WITHHELP = 4;

	protected javax.swing.JButton button_OK;

	protected javax.swing.JButton button_Cancel;

	protected javax.swing.JButton button_Help;

	/**
	 * Used for the Ctrl+Enter shortcut; it passes null instead of the key event to
	 * okActionPerformed.
	 */
	private final class OKActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			okActionPerformed(null);
		}
	}

	/**
	 * Serves both the Escape shortcut and the window close box, so closing the window counts as
	 * cancel and leaves the dialog unconfirmed.
	 */
	private final class CancelListener extends WindowAdapter implements ActionListener {

		public void windowClosing(WindowEvent aE) {
			cancelActionPerformed(null);
		}

		public void actionPerformed(ActionEvent e) {
			cancelActionPerformed(e);
		}
	}

	private JComponent mainComponent = new JPanel();

	/** gesetzt fuer OK, reset fuer Cancel */
	private boolean confirmed;

	protected String helpID = "";

	/**
	 * Im Konstruktor wird das Dialog-Fenster instanziert.
	 * 
	 * @param parent
	 *            Dialog, zu dem dieser Dialog relativ zentriert wird
	 * @param modal
	 *            Modalitaet
	 * @param icon
	 *            Icon
	 * @param deco
	 *            Optionen
	 */
	protected SeeMeDialog(Dialog parent, boolean modal, Icon icon, int deco) {
		super(parent, modal);
		init(icon, deco);
		if (parent != null) {
			setLocationRelativeTo(parent);
		}
	}

	/**
	 * Im Konstruktor wird das Dialog-Fenster instanziert.
	 * 
	 * @param parent
	 *            Frame, zu dem dieser Dialog relativ zentriert wird
	 * @param modal
	 *            Modalitaet
	 * @param icon
	 *            Icon
	 * @param deco
	 *            Optionen
	 */
	protected SeeMeDialog(Frame parent, boolean modal, Icon icon, int deco) {
		super(parent, modal);
		// Only the Frame constructor sets the parent's window icon; a null parent skips this, and
		// init still runs.
		if (parent != null) {
			parent.setIconImage(SeeMeResourceGrabber.getAnyIcon("IconImage16.gif").getImage());
		}
		init(icon, deco);
		if (parent != null) {
			setLocationRelativeTo(parent);
		}
	}

	/**
	 * The icon parameter is not drawn here; it only decides whether a trailing filler is added to
	 * the button row.
	 */
	private void init(Icon bildname, int decoration) {
		this.setTitle(SeeMeResourceGrabber.getText("seeme.dialog"));
		this.setSize(new java.awt.Dimension(400, 150));
		getContentPane().setLayout(new java.awt.BorderLayout());

		javax.swing.JPanel panel_button = new javax.swing.JPanel();
		// Innerhalb des Buttonpanels
		panel_button.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
		panel_button.setLayout(new java.awt.GridBagLayout());
		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = new java.awt.Insets(2, 2, 2, 2);
		gbc.fill = java.awt.GridBagConstraints.BOTH;

		// This leading filler with weightx 1 absorbs spare width while the buttons get weight 0,
		// so the buttons are pushed right unless the trailing filler below is added too.
		panel_button.add(new javax.swing.JPanel(), gbc);
		gbc.weightx = 0;

		if ((decoration & WITHOK) != 0) {
			button_OK = new javax.swing.JButton();
			button_OK.setMnemonic(KeyEvent.VK_O);
			button_OK.setText(SeeMeResourceGrabber.getText("ButtonOK"));
			if (SeeMeResourceGrabber.hasValue("ButtonOK.Icon"))
				button_OK.setIcon(SeeMeResourceGrabber.getPropertyIcon("ButtonOK.Icon"));

			// Fixes the width at 80 pixels while keeping the height the button computed for its
			// text and icon.
			button_OK.setPreferredSize(new java.awt.Dimension(80, (int) button_OK.getPreferredSize().getHeight()));
			button_OK.setMargin(new java.awt.Insets(1, 1, 1, 1));
			button_OK.setSelected(false);
			button_OK.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					okActionPerformed(evt);
				}
			});
			// Each present button takes the next column; with flags 3, OK lands in column 1 and
			// Cancel in column 2.
			gbc.gridx++;
			panel_button.add(button_OK, gbc);
		}
		if ((decoration & WITHCANCEL) != 0) {
			button_Cancel = new javax.swing.JButton();
			button_Cancel.setMnemonic(KeyEvent.VK_ESCAPE);
			button_Cancel.setText(SeeMeResourceGrabber.getText("ButtonCancel"));
			if (SeeMeResourceGrabber.hasValue("ButtonCancel.Icon"))
				button_Cancel.setIcon(SeeMeResourceGrabber.getPropertyIcon("ButtonCancel.Icon"));
			button_Cancel
					.setPreferredSize(new java.awt.Dimension(80, (int) button_Cancel.getPreferredSize().getHeight()));
			button_Cancel.setMargin(new java.awt.Insets(1, 1, 1, 1));
			button_Cancel.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					cancelActionPerformed(evt);
				}
			});
			gbc.gridx++;
			panel_button.add(button_Cancel, gbc);

		}
		if ((decoration & WITHHELP) != 0) {
			button_Help = new javax.swing.JButton();
			button_Help.setMnemonic(KeyEvent.VK_H);
			button_Help.setText(SeeMeResourceGrabber.getText("ButtonHelp"));
			if (SeeMeResourceGrabber.hasValue("ButtonHelp.Icon"))
				button_Help.setIcon(SeeMeResourceGrabber.getPropertyIcon("ButtonHelp.Icon"));
			button_Help.setPreferredSize(new java.awt.Dimension(80, (int) button_Help.getPreferredSize().getHeight()));
			button_Help.setMargin(new java.awt.Insets(1, 1, 1, 1));
			button_Help.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					helpActionPerformed(evt);
				}
			});
			gbc.gridx++;
			panel_button.add(button_Help, gbc);

		}

		// A second filler of equal weight splits the spare width with the first, centring the
		// buttons when an icon was given.
		if (bildname != null) {
			gbc.gridx++;
			gbc.weightx = 1;
			panel_button.add(new javax.swing.JPanel(), gbc);
		}
		getContentPane().add(panel_button, java.awt.BorderLayout.SOUTH);

		getRootPane().registerKeyboardAction(new OKActionListener(),
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, java.awt.event.InputEvent.CTRL_MASK, false),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		getRootPane().registerKeyboardAction(new CancelListener(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		this.addWindowListener(new CancelListener());
	}

	/**
	 * Replaces any border the component had with a 5-pixel empty border and places it in the
	 * centre of the content pane.
	 */
	protected final void setPanel(JComponent c) {
		mainComponent = c;
		mainComponent.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(mainComponent, BorderLayout.CENTER);
	}

	/**
	 * Checkt den Status
	 * 
	 * @return true bei gedrueckter OK-Taste
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	public void resetStatus() {
		confirmed = false;
	}

	/**
	 * Cancel-Button geklickt
	 */
	protected void cancelActionPerformed(ActionEvent evt) {
		// Both this and okActionPerformed call the overridden setVisible(false) before dispose, so
		// the help manager and overview frame are reset on every close through them.
		LOGGER.debug("cancel: " + evt);
		confirmed = false;
		setVisible(false);
		dispose();
	}

	/**
	 * OK-Button geklickt
	 */
	protected void okActionPerformed(ActionEvent evt) {
		LOGGER.debug("ok: " + evt);
		confirmed = true;
		setVisible(false);
		dispose();
	}

	/**
	 * Help-Button geklickt
	 */
	protected void helpActionPerformed(ActionEvent evt) {
		LOGGER.debug("help: " + evt);
		IHelpManager helpManager = SeeMeContextFactory.getContext().getHelpManager();
		// When the context has no help manager, the Help button does nothing.
		if (helpManager != null) {
			helpManager.showHelp(this, helpID);
		}
	}

	/**
	 * Gibt einen TitledBorder zurueck
	 */
	public static TitledBorder generateBorder(String text) {
		return new javax.swing.border.TitledBorder(text);
	}

	protected void beep(String message) {
		LOGGER.debug("beep: " + message);
		Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * @see javax.swing.JDialog#setVisible(boolean)
	 */
	public void setVisible(boolean aVisible) {
		LOGGER.debug("#setVisible(" + aVisible + ")");
		IHelpManager helpManager = SeeMeContextFactory.getContext().getHelpManager();
		if (helpManager != null) {
			// While shown, the help manager is handed this dialog; when hidden, it goes back to
			// the parent window.
			helpManager.handover(aVisible ? this : this.getParent());
		}
		ViewOverview ov = SeeMeContextFactory.getContext().getOverView();
		if (ov != null) {
			// The overview frame stops being always on top while the dialog is visible and gets it
			// back when the dialog hides.
			ov.getFrame().setAlwaysOnTop(!aVisible);
		}
		super.setVisible(aVisible);
	}

}

package seeme.gui;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.utils.settings.SettingsStore;

/**
 * Message and confirmation dialogs of the editor, shown over the main window. Without a display
 * the messages are logged, and questions are answered with no (or cancel).
 */
public class SeeMeMessage {

	private static final Logger LOGGER = Logger.getLogger(SeeMeMessage.class);

	/** answer of {@link #getConfirm_cancel(String)}: cancel */
	public static final short CANCEL = 2;
	/** answer of {@link #getConfirm_cancel(String)}: yes */
	public static final short YES = 3;
	/** answer of {@link #getConfirm_cancel(String)}: no */
	public static final short NO = 4;

	/** settings node of the questions that are not to be asked again */
	private static final String NODE_DONT_ASK = "DontAsk";

	private SeeMeMessage() {
	}

	public static void displayError(String aMessage) {
		// Logged in every case, so messages are kept even when a dialog is shown.
		LOGGER.info("error message: " + aMessage);
		if (!GraphicsEnvironment.isHeadless()) {
			JOptionPane.showMessageDialog(getParent(), aMessage, getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

	public static void displayInfo(String aMessage) {
		LOGGER.info("info message: " + aMessage);
		if (!GraphicsEnvironment.isHeadless()) {
			JOptionPane.showMessageDialog(getParent(), aMessage, getTitle(), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Asks a yes/no question.
	 *
	 * @return true for yes
	 */
	public static boolean getConfirm(String aQuestion) {
		if (GraphicsEnvironment.isHeadless()) {
			LOGGER.info("question answered with no: " + aQuestion);
			return false;
		}
		// Closing the dialog gives CLOSED_OPTION, which counts as no.
		return JOptionPane.showConfirmDialog(getParent(), aQuestion, getTitle(), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}

	/**
	 * Asks a yes/no/cancel question.
	 *
	 * @return {@link #YES} (3), {@link #NO} (4) or {@link #CANCEL} (2, also when the dialog is closed)
	 */
	public static short getConfirm_cancel(String aQuestion) {
		if (GraphicsEnvironment.isHeadless()) {
			LOGGER.info("question cancelled: " + aQuestion);
			return CANCEL;
		}
		int answer = JOptionPane.showConfirmDialog(getParent(), aQuestion, getTitle(),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (answer == JOptionPane.YES_OPTION) {
			return YES;
		}
		if (answer == JOptionPane.NO_OPTION) {
			return NO;
		}
		// CLOSED_OPTION, from closing the dialog, also ends here as cancel.
		return CANCEL;
	}

	/**
	 * Asks a yes/no question with the choice not to be asked again. Once that is chosen along with
	 * yes, the question is answered with yes without asking; the choice is kept in the settings
	 * under the key.
	 *
	 * @param aQuestion the question
	 * @param aKey the key under which the choice is kept
	 * @return true for yes
	 */
	public static boolean getConfirmDontAsk(String aQuestion, String aKey) {
		SettingsStore store = getDontAskStore();
		// A stored yes is used before the headless check, so it is answered with yes even without
		// a display.
		if (store != null && store.getBoolean(aKey, false)) {
			return true;
		}
		if (GraphicsEnvironment.isHeadless()) {
			LOGGER.info("question answered with no: " + aQuestion);
			return false;
		}
		JCheckBox dontAsk = new JCheckBox(SeeMeResourceGrabber.getText("DontAskAgain"));
		// JOptionPane shows the question and the check box stacked.
		Object[] message = new Object[] {aQuestion, dontAsk};
		boolean confirmed = JOptionPane.showConfirmDialog(getParent(), message, getTitle(),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
		// The choice is kept only together with yes; a no with the box ticked is asked again.
		// Without settings nothing is kept.
		if (confirmed && dontAsk.isSelected() && store != null) {
			store.putBoolean(aKey, true);
		}
		return confirmed;
	}

	/**
	 * Asks whether to continue, e.g. after a warning.
	 *
	 * @return true to continue
	 */
	public static boolean getContinueConfirm(String aWarning) {
		if (GraphicsEnvironment.isHeadless()) {
			LOGGER.warn("not continued after: " + aWarning);
			return false;
		}
		return JOptionPane.showConfirmDialog(getParent(), aWarning, getTitle(), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION;
	}

	private static SettingsStore getDontAskStore() {
		SeeMeContext ctx = getContext();
		if (ctx == null || ctx.getSeeMeSettings() == null) {
			return null;
		}
		// All remembered answers live in one node below the base preferences, one boolean per key.
		return ctx.getSeeMeSettings().getBasePrefs().node(NODE_DONT_ASK);
	}

	private static Component getParent() {
		SeeMeContext ctx = getContext();
		if (ctx == null || ctx.getSeeMeFrame() == null) {
			// A null parent lets JOptionPane place the dialog on its own.
			return null;
		}
		return ctx.getSeeMeFrame().getFrame();
	}

	/**
	 * @return the editor's context, null while there is none (e.g. during start)
	 */
	private static SeeMeContext getContext() {
		// No context yet is treated like no window, so messages still work while the editor
		// starts.
		try {
			return SeeMeContextFactory.getContext();
		} catch (IllegalStateException e) {
			return null;
		}
	}

	private static String getTitle() {
		// Without a "Title" resource the dialogs get an empty title.
		return SeeMeResourceGrabber.hasValue("Title") ? SeeMeResourceGrabber.getText("Title") : "";
	}
}

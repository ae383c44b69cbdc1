/*
 * Starts the editor once from a test context file, puts a message recorder on the open model and
 * starts the plug-ins, then drives the message recording plug-in by calling its named actions on
 * the Swing event thread. Every test shares the static recorder. Before each test the recorder is
 * put in record mode and messages are deleted from the end until it reports an empty tape; the
 * assertions then find one message left at index 0, a view position. Components are found by
 * walking the component trees of visible windows. The small recorder is the combo box backed by a
 * RecordedMessagesCBModel, and the recorder frame is reached through its RecordedMessagesTable.
 */
package tordalor.controller.messagerecording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.MessageRecordingGui;

import seeme.controller.MessageRecorder;
import seeme.controller.message.SetScreenPositionAndZoomMessage;
import seeme.controller.messagerecording.RecordedMessages;
import seeme.gui.SeeMeActions;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * The message recording plug-in started by the editor's plug-in manager, driven through the
 * actions of its menu and tool bars.
 */
public class MessageRecordingGuiTest {

	/**
	 * Set on the event thread in startEditor from the model open at start, and read by every test
	 * and helper.
	 */
	private static MessageRecorder recorder;

	@BeforeClass
	public static void startEditor() throws Exception {
		// the editor's default language, so the first start asks no question
		Locale.setDefault(Locale.GERMAN);
		// The context has to be registered before getContext can return it in the next line.
		SeeMeContextFactory.createAndRegister(MessageRecordingGuiTest.class.getClassLoader(),
				"tordalor/controller/messagerecording/test-editor-context.xml");
		SeeMeContext context = SeeMeContextFactory.getContext();
		// The initial model has to exist before the event-thread block asks the frame for its
		// model.
		context.getSeeMeController().setupInitialModel();
		// The frame's model is read and the recorder attached on the event thread, and
		// invokeAndWait keeps the plug-ins from starting before this is done.
		onEventThread(new Runnable() {
			public void run() {
				// the plug-in shows the recorder of the open model; the editor is to give every model
				// one that listens to its messages, and until it does, the test gives it here
				Model model = SeeMeContextFactory.getContext().getSeeMeFrame().getModel();
				if (model.getMessageRecorder() == null) {
					MessageRecorder created = new MessageRecorder(model, new RecordedMessages());
					model.getMessageController().addListener(created);
				}
				// Read back from the model rather than taken from the local variable.
				recorder = model.getMessageRecorder();
			}
		});
		// The plug-ins start only after the model has its recorder.
		context.getPlugInManager().startPlugIns();
		// If the plug-in did not start, the failure message lists the ids of the plug-ins that
		// crashed.
		assertTrue(context.getPlugInManager().getCrashedPlugInIds().toString(),
				context.getPlugInManager().isPlugInStarted(MessageRecordingGui.class));
	}

	@AfterClass
	public static void shutdown() {
		// Closes the editor context so that later test classes can register their own.
		SeeMeContextFactory.shutdown();
	}

	@Before
	public void emptyTapeInRecordMode() throws Exception {
		// Switched to record mode first. Deleting always at the last index never shifts the
		// indices of the messages still to be deleted.
		perform(MessageRecordingGui.ACTIONNAME_MREC_RECORDMODE);
		while (!recorder.tapeIsEmpty()) {
			recorder.deleteMessageAtIndex(recorder.getLastIndex());
		}
	}

	@Test
	public void recordsCommentsAndViewPositionsAndReplaysThemTickByTick() throws Exception {
		// The @Before method left the recorder in this mode.
		assertEquals(MessageRecorder.MODE_RECORD, recorder.getModus());

		// nothing selected: the comment is appended, after the first view position
		performWithDialog(MessageRecordingGui.ACTIONNAME_MREC_NEWCOMMENTATSELECTED, "first look");
		// Two messages: the view position at index 0 and the new comment at index 1.
		assertEquals(2, recorder.getTape().getSize());
		assertTrue(recorder.getTape().isIndexOfTextCommentMessage(1));
		assertEquals("first look", recorder.getTextOfCommentMessageAtIndex(1));

		// Selecting the comment in the combo box makes it the target of the edit action.
		selectInSmallRecorder(1);
		performWithDialog(MessageRecordingGui.ACTIONNAME_MREC_EDITCOMMENTATSELECTED, "second look");
		assertEquals("second look", recorder.getTextOfCommentMessageAtIndex(1));

		// the view position goes in after the selected comment
		perform(MessageRecordingGui.ACTIONNAME_MREC_NEWVIEWPOSATSELECTED);
		// View position at 0, comment at 1, new view position at 2.
		assertEquals(3, recorder.getTape().getSize());
		assertTrue(recorder.getTape().isIndexOfTextCommentMessage(1));
		assertTrue(recorder.getTape().getMessage(2) instanceof SetScreenPositionAndZoomMessage);

		// replay steps through the tape, and the ticks stop at its ends
		perform(MessageRecordingGui.ACTIONNAME_MREC_REPLAYMODE);
		assertEquals(MessageRecorder.MODE_REPLAY, recorder.getModus());
		// In replay mode, selecting index 2 makes it the current index. It is the last message, so
		// the next-tick action is disabled.
		selectInSmallRecorder(2);
		assertEquals(2, recorder.getCurrentIndex());
		assertFalse(SeeMeActions.getSeeMeAction(MessageRecordingGui.ACTIONNAME_MREC_NEXTTICK).isEnabled());
		// Trace of the current index: 2, back to 1, forward to 2, and a further next tick leaves
		// it at 2.
		perform(MessageRecordingGui.ACTIONNAME_MREC_PREVTICK);
		assertEquals(1, recorder.getCurrentIndex());
		perform(MessageRecordingGui.ACTIONNAME_MREC_NEXTTICK);
		assertEquals(2, recorder.getCurrentIndex());
		perform(MessageRecordingGui.ACTIONNAME_MREC_NEXTTICK);
		assertEquals(2, recorder.getCurrentIndex());
		// no new messages while replaying
		assertFalse(SeeMeActions.getSeeMeAction(MessageRecordingGui.ACTIONNAME_MREC_NEWCOMMENTATSELECTED).isEnabled());

		// Walks through highlight mode and back to record mode, checking the mode after each
		// switch.
		perform(MessageRecordingGui.ACTIONNAME_MREC_HIGHLIGHTMODE);
		assertEquals(MessageRecorder.MODE_HIGHLIGHT, recorder.getModus());
		perform(MessageRecordingGui.ACTIONNAME_MREC_RECORDMODE);
		assertEquals(MessageRecorder.MODE_RECORD, recorder.getModus());
	}

	@Test
	public void showsTheCommentsOfTheChosenMessageInTheReviewWindow() throws Exception {
		// Appended straight through the recorder, without the dialog, so the tape holds the view
		// position at 0 and the comment at 1.
		recorder.appendTextCommentMessage("please check");
		perform(MessageRecordingGui.ACTIONNAME_MREC_REPLAYMODE);
		selectInSmallRecorder(1);

		final JComboBox combo = smallRecorderCombo();
		onEventThread(new Runnable() {
			public void run() {
				for (java.awt.event.MouseListener each : combo.getMouseListeners()) {
					// A right click (button 3, one click at 5,5) is handed directly to each mouse
					// listener of the combo box, with no real mouse input.
					each.mouseClicked(new MouseEvent(combo, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, 5, 5, 1, false, MouseEvent.BUTTON3));
				}
			}
		});

		// Looked up after invokeAndWait has returned, so the frame opened by the click is already
		// among the windows.
		ReviewCommentsFrame review = find(ReviewCommentsFrame.class);
		assertNotNull(review);
		assertTrue(review.isVisible());
		// Disposed so that later lookups of visible windows do not find it again.
		review.dispose();
	}

	@Test
	public void makesAndExpandsMacrosInTheRecorderFrame() throws Exception {
		recorder.appendTextCommentMessage("one");
		recorder.appendTextCommentMessage("two");
		// The view position plus the two comments.
		assertEquals(3, recorder.getTape().getSize());

		perform(MessageRecordingGui.ACTIONNAME_MREC_OPENMRECFRAME);
		// Created only after the frame is open, because the holder looks up the table once, when
		// it is constructed.
		final MessageRecorderFrameHolder holder = new MessageRecorderFrameHolder();
		assertTrue(holder.frame().isVisible());
		// The open action is disabled while the frame is shown.
		assertFalse(SeeMeActions.getSeeMeAction(MessageRecordingGui.ACTIONNAME_MREC_OPENMRECFRAME).isEnabled());

		// a single row makes no macro
		holder.select(1, 1);
		perform(MessageRecordingGui.ACTIONNAME_MREC_CREATEMAKRO);
		// Selecting one row leaves the tape at three messages.
		assertEquals(3, recorder.getTape().getSize());

		holder.select(1, 2);
		perform(MessageRecordingGui.ACTIONNAME_MREC_CREATEMAKRO);
		// Rows 1 and 2 (both comments) are folded into one macro at index 1, so the size goes from
		// 3 to 2.
		assertEquals(2, recorder.getTape().getSize());
		assertTrue(recorder.getTape().isIndexOfMakroMessage(1));

		// only a macro can be expanded
		holder.select(0, 0);
		// Row 0 is the view position, so expanding does nothing.
		perform(MessageRecordingGui.ACTIONNAME_MREC_EXPANDMAKRO);
		assertEquals(2, recorder.getTape().getSize());
		holder.select(1, 1);
		perform(MessageRecordingGui.ACTIONNAME_MREC_EXPANDMAKRO);
		// Expanding the macro at row 1 restores both comments, and "two" is back at index 2.
		assertEquals(3, recorder.getTape().getSize());
		assertEquals("two", recorder.getTextOfCommentMessageAtIndex(2));

		// deleting with the frame's selection
		holder.select(2, 2);
		// The delete action removes the row selected in the frame, so the size goes from 3 to 2.
		perform(MessageRecordingGui.ACTIONNAME_MREC_DELETECOMMENTATSELECTED);
		assertEquals(2, recorder.getTape().getSize());

		// closing the frame goes back to the small recorder
		onEventThread(new Runnable() {
			public void run() {
				for (java.awt.event.WindowListener each : holder.frame().getWindowListeners()) {
					// A closing event is handed to every window listener of the frame, as the
					// window manager would send it.
					each.windowClosing(new WindowEvent(holder.frame(), WindowEvent.WINDOW_CLOSING));
				}
			}
		});
		assertFalse(holder.frame().isVisible());
		// After the close, the frame is hidden and the open action is enabled again.
		assertTrue(SeeMeActions.getSeeMeAction(MessageRecordingGui.ACTIONNAME_MREC_OPENMRECFRAME).isEnabled());
	}

	@Test
	public void keepsTheFirstViewPositionWhileOtherMessagesFollow() throws Exception {
		// The tape now holds the view position at 0 and "kept" at 1.
		recorder.appendTextCommentMessage("kept");
		selectInSmallRecorder(0);
		assertFalse(SeeMeActions.getSeeMeAction(MessageRecordingGui.ACTIONNAME_MREC_DELETECOMMENTATSELECTED).isEnabled());

		// The action is invoked even though it is disabled, and the tape keeps both messages.
		perform(MessageRecordingGui.ACTIONNAME_MREC_DELETECOMMENTATSELECTED);

		assertEquals(2, recorder.getTape().getSize());
		assertTrue(recorder.getTape().getMessage(0) instanceof SetScreenPositionAndZoomMessage);

		// the comment after it can go
		selectInSmallRecorder(1);
		assertTrue(SeeMeActions.getSeeMeAction(MessageRecordingGui.ACTIONNAME_MREC_DELETECOMMENTATSELECTED).isEnabled());
		perform(MessageRecordingGui.ACTIONNAME_MREC_DELETECOMMENTATSELECTED);
		// Only the first view position is left.
		assertEquals(1, recorder.getTape().getSize());
	}

	/**
	 * The table of the recorder frame, found among the open windows.
	 */
	private static class MessageRecorderFrameHolder {
		/**
		 * Found once, when the holder is constructed, among the windows showing at that moment.
		 */
		private final RecordedMessagesTable table = find(RecordedMessagesTable.class);

		javax.swing.JFrame frame() {
			// The frame is the window that contains the table.
			return (javax.swing.JFrame) SwingUtilities.getWindowAncestor(table);
		}

		void select(final int first, final int last) throws Exception {
			onEventThread(new Runnable() {
				public void run() {
					// Both ends are inclusive, so select(1, 2) selects two rows.
					table.setRowSelectionInterval(first, last);
				}
			});
		}
	}

	private static void perform(final String actionName) throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				// Calls the action's listener directly, without a button, using the action name as
				// the source and the command. invokeAndWait returns only after it has run.
				SeeMeActions.getSeeMeAction(actionName).getAction().actionPerformed(new ActionEvent(actionName, 0, actionName));
			}
		});
	}

	/**
	 * Performs an action that opens the modal comment dialog, and confirms the dialog with the
	 * text.
	 */
	private static void performWithDialog(final String actionName, final String text) throws Exception {
		// invokeLater, not invokeAndWait, because showing the modal dialog does not return until
		// the dialog closes. Waiting for it would block the test thread that has to close it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				SeeMeActions.getSeeMeAction(actionName).getAction().actionPerformed(new ActionEvent(actionName, 0, actionName));
			}
		});
		MessageCommentDialog dialog = null;
		// Polls up to 100 times, 50 ms apart, so the dialog gets about five seconds to appear.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			dialog = find(MessageCommentDialog.class);
		}
		assertNotNull("no comment dialog", dialog);
		final MessageCommentDialog shown = dialog;
		onEventThread(new Runnable() {
			public void run() {
				// The text goes into the dialog's first text area, and OK is then called directly.
				find(shown, JTextArea.class).setText(text);
				shown.okActionPerformed(new ActionEvent(shown, 0, "ok"));
			}
		});
		// An empty task put behind the events queued by OK, so the action has finished before the
		// assertions read the tape.
		onEventThread(new Runnable() {
			public void run() {
			}
		});
	}

	private static void selectInSmallRecorder(final int index) throws Exception {
		final JComboBox combo = smallRecorderCombo();
		onEventThread(new Runnable() {
			public void run() {
				combo.setSelectedIndex(index);
			}
		});
	}

	private static JComboBox smallRecorderCombo() {
		// Only the main editor frame is searched.
		for (JComboBox each : findAll(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame(), JComboBox.class)) {
			if (each.getModel() instanceof RecordedMessagesCBModel) {
				return each;
			}
		}
		throw new AssertionError("no small recorder");
	}

	/**
	 * Returns the first match in the first visible window, in the order Window.getWindows lists
	 * them, or null if there is none.
	 */
	private static <T extends Component> T find(Class<T> type) {
		for (Window window : Window.getWindows()) {
			if (window.isShowing() || window.isVisible()) {
				T found = find(window, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static <T extends Component> T find(Component root, Class<T> type) {
		java.util.List<T> all = findAll(root, type);
		return all.isEmpty() ? null : all.get(0);
	}

	/**
	 * Depth-first and pre-order, with the root itself included, so find returns the outermost
	 * match.
	 */
	private static <T extends Component> java.util.List<T> findAll(Component root, Class<T> type) {
		java.util.List<T> result = new java.util.ArrayList<T>();
		if (type.isInstance(root)) {
			result.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				result.addAll(findAll(child, type));
			}
		}
		return result;
	}

	private static void onEventThread(Runnable runnable) throws Exception {
		// invokeAndWait throws if it is called from the event thread itself, so the helpers must
		// be called from the test thread.
		SwingUtilities.invokeAndWait(runnable);
	}
}

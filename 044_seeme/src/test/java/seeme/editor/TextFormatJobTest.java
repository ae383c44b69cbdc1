/*
 * Formats an entity's name through a chain of modal dialogs driven by a dialog answerer. The
 * answerer is called for each dialog that comes up, and an AtomicInteger step goes from 0 to 5
 * through compareAndSet, so each action runs once and only in order: the attribute dialog picks
 * centre alignment and opens the format dialog, which sets bold, italic and size 18 and opens the
 * text colour chooser, which takes red and OK. Then the format dialog and the attribute dialog are
 * each closed with OK. After all dialogs are closed, the name's format values are checked.
 */
package seeme.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static seeme.editor.EditorFixture.action;
import static seeme.editor.EditorFixture.await;
import static seeme.editor.EditorFixture.click;
import static seeme.editor.EditorFixture.doubleClick;
import static seeme.editor.EditorFixture.last;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.canvas.editor.AttributeDialog;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeFormat;
import seeme.model.structure.BasicElement;
import seeme.model.structure.TextContainer;

/**
 * The text of an element is formatted (bold, italic, size, colour, alignment) in its
 * attribute dialog, which the "..." button of the in-place editor opens.
 */
public class TextFormatJobTest {

	@AfterClass
	public static void releaseEditor() {
		EditorFixture.release();
	}

	@BeforeClass
	public static void startEditor() throws Exception {
		EditorFixture.start();
	}

	@After
	public void noMoreAnswers() {
		// Clears the answerer after each test, so no later dialog is answered by this test's
		// steps.
		EditorFixture.answerDialogs(null);
	}

	/**
	 * Searches depth first and returns the first button whose text matches exactly, or null if
	 * none does.
	 */
	private static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
				return (AbstractButton) k;
			}
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Clicks only when the box is off, so it ends switched on whatever its previous state.
	 */
	private static void switchOn(AbstractButton box) {
		if (!box.isSelected()) {
			box.doClick();
		}
	}

	private static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	@Test
	public void nameIsFormattedInItsDialog() throws Exception {
		EditorFixture.newModel();
		action("action.Entity");
		click(100, 100);
		BasicElement entity = last(BasicElement.class);
		doubleClick(150, 125);
		// Found anywhere inside the view, where the double click has opened the in-place editor.
		AbstractButton dots = button(EditorFixture.view(), "...");

		// the user's steps in the dialogs, one after the other as each dialog comes up
		AtomicInteger step = new AtomicInteger();
		EditorFixture.answerDialogs(new EditorFixture.DialogAnswer() {
			public boolean answer(Dialog d) {
				if (d instanceof AttributeDialog && step.compareAndSet(0, 1)) {
					// The clicks are queued with invokeLater, so they run only after answer has
					// returned true, and the dialog they open comes up as a separate call.
					later(() -> {
						button(d, SeeMeResourceGrabber.getText("align_center")).doClick();
						button(d, SeeMeResourceGrabber.getText("attributeDialog.format")).doClick();
					});
				} else if (d instanceof SeeMeFormat && step.compareAndSet(1, 2)) {
					later(() -> {
						switchOn(button(d, SeeMeResourceGrabber.getText("TextStyle.Bold")));
						switchOn(button(d, SeeMeResourceGrabber.getText("TextStyle.Italic")));
						for (JComboBox<?> box : combos(d)) {
							// The font-size box is recognised as the one whose first item is an
							// Integer.
							if (box.getItemAt(0) instanceof Integer) {
								box.setSelectedItem(Integer.valueOf(18));
							}
						}
						button(d, SeeMeResourceGrabber.getText("TextStyle.TextColor")).doClick();
					});
				} else if (EditorFixture.find(d, JColorChooser.class) != null && step.compareAndSet(2, 3)) {
					later(() -> {
						EditorFixture.find(d, JColorChooser.class).setColor(Color.RED);
						button(d, UIManager.getString("ColorChooser.okText")).doClick();
					});
				} else if (d instanceof SeeMeFormat && step.compareAndSet(3, 4)) {
					later(() -> button(d, SeeMeResourceGrabber.getText("ButtonOK")).doClick());
				} else if (d instanceof AttributeDialog && step.compareAndSet(4, 5)) {
					later(() -> button(d, SeeMeResourceGrabber.getText("ButtonOK")).doClick());
				}
				return true;
			}
		});
		// The click is queued on the event thread; the test then waits until all five steps have
		// run and no dialog is showing.
		SwingUtilities.invokeLater(dots::doClick);
		await(() -> step.get() == 5 && !GUIHelperAccess.anyDialogShowing());
		await(() -> !GUIHelperAccess.anyDialogShowing());
		assertEquals(5, step.get());
		TextContainer name = entity.getName().getDisplay();
		assertTrue(name.isFormatIndependent());
		// Bold and italic together, the bitwise OR of the two Font style flags.
		assertEquals(Font.BOLD | Font.ITALIC, name.getFontStyle());
		assertEquals(18, name.getFontSize());
		assertEquals(Color.RED, name.getTextColor());
		assertEquals(1, name.getFontAlignment());
		// On failure the message lists the dialogs seen, although the check is on the error list.
		assertTrue(EditorFixture.dialogs().toString(), EditorFixture.errors().isEmpty());
	}

	private static java.util.List<JComboBox<?>> combos(Container c) {
		java.util.List<JComboBox<?>> l = new java.util.ArrayList<JComboBox<?>>();
		for (Component k : c.getComponents()) {
			if (k instanceof JComboBox) {
				l.add((JComboBox<?>) k);
			} else if (k instanceof Container) {
				l.addAll(combos((Container) k));
			}
		}
		return l;
	}

	/** whether a dialog is still up */
	static final class GUIHelperAccess {
		/**
		 * True while any window that is a Dialog is showing.
		 */
		static boolean anyDialogShowing() {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing()) {
					return true;
				}
			}
			return false;
		}
	}
}

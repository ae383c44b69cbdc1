/*
 * Checks hiding, the shrink tool and snapshots on a fresh model of three elements stacked at y 50,
 * 200 and 350, made before each test. The middle one is usually the one hidden. select sets the
 * model's selection on the event thread, and the menu helpers click the real menu items.
 * takeSnapshot works through the modal snapshot dialog and its name question.
 */
package seeme.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.JToggleButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.gui.SeeMeFrame;
import seeme.gui.shrink.ShrinkGUIManager;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Hide selected, hide negation, the shrink tool, and snapshots taken in the snapshot
 * dialog, stepped through with next and previous, and shown in the presentation view.
 */
public class HideShrinkSnapshotJobTest {

	/**
	 * The three elements of the current test's model, top to bottom; each test reassigns them.
	 */
	private Element top;

	private Element middle;

	private Element bottom;

	@BeforeClass
	public static void startEditor() throws Exception {
		Editor.start();
	}

	@Before
	public void setUp() throws Exception {
		Editor.newModel();
		top = Editor.create("ROLE", 50, 50, "clerk");
		middle = Editor.create("ACTIVITY", 50, 200, "check");
		bottom = Editor.create("ENTITY", 50, 350, "form");
	}

	/**
	 * With no arguments the selection becomes empty, as in the test of hiding without a selection.
	 */
	private static void select(Element... elements) throws Exception {
		Editor.onEdt(() -> Editor.model().setSelectedElements(Arrays.asList(elements)));
	}

	@Test
	public void hideSelectedAndHideNegation() throws Exception {
		select(middle);
		Editor.menu("action.HideSelected");
		assertTrue(middle.isHidden());
		assertFalse(top.isHidden());
		assertFalse(bottom.isHidden());

		// A second fresh model inside the same test, three roles side by side, for hide negation.
		Editor.newModel();
		Element a = Editor.create("ROLE", 50, 50, "a");
		Element b = Editor.create("ROLE", 300, 50, "b");
		Element c = Editor.create("ROLE", 550, 50, "c");
		select(b);
		// Hide negation hides every element but the selected one: a and c are hidden, b stays.
		Editor.menu("action.HideNegation");
		assertTrue(a.isHidden());
		assertFalse(b.isHidden());
		assertTrue(c.isHidden());
		assertEquals("[]", Editor.takeErrors().toString());
	}

	/** The harmless mistake: hiding with nothing selected hides nothing. */
	@Test
	public void hideWithoutSelectionHidesNothing() throws Exception {
		select();
		Editor.menu("action.HideSelected");
		for (Element e : Arrays.asList(top, middle, bottom)) {
			assertFalse(e.isHidden());
		}
	}

	@Test
	public void shrinkToolClosesTheGapOfHiddenElements() throws Exception {
		select(middle);
		Editor.menu("action.HideSelected");
		double before = bottom.getY();
		// Editor.find returns the first toggle button of the shrink toolbar in a depth-first
		// search.
		JToggleButton shrink = Editor.find(
				Editor.ctx().getBean("shrinkGUIManager", ShrinkGUIManager.class).getShrinkToolbar(),
				JToggleButton.class);
		Editor.onEdt(() -> shrink.doClick());
		Model model = Editor.model();
		assertTrue(model.getShrinkManager().isShrinkerActive());
		// With middle hidden, shrinking pulls bottom up into its gap.
		assertTrue("moved up from " + before + " to " + bottom.getY(), bottom.getY() < before);
		Editor.screenshot("shrunk");
		Editor.onEdt(() -> shrink.doClick());
		assertFalse(model.getShrinkManager().isShrinkerActive());
		// The second click turns shrinking off and must put bottom back at its old y within half a
		// pixel.
		assertEquals(before, bottom.getY(), 0.5);
	}

	/** Takes a snapshot in the snapshot dialog under the given name. */
	private static void takeSnapshot(String aName) throws Exception {
		// menuLater because the snapshot dialog is modal and would block a waiting call.
		Editor.menuLater("action.Snap");
		Dialog dialog = Editor.waitForDialog();
		assertNotNull("snapshot dialog", dialog);
		// New opens a modal name question, so it is clicked later rather than waited for.
		javax.swing.SwingUtilities.invokeLater(() -> Editor.button(dialog, "New").doClick(0));
		// The name question is the modal dialog other than the snapshot dialog.
		Dialog ask = Editor.waitForDialog(dialog);
		assertNotNull("name question", ask);
		Editor.onEdt(() -> {
			JOptionPane pane = Editor.find(ask, JOptionPane.class);
			pane.setInputValue(aName);
			pane.setValue(JOptionPane.OK_OPTION);
		});
		// Gives the answer time to be handled before the snapshot dialog is closed.
		Thread.sleep(300);
		Editor.close(dialog);
	}

	@Test
	public void nextSnapshotShowsTheFirstSnapshotTaken() throws Exception {
		// The only snapshot shows all three elements, so stepping to it must bring middle back.
		takeSnapshot("1 all");
		select(middle);
		Editor.menu("action.HideSelected");
		Editor.action("action.NextSnap");
		assertFalse(middle.isHidden());
	}

	@Test
	public void snapshotsTakeNextPreviousAndPresentation() throws Exception {
		takeSnapshot("1 all");
		select(middle);
		Editor.menu("action.HideSelected");
		takeSnapshot("2 without check");
		Model model = Editor.model();
		// The leading digits of the names keep them in the order they were taken.
		assertEquals(Arrays.asList("1 all", "2 without check"), model.getAllSnapshotsSorted());

		// Stepping back to "1 all" shows middle, and stepping forward to "2 without check" hides
		// it again.
		Editor.action("action.PrevSnap");
		assertFalse(middle.isHidden());
		Editor.action("action.NextSnap");
		assertTrue(middle.isHidden());

		Editor.menu("action.PresentationView");
		assertTrue(SeeMeFrame.isPresentationModeActive());
		Editor.action("action.PrevSnap");
		// The frame's texts are taken while the presentation view is on, where both snapshot names
		// are expected.
		String shown = Editor.texts(Editor.ctx().getSeeMeFrame().getFrame());
		Editor.screenshot("snapshot-presentation");
		// The edit view comes back before the assertion, so that a failure does not leave later
		// tests in the presentation view.
		Editor.menu("action.EditView");
		assertTrue(shown, shown.contains("1 all") && shown.contains("2 without check"));
		assertEquals("[]", Editor.takeErrors().toString());
	}
}

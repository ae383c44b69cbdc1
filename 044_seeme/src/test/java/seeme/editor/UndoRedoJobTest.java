/*
 * Drives the editor through the EditorFixture helpers: the editor is started once for the class
 * and released after it, and each test gets a fresh model first. The tests pick a tool with
 * action, place or move elements with click and drag, then check element counts and y positions
 * after undo and after redo.
 */
package seeme.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static seeme.editor.EditorFixture.action;
import static seeme.editor.EditorFixture.click;
import static seeme.editor.EditorFixture.drag;
import static seeme.editor.EditorFixture.elements;
import static seeme.editor.EditorFixture.last;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.model.structure.BasicElement;

/**
 * Steps are undone and redone.
 */
public class UndoRedoJobTest {

	@AfterClass
	public static void releaseEditor() {
		EditorFixture.release();
	}

	@BeforeClass
	public static void startEditor() throws Exception {
		EditorFixture.start();
	}

	@Before
	public void emptyModel() throws Exception {
		EditorFixture.newModel();
	}

	@Test
	public void creationAndMoveAreUndoneAndRedone() throws Exception {
		action("action.Role");
		click(100, 100);
		action("action.Activity");
		click(400, 100);
		assertEquals(2, elements(BasicElement.class).size());
		action("action.UnDo");
		// Undo removes only the latest step, the activity, so the role remains.
		assertEquals(1, elements(BasicElement.class).size());
		action("action.ReDo");
		assertEquals(2, elements(BasicElement.class).size());

		action("action.Select");
		// The drag begins 50 right of and 30 below the activity's click point and goes 200 down,
		// so its y goes from 100 to about 300.
		drag(450, 130, 450, 330);
		assertEquals(300, last(BasicElement.class).getY(), 10);
		action("action.UnDo");
		assertEquals(100, last(BasicElement.class).getY(), 0.5);
		action("action.ReDo");
		assertEquals(300, last(BasicElement.class).getY(), 10);
	}

	@Test
	public void redoneMoveIsNotDrawnTransparent() throws Exception {
		action("action.Role");
		click(100, 100);
		action("action.Activity");
		click(400, 100);
		action("action.Select");
		// This drag spans both click points, (100,100) and (400,100), so the next drag moves both
		// elements; the loop below expects each at about 300.
		drag(50, 50, 550, 200);
		drag(150, 130, 150, 330);
		action("action.UnDo");
		action("action.ReDo");
		for (BasicElement e : elements(BasicElement.class)) {
			assertEquals(300, e.getY(), 10);
			// Each element, not only the last one moved, must be opaque again after redo.
			assertFalse(e.isTransparent());
		}
	}
}

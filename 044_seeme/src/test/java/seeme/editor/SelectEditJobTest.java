/*
 * Drives the editor through EditorFixture's static helpers: actions by id, clicks and drags at
 * canvas coordinates, and lookups of elements in the model. The editor starts once for the class
 * and is released after it. Before each test a new model gets two entities and the select tool is
 * chosen. Several tests end by asserting that EditorFixture.errors() is empty, using its text as
 * the failure message.
 */
package seeme.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static seeme.editor.EditorFixture.action;
import static seeme.editor.EditorFixture.click;
import static seeme.editor.EditorFixture.drag;
import static seeme.editor.EditorFixture.elements;
import static seeme.editor.EditorFixture.find;
import static seeme.editor.EditorFixture.key;
import static seeme.editor.EditorFixture.last;
import static seeme.editor.EditorFixture.model;
import static seeme.editor.EditorFixture.move;
import static seeme.editor.EditorFixture.rightClick;
import static seeme.editor.EditorFixture.view;

import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.model.structure.BasicElement;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.WayPoint;

/**
 * Selecting, moving, resizing, aligning, sizing alike, deleting, duplicating and the
 * clipboard.
 */
public class SelectEditJobTest {

	/**
	 * An entity's top-left corner lands at the click point, so first starts at (100,100) and
	 * second at (330,300). Undo replaces these objects, so tests that undo must fetch them again.
	 */
	private BasicElement first;
	private BasicElement second;

	@AfterClass
	public static void releaseEditor() {
		EditorFixture.release();
	}

	@BeforeClass
	public static void startEditor() throws Exception {
		EditorFixture.start();
	}

	@Before
	public void twoEntities() throws Exception {
		EditorFixture.newModel();
		action("action.Entity");
		click(100, 100);
		first = last(BasicElement.class);
		action("action.Entity");
		click(330, 300);
		second = last(BasicElement.class);
		action("action.Select");
	}

	@Test
	public void clickSelectsDragMovesKnobResizes() throws Exception {
		// (380,340) lies inside second. Dragging it by (50,50) puts its corner at about (380,350),
		// within a tolerance of 10.
		click(380, 340);
		assertEquals(Arrays.asList(second), model().getAllSelectedElements());
		drag(380, 340, 430, 390);
		assertEquals(380, second.getX(), 10);
		assertEquals(350, second.getY(), 10);
		double width = second.getWidth();
		// The drag starts on the bottom-right corner and pulls it out by (40,30). The check only
		// asks for more than 20 of the 40 px gained in width.
		drag(second.getBounds().getMaxX(), second.getBounds().getMaxY(), second.getBounds().getMaxX() + 40,
				second.getBounds().getMaxY() + 30);
		assertTrue(second.getWidth() > width + 20);
	}

	@Test
	public void clickWithTheOldSelectTrackerSelects() throws Exception {
		seeme.canvas.event.Controller controller = EditorFixture.ctx().getController();
		EditorFixture.edt(() -> controller.setCurrentTracker(new seeme.canvas.event.OldSelectTracker2(controller) {
		}));
		click(380, 340);
		assertEquals(Arrays.asList(second), model().getAllSelectedElements());
		assertTrue(EditorFixture.errors().toString(), EditorFixture.errors().isEmpty());
	}

	@Test
	public void commentIsDraggedAndStaysWithItsElement() throws Exception {
		model().setSelectedElement(first);
		action("action.Comment");
		// Escape closes the JTextArea editor that the comment action opens in the view, leaving
		// the comment in place.
		key(find(view(), JTextArea.class), KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED, 0);
		CommentContainer comment = last(CommentContainer.class);
		Rectangle2D.Double before = comment.getBounds();
		drag(before.getCenterX(), before.getCenterY(), before.getCenterX() + 200, before.getCenterY() + 40);
		assertEquals(before.getX() + 200, comment.getX(), 10);
		// Moving the comment 200 px to the right must not re-embed it; first stays its parent.
		assertSame(first, comment.getParent());
		assertTrue(EditorFixture.errors().toString(), EditorFixture.errors().isEmpty());
	}

	@Test
	public void alignAndSameSize() throws Exception {
		model().setSelectedElements(new ArrayList<Element>(Arrays.asList(first, second)));
		action("action.AlignLeft");
		assertEquals(first.getX(), second.getX(), 0.5);
		action("action.AlignTop");
		assertEquals(first.getY(), second.getY(), 0.5);
		// undo puts back the model as it was before: the elements are the restored ones
		action("action.UnDo");
		first = elements(BasicElement.class).get(0);
		second = elements(BasicElement.class).get(1);
		// One undo reverts only the AlignTop step: second's y is back at 300 while the AlignLeft
		// result stays.
		assertEquals(300, second.getY(), 0.5);
		assertEquals(first.getX(), second.getX(), 0.5);
		second.setWidth(180);
		second.setHeight(90);
		// second comes first in this selection, and FirstWidth/FirstHeight copy its 180×90 size to
		// first; AsStandard then sets both widths to 100.
		model().setSelectedElements(new ArrayList<Element>(Arrays.asList(second, first)));
		action("action.FirstWidth");
		action("action.FirstHeight");
		assertEquals(180, first.getWidth(), 0.5);
		assertEquals(90, first.getHeight(), 0.5);
		action("action.AsStandard");
		assertEquals(100, first.getWidth(), 0.5);
		assertEquals(100, second.getWidth(), 0.5);
	}

	@Test
	public void deleteDuplicateAndClipboard() throws Exception {
		model().setSelectedElement(first);
		action("action.Duplicate");
		// Counts step by step: duplicate gives 3 and copy-paste gives 4. Cutting second gives 3
		// and marks it deleted, pasting it back gives 4, and deleting first gives 3.
		assertEquals(3, elements(BasicElement.class).size());
		model().setSelectedElement(first);
		action("action.Copy");
		action("action.Paste");
		assertEquals(4, elements(BasicElement.class).size());
		model().setSelectedElement(second);
		action("action.Cut");
		assertEquals(3, elements(BasicElement.class).size());
		assertTrue(second.isDeleted());
		action("action.Paste");
		assertEquals(4, elements(BasicElement.class).size());
		model().setSelectedElement(first);
		action("action.Delete");
		assertEquals(3, elements(BasicElement.class).size());
		assertTrue(EditorFixture.errors().toString(), EditorFixture.errors().isEmpty());
	}

	@Test
	public void relationWithWayPointIsPastedAndUndone() throws Exception {
		// The relation is drawn from a click in first at (150,125), through (150,320), to second
		// at (380,325). The test expects one WayPoint from it, two after everything is copied and
		// pasted, and one again after the paste is undone.
		action("action.Relation");
		click(150, 125);
		move(150, 320);
		click(150, 320);
		move(380, 325);
		click(380, 325);
		click(380, 325, 2);
		action("action.Select_all");
		action("action.Copy");
		action("action.Paste");
		assertEquals(2, elements(WayPoint.class).size());
		action("action.UnDo");
		assertEquals(1, elements(WayPoint.class).size());
	}

	@Test
	public void selectAllAndInvert() throws Exception {
		action("action.Select_all");
		assertTrue(model().isInSelection(first));
		assertTrue(model().isInSelection(second));
		model().setSelectedElement(first);
		// setSelectedElement leaves first as the only selected element, so inverting selects
		// second alone.
		action("action.InvertSelection");
		assertFalse(model().isInSelection(first));
		assertTrue(model().isInSelection(second));
	}

	@Test
	public void rectangleAfterARightClickSelects() throws Exception {
		rightClick(700, 600);
		// Closing any popup menu the right click opened lets the drag from (50,50) to (550,450)
		// reach the canvas and frame both entities.
		EditorFixture.edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		drag(50, 50, 550, 450);
		assertTrue(model().isInSelection(first));
		assertTrue(model().isInSelection(second));
	}
}

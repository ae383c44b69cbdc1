/*
 * Each test works on a fresh model that holds two roles, placed by clicks at x 100 and x 600, with
 * the broom tool already active. The editor itself starts once for the whole class, and its
 * context is kept in a static field. Tests drive the canvas with drag gestures between screen
 * points. They then read the broom rectangle back from the feedback layer through rectangle(), and
 * the role positions from the two fields.
 */
package tordalor.broom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static seeme.editor.Editor.action;
import static seeme.editor.Editor.click;
import static seeme.editor.Editor.drag;
import static seeme.editor.Editor.elements;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JToolBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.model.structure.BasicElement;
import seeme.system.SeeMeContext;
import seeme.editor.Editor;

/**
 * The broom tool of the selection tool bar, run in the started editor: a rectangle is drawn
 * between two roles, and dragging its right edge pushes the right role aside or pulls it closer.
 */
public class BroomTest {

	/**
	 * Shared by every test; set once when the editor starts.
	 */
	private static SeeMeContext context;

	/**
	 * The first of the two roles in the order elements returns them; the tests expect it never to
	 * move.
	 */
	private BasicElement left;

	private BasicElement right;

	@BeforeClass
	public static void startEditor() throws Exception {
		// Starts the editor with the Broom plug-in, so the selection tool bar carries its button.
		context = Editor.start("plugins.Broom");
	}

	@Before
	public void twoRolesAndTheBroom() throws Exception {
		// A new model per test, so no roles or broom rectangle from an earlier test remain.
		Editor.newModel();
		action("action.Role");
		click(100, 100);
		action("action.Role");
		click(600, 100);
		action("action.Select");
		// Both roles are looked up only after Select is chosen, once the two role clicks are done.
		left = elements(BasicElement.class).get(0);
		right = elements(BasicElement.class).get(1);
		JToolBar bar = context.getSeeMeFrame().getToolBar("toolbar.selection");
		JButton broom = null;
		// Each JButton found overwrites the last, so broom ends up as the last button in the
		// selection tool bar.
		for (Component c : bar.getComponents()) {
			if (c instanceof JButton) {
				broom = (JButton) c;
			}
		}
		JButton button = broom;
		Editor.edt(button::doClick);
		Editor.settle();
		// The setup fails early unless that click made the broom tracker current.
		assertTrue(context.getController().getCurrentTracker() instanceof BroomRectTracker);
	}

	/**
	 * Returns the first broom rectangle on the feedback layer, or null when none is shown.
	 */
	private static BroomRectComponent rectangle() {
		for (LayerComponent c : FeedbackLayerFactory.getFeedbackLayer().getAllComponents()) {
			if (c instanceof BroomRectComponent) {
				return (BroomRectComponent) c;
			}
		}
		return null;
	}

	@Test
	public void draggingTheRightEdgeOutwardsMakesRoomAndInwardsRemovesIt() throws Exception {
		double leftX = left.getX();
		double rightX = right.getX();
		// Draws the rectangle from x 300 to 500, between the roles at 100 and 600, so its width is
		// 200.
		drag(300, 50, 500, 300);
		BroomRectComponent rect = rectangle();
		assertEquals(200, rect.width, 1);

		// the right edge of the rectangle is its handle
		drag(495, 175, 595, 175);
		// The grab at 495 lies just inside the edge at 500, and moving 100 to the right pushes the
		// right role 100 further out.
		assertEquals(rightX + 100, right.getX(), 10);
		assertEquals(leftX, left.getX(), 0.5);

		// The edge now sits near 595, and pulling it 80 back to 515 leaves the role at rightX +
		// 100 − 80 = rightX + 20.
		drag(595, 175, 515, 175);
		assertEquals(rightX + 20, right.getX(), 10);
		assertEquals(leftX, left.getX(), 0.5);
	}

	@Test
	public void aTooSmallRectangleIsDropped() throws Exception {
		// A rectangle 30 wide is too small to be kept, so none is left on the feedback layer.
		drag(300, 50, 330, 300);
		assertNull(rectangle());
	}

	@Test
	public void draggingInsideTheRectangleMovesNothing() throws Exception {
		double rightX = right.getX();
		drag(300, 50, 500, 300);
		// The drag starts at 400, far from the edge at 500, so it is no handle drag and the right
		// role stays where it is.
		drag(400, 175, 480, 175);
		assertEquals(rightX, right.getX(), 0.5);
	}

	@Test
	public void aBroomIsUndoneInOneStep() throws Exception {
		double rightX = right.getX();
		drag(300, 50, 500, 300);
		drag(495, 175, 595, 175);
		assertEquals(rightX + 100, right.getX(), 10);
		// One undo must return the role to its first position, so the whole broom drag counts as a
		// single step.
		action("action.UnDo");
		assertEquals(rightX, elements(BasicElement.class).get(1).getX(), 0.5);
	}
}

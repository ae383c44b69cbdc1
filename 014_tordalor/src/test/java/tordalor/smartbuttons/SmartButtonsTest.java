/*
 * Runs the smart button plug-in in an editor that is started once for the class through the Editor
 * helpers. Before each test, a new model gets one role, placed with the Role action and a click at
 * (100,100), and the Select action is chosen. Tests select the role by clicking its centre, find
 * buttons on the smart button layer by class, and click or drag at their centres. They then check
 * the model and ButtonSet's current set. That set is static, so setup deactivates it on the event
 * thread both before and after its clicks, and each test starts with no set shown.
 */
package tordalor.smartbuttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static seeme.editor.Editor.action;
import static seeme.editor.Editor.click;
import static seeme.editor.Editor.clickView;
import static seeme.editor.Editor.elements;
import static seeme.editor.Editor.model;

import java.awt.Point;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.canvas.layer.LayerComponent;
import seeme.model.structure.BasicElement;
import seeme.model.structure.CommentContainer;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

import tordalor.smartbuttons.buttons.AddCommentButton;
import tordalor.smartbuttons.buttons.CreateBrainstormingButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.ScaleDragButton;
import tordalor.smartbuttons.buttonsets.BasicElementButtonSet;
import tordalor.smartbuttons.buttonsets.ButtonSet;
import tordalor.smartbuttons.buttonsets.NoSelectionButtonSet;
import tordalor.smartbuttons.proxy.BrainstormingPlugInProxy;
import seeme.editor.Editor;

/**
 * The smart buttons shown around the selected element, run in the started editor.
 */
public class SmartButtonsTest {

	/** the published method of the plug-in, as other plug-ins reach it */
	@PlugInDetail(plugInId = "plugins.SmartButtons")
	public interface Published extends PlugInProxy {
		/**
		 * The only published call; the annotation's plug-in id lets the plug-in manager hand out a
		 * proxy for this interface.
		 */
		void hideButtons();
	}

	private BasicElement role;

	@BeforeClass
	public static void startEditor() throws Exception {
		Editor.start("plugins.SmartButtons");
	}

	@Before
	public void roleInNewModel() throws Exception {
		// Clears a set still shown from the previous test before the model is replaced.
		Editor.edt(ButtonSet::deactivateCurrentButtonSet);
		Editor.newModel();
		action("action.Role");
		click(100, 100);
		action("action.Select");
		// The role just placed, taken as the first BasicElement of the new model.
		role = elements(BasicElement.class).get(0);
		// Cleared again after the setup clicks, so only the test's own clicks decide what is
		// shown.
		Editor.edt(ButtonSet::deactivateCurrentButtonSet);
	}

	/**
	 * Returns the first shown component of the given class, or null. Tests use it both to find a
	 * button and to check that one is gone.
	 */
	private static <T extends LayerComponent> T shown(Class<T> aType) {
		for (LayerComponent c : ButtonSet.getSmartButtonLayer().getAllComponents()) {
			if (aType.isInstance(c)) {
				return aType.cast(c);
			}
		}
		return null;
	}

	private static Point centre(LayerComponent aButton) {
		// The centre is truncated to whole pixels for the click.
		return new Point((int) aButton.getCenterX(), (int) aButton.getCenterY());
	}

	private void selectRole() throws Exception {
		// Clicks the middle of the role, at x plus half the width and y plus half the height.
		click(role.getX() + role.getWidth() / 2, role.getY() + role.getHeight() / 2);
	}

	@Test
	public void commentButtonOfTheSelectedRoleAddsACommentOnIt() throws Exception {
		selectRole();
		assertTrue(ButtonSet.getCurrentButtonSet() instanceof BasicElementButtonSet);
		AddCommentButton button = shown(AddCommentButton.class);
		assertNotNull("comment button shown", button);

		clickView(centre(button));
		assertEquals(1, elements(CommentContainer.class).size());
		assertSame(role, elements(CommentContainer.class).get(0).getParent());
		// Using a button closes its set.
		assertNull("set closed after use", ButtonSet.getCurrentButtonSet());
	}

	@Test
	public void deleteButtonRemovesTheSelectedElement() throws Exception {
		selectRole();
		clickView(centre(shown(DeleteButton.class)));
		assertTrue(elements(BasicElement.class).isEmpty());
		assertNull(shown(DeleteButton.class));
	}

	@Test
	public void draggingTheScaleButtonResizesTheSelectedElementInOneUndoStep() throws Exception {
		double width = role.getWidth();
		double height = role.getHeight();
		selectRole();
		// Dragging by (60,40) from the scale button should grow the width by about 60 and the
		// height by about 40, within 10.
		Point from = centre(shown(ScaleDragButton.class));
		Editor.dragView(from, new Point(from.x + 60, from.y + 40));
		assertEquals(width + 60, role.getWidth(), 10);
		assertEquals(height + 40, role.getHeight(), 10);
		assertNull(ButtonSet.getCurrentButtonSet());

		// undo builds the model anew, with new element objects
		action("action.UnDo");
		// Fetched again because undo replaces the element objects; the old role would not show the
		// undone size.
		BasicElement undone = elements(BasicElement.class).get(0);
		assertEquals(width, undone.getWidth(), 0.5);
		assertEquals(height, undone.getHeight(), 0.5);
	}

	@Test
	public void clickOnTheEmptyCanvasOffersTheNoSelectionSetAndASecondClickHidesIt() throws Exception {
		click(400, 400);
		assertTrue(ButtonSet.getCurrentButtonSet() instanceof NoSelectionButtonSet);
		assertFalse(ButtonSet.getSmartButtonLayer().getAllComponents().isEmpty());
		// Passes the current set's own event back to setupForSelection. Afterwards no set is
		// current and the layer is empty.
		Editor.edt(() -> SmartButtonManager.setupForSelection(ButtonSet.getCurrentButtonSet().event));
		assertNull(ButtonSet.getCurrentButtonSet());
		assertTrue(ButtonSet.getSmartButtonLayer().getAllComponents().isEmpty());
	}

	@Test
	public void otherPlugInsHideTheButtonsThroughThePublishedMethod() throws Exception {
		selectRole();
		assertNotNull(ButtonSet.getCurrentButtonSet());
		// The proxy is obtained by interface; its isStarted shows the plug-in behind it is
		// running.
		Published proxy = Editor.start("plugins.SmartButtons").getPlugInManager().getPlugInProxy(Published.class);
		assertTrue(proxy.isStarted());
		Editor.edt(proxy::hideButtons);
		assertNull(ButtonSet.getCurrentButtonSet());
	}

	@Test
	public void withoutTheBrainstormingPlugInItsButtonIsOffAndOnlyClosesTheSet() throws Exception {
		// This test's precondition: the editor offers no brainstorming proxy.
		assertNull(Editor.start("plugins.SmartButtons").getPlugInManager().getPlugInProxy(BrainstormingPlugInProxy.class));
		selectRole();
		CreateBrainstormingButton button = shown(CreateBrainstormingButton.class);
		int before = model().getAllElements().size();
		// The operation is called directly on the event thread. It must close the set and add no
		// element.
		Editor.edt(() -> button.performOperation(ButtonSet.getCurrentButtonSet().event));
		assertNull(ButtonSet.getCurrentButtonSet());
		assertEquals(before, model().getAllElements().size());
	}
}

/*
 * Drives a running editor through its View actions, menus and tool bar widgets, then checks the
 * frame, grid controller, settings and current model. One editor, model and role are set up once
 * and shared by every test, so state such as zoom, grid and tool bar visibility carries over
 * between tests. JUnit does not fix the order of tests, so each one sets a known starting value or
 * reads the current one and toggles it back. Swing components are changed through Editor.onEdt,
 * and screenshots record the visible states.
 */
package seeme.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.BeforeClass;
import org.junit.Test;

import seeme.canvas.event.GridController;
import seeme.gui.GridToolBarManager;
import seeme.gui.SeeMeFrame;
import seeme.gui.ZoomToolBarManager;
import seeme.gui.shrink.ShrinkGUIManager;

/**
 * Zoom in and out, grid and snapping to it, the overview window, presentation and edit
 * view, and every tool bar switched off and on from the View menu.
 */
public class ViewJobTest {

	/**
	 * Runs once before all tests; the model must exist before the role can be created in it.
	 */
	@BeforeClass
	public static void startEditor() throws Exception {
		Editor.start();
		Editor.newModel();
		Editor.create("ROLE", 50, 50, "clerk");
	}

	/**
	 * Looks up the grid tool bar through its manager bean by name; both helpers fetch it again on
	 * each call.
	 */
	private static JToolBar gridToolBar() {
		return Editor.ctx().getBean("gridToolBarManager", GridToolBarManager.class).getJToolbar();
	}

	private static JToolBar zoomToolBar() {
		return Editor.ctx().getBean("zoomToolBarManager", ZoomToolBarManager.class).getJToolbar();
	}

	/**
	 * Each zoom step is 0.05: from a start of 1.0, one zoom in gives 1.05 and two zoom outs give
	 * 0.95.
	 */
	@Test
	public void zoomInAndOut() throws Exception {
		SeeMeFrame frame = Editor.ctx().getSeeMeFrame();
		double before = frame.getZoom();
		Editor.action("action.zoom.in");
		assertEquals(before + 0.05, frame.getZoom(), 1e-6);
		Editor.action("action.zoom.out");
		Editor.action("action.zoom.out");
		assertEquals(before - 0.05, frame.getZoom(), 1e-6);
		// typed into the zoom box of the zoom tool bar
		JComboBox<?> box = Editor.find(zoomToolBar(), JComboBox.class);
		// Selecting an item in a combo box fires its action, so no Enter is needed; "150%" becomes
		// the factor 1.5 on both frame and main view.
		Editor.onEdt(() -> box.setSelectedItem("150%"));
		assertEquals(1.5, frame.getZoom(), 1e-6);
		assertEquals(1.5, Editor.ctx().getMainView().getZoom(), 1e-6);
	}

	/** The harmless mistake: a zoom that is no number keeps the zoom and shows it again. */
	@Test
	public void zoomThatIsNoNumberIsIgnored() throws Exception {
		SeeMeFrame frame = Editor.ctx().getSeeMeFrame();
		JComboBox<?> box = Editor.find(zoomToolBar(), JComboBox.class);
		// Sets 100% first because an earlier test may have left the zoom at 150%.
		Editor.onEdt(() -> box.setSelectedItem("100%"));
		Editor.onEdt(() -> box.setSelectedItem("big"));
		assertEquals(1.0, frame.getZoom(), 1e-6);
		// After the bad entry the box shows the kept zoom again, not "big".
		assertEquals("100%", box.getSelectedItem());
	}

	@Test
	public void gridSizeAndSnapping() throws Exception {
		GridController grid = Editor.ctx().getGridController();
		JCheckBox active = Editor.find(gridToolBar(), JCheckBox.class);
		// Assumes the grid starts off; one click turns it on in both the controller and the
		// current model.
		Editor.onEdt(() -> active.doClick());
		assertTrue(grid.isGridActive());
		assertTrue(Editor.ctx().getSeeMeProjectManager().getCurrentModel().isGridActive());
		JTextField size = Editor.find(gridToolBar(), JTextField.class);
		// postActionEvent acts like pressing Enter in the field, which applies the typed size.
		Editor.onEdt(() -> {
			size.setText("25");
			size.postActionEvent();
		});
		assertEquals(25, grid.getGrid());
		// Grid in and grid out must undo each other, and the size field must follow every change.
		Editor.action("action.grid.in");
		int larger = grid.getGrid();
		assertNotEquals(25, larger);
		assertEquals(Integer.toString(larger), size.getText());
		Editor.action("action.grid.out");
		assertEquals(25, grid.getGrid());
		// points snap to the grid at zoom 1
		Editor.onEdt(() -> Editor.ctx().getSeeMeFrame().setZoom(1.0));
		Point p = grid.griddifyPoint(new Point(37, 62));
		assertEquals(0, p.x % 25);
		assertEquals(0, p.y % 25);
		// and the grid shows its colour steps
		int color = grid.getGridColorPercent();
		Editor.action("action.grid.color.up");
		assertNotEquals(color, grid.getGridColorPercent());
		Editor.screenshot("grid");
		// The second click switches the grid off again for later tests.
		Editor.onEdt(() -> active.doClick());
		assertFalse(grid.isGridActive());
	}

	/** The harmless mistake: a grid size that is no number keeps the grid. */
	@Test
	public void gridSizeThatIsNoNumberIsIgnored() throws Exception {
		GridController grid = Editor.ctx().getGridController();
		int before = grid.getGrid();
		JTextField size = Editor.find(gridToolBar(), JTextField.class);
		Editor.onEdt(() -> {
			size.setText("wide");
			size.postActionEvent();
		});
		assertEquals(before, grid.getGrid());
	}

	/**
	 * Reads the current visibility first, so the test works whether the overview starts shown or
	 * hidden; two toggles restore it.
	 */
	@Test
	public void overviewWindowOnAndOff() throws Exception {
		boolean shown = Editor.ctx().getOverView().getFrame().isVisible();
		Editor.menu("action.OverviewWindow");
		assertEquals(!shown, Editor.ctx().getOverView().getFrame().isVisible());
		assertEquals(!shown, Editor.ctx().getSeeMeSettings().isOverviewVisible());
		Editor.screenshot("overview");
		Editor.menu("action.OverviewWindow");
		assertEquals(shown, Editor.ctx().getOverView().getFrame().isVisible());
	}

	@Test
	public void presentationAndEditView() throws Exception {
		// Presentation mode is a static flag on SeeMeFrame, so it must be cleared by the edit view
		// before other tests run.
		Editor.menu("action.PresentationView");
		assertTrue(SeeMeFrame.isPresentationModeActive());
		Editor.screenshot("presentation");
		Editor.menu("action.EditView");
		assertFalse(SeeMeFrame.isPresentationModeActive());
	}

	@Test
	public void everyToolBarOffAndOn() throws Exception {
		SeeMeFrame frame = Editor.ctx().getSeeMeFrame();
		// Each row pairs the menu action that toggles a tool bar with that tool bar.
		Object[][] bars = {
				{ "action.FileAndEditToolBarOn", frame.getToolBar("toolbar.fileAndEdit") },
				{ "action.OrientationToolBarOn", frame.getToolBar("toolbar.orientation") },
				{ "action.ZoomToolBarOn", zoomToolBar() },
				{ "action.GridToolBarOn", gridToolBar() },
				{ "action.ShrinkToolBarOn", Editor.ctx().getBean("shrinkGUIManager", ShrinkGUIManager.class).getShrinkToolbar() },
				{ "action.EditToolBarOn", Editor.ctx().getBean("shrinkGUIManager", ShrinkGUIManager.class).getEditToolbar() },
				{ "action.PlugInsToolBarOn", frame.getToolBar("toolbar.plugIn") } };
		for (Object[] bar : bars) {
			JToolBar toolBar = (JToolBar) bar[1];
			// Every bar must be visible at the start; the action key is the assertion message,
			// naming the failing bar.
			assertTrue((String) bar[0], toolBar.isVisible());
			Editor.menu((String) bar[0]);
			assertFalse((String) bar[0], toolBar.isVisible());
			assertFalse(Editor.menuItem((String) bar[0]).isSelected());
		}
		Editor.screenshot("toolbars-off");
		// Toggles each bar on again in the same order, leaving all of them visible.
		for (Object[] bar : bars) {
			Editor.menu((String) bar[0]);
			assertTrue((String) bar[0], ((JToolBar) bar[1]).isVisible());
		}
		// No errors may have been collected while toggling.
		assertEquals("[]", Editor.takeErrors().toString());
	}
}

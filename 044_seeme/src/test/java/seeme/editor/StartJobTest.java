/*
 * Starts the editor once for the class and inspects its live main window: the menu bar, three
 * named tool bars, whether it fits on the screen, the canvas, the inspector, the current model and
 * its name in the title, and that no errors were recorded. The second test switches the overview
 * window twice and checks that the frame's visibility and the stored setting flip together and
 * return to where they started. Because it compares against the state it finds, it passes
 * whichever value the settings held at start.
 */
package seeme.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static seeme.editor.EditorFixture.action;
import static seeme.editor.EditorFixture.ctx;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editor starts with its main window (menus, tool bars, canvas, inspector panel) and
 * shows the overview window when it is set.
 */
public class StartJobTest {

	@AfterClass
	public static void releaseEditor() {
		EditorFixture.release();
	}

	@BeforeClass
	public static void startEditor() throws Exception {
		EditorFixture.start();
	}

	@Test
	public void mainWindowHasMenusToolBarsCanvasAndInspector() throws Exception {
		JFrame frame = ctx().getSeeMeFrame().getFrame();
		assertTrue(frame.isShowing());
		JMenuBar bar = frame.getJMenuBar();
		// At least five menus, the first titled "File" with more than five items.
		assertTrue(bar.getMenuCount() >= 5);
		assertEquals("File", bar.getMenu(0).getText());
		assertTrue(bar.getMenu(0).getItemCount() > 5);
		for (String name : new String[] { "toolbar.fileAndEdit", "toolbar.drawElements", "toolbar.selection" }) {
			assertTrue(name, ctx().getSeeMeFrame().getToolBar(name).getComponentCount() > 0);
		}
		// on the first start the window fits on the screen, so the drawing tools at its bottom are reachable
		Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		assertTrue(frame.getBounds() + " on " + screen, screen.contains(frame.getBounds()));
		Component drawTools = ctx().getSeeMeFrame().getToolBar("toolbar.drawElements");
		// The drawing tool bar's own rectangle on the screen must lie inside the screen, not just
		// the frame's bounds.
		assertTrue(screen.contains(new Rectangle(drawTools.getLocationOnScreen(), drawTools.getSize())));
		assertTrue(ctx().getMainView().isShowing());
		assertTrue(ctx().getInspectorPanel().isShowing());
		assertNotNull(ctx().getSeeMeProjectManager().getCurrentModel());
		assertTrue(frame.getTitle().contains(ctx().getSeeMeProjectManager().getCurrentModel().getName()));
		// Any recorded errors are printed as the failure message.
		assertTrue(EditorFixture.errors().toString(), EditorFixture.errors().isEmpty());
	}

	@Test
	public void overviewWindowFollowsItsSetting() throws Exception {
		boolean before = ctx().getOverView().getFrame().isVisible();
		action("action.OverviewWindow");
		assertEquals(!before, ctx().getOverView().getFrame().isVisible());
		assertEquals(!before, ctx().getSeeMeSettings().isOverviewVisible());
		action("action.OverviewWindow");
		assertEquals(before, ctx().getOverView().getFrame().isVisible());
		// Same check as assertEquals(before, ...), stated as a negation.
		assertFalse(ctx().getSeeMeSettings().isOverviewVisible() != before);
	}
}

/*
 * Starts the editor with the Navigator plug-in once and finds its NavigatorInspector in the
 * frame's component tree. Before each test, a new model at zoom 1.0 gets one role at (50,50) and
 * another at (2000,1500). The view is centred on the second spot before the click there and on
 * (0,0) afterwards, so the far role starts out of sight. Tests click the overview, add a role
 * further away, move the main view and type zoom values, calling Editor.settle after event-thread
 * actions before checking.
 */
package tordalor.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static seeme.editor.Editor.action;
import static seeme.editor.Editor.click;
import static seeme.editor.Editor.elements;
import static seeme.editor.Editor.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.model.structure.BasicElement;
import seeme.editor.Editor;

/**
 * The overview of the model in the inspector panel, run in the started editor.
 */
public class NavigatorTest {

	private static NavigatorInspector inspector;

	private BasicElement far;

	@BeforeClass
	public static void startEditor() throws Exception {
		Editor.start("plugins.Navigator");
		// Depth-first search from the frame; stays null if the inspector is not in the tree.
		inspector = find(Editor.start("plugins.Navigator").getSeeMeFrame(), NavigatorInspector.class);
	}

	@Before
	public void twoRolesFarApart() throws Exception {
		Editor.newModel();
		Editor.edt(() -> Editor.start("plugins.Navigator").getSeeMeFrame().setZoom(1.0));
		action("action.Role");
		click(50, 50);
		Editor.edt(() -> view().setViewCenter(new Point2D.Double(2000, 1500)));
		action("action.Role");
		click(2000, 1500);
		action("action.Select");
		Editor.edt(() -> view().setViewCenter(new Point2D.Double(0, 0)));
		// The far role, taken as the second BasicElement.
		far = elements(BasicElement.class).get(1);
	}

	/**
	 * Returns the first component of the type found, searching each child before its siblings'
	 * children, or null if none is found.
	 */
	private static <T> T find(Container c, Class<T> aType) {
		for (Component k : c.getComponents()) {
			if (aType.isInstance(k)) {
				return aType.cast(k);
			}
			if (k instanceof Container) {
				T t = find((Container) k, aType);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private boolean farRoleInView() {
		Point2D.Double centre = new Point2D.Double(far.getX() + far.getWidth() / 2, far.getY() + far.getHeight() / 2);
		// The centre is converted from model to view coordinates and tested against the visible
		// part of the scroll pane's viewport.
		return view().getScrollPane().getViewport().getViewRect().contains(view().getTransformation().toView(centre));
	}

	@Test
	public void clickInTheOverviewMovesTheViewThere() throws Exception {
		assertNotNull("navigator in the inspector panel", inspector);
		assertTrue(!farRoleInView());
		NavigatorOverview overview = inspector.overview;
		// The far role's centre in the overview's own coordinates, where a single left-button
		// click is sent.
		Point at = overview.getTransformation().toView(new Point2D.Double(far.getX() + far.getWidth() / 2, far.getY() + far.getHeight() / 2));
		Editor.edt(() -> overview.dispatchEvent(new MouseEvent(overview, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, at.x, at.y, 1,
				false, MouseEvent.BUTTON1)));
		Editor.settle();
		assertTrue("far role shown after the click", farRoleInView());
	}

	@Test
	public void theOverviewShowsTheWholeModelAfterAChange() throws Exception {
		NavigatorOverview overview = inspector.overview;
		double zoom = overview.getZoom();
		// With the model spanning about (50,50) to (2000,1500), the overview must be zoomed below
		// 0.2 to show it whole.
		assertTrue(zoom < 0.2);
		action("action.Role");
		click(4000, 3000);
		// A role at (4000,3000) enlarges the model, so the overview zooms out further.
		assertTrue("zoomed out to fit the larger model", overview.getZoom() < zoom);
	}

	@Test
	public void movingTheMainViewLeavesTheOverviewWhereItIs() throws Exception {
		NavigatorOverview overview = inspector.overview;
		Point before = overview.getScrollPane().getViewport().getViewPosition();
		Editor.edt(() -> Editor.model().setViewCenter(new Point2D.Double(2000, 1500)));
		Editor.settle();
		// The overview's scroll position stays put while the main view moves to the far role.
		assertEquals(before, overview.getScrollPane().getViewport().getViewPosition());
		assertTrue(farRoleInView());
	}

	@Test
	public void zoomTypedIntoTheBoxZoomsTheViewAndWrongInputKeepsTheZoom() throws Exception {
		@SuppressWarnings("unchecked")
		JComboBox<String> box = find(inspector, JComboBox.class);
		// "150%" becomes a zoom of 1.5.
		Editor.edt(() -> box.setSelectedItem("150%"));
		Editor.settle();
		assertEquals(1.5, view().getZoom(), 0.01);

		Editor.edt(() -> box.setSelectedItem("abc"));
		Editor.settle();
		// Input that is not a percentage leaves the zoom at 1.5 and the box back on "150%".
		assertEquals(1.5, view().getZoom(), 0.01);
		assertEquals("150%", box.getSelectedItem());
	}
}

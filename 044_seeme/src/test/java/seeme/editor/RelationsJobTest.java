/*
 * Drives the running editor through tool actions and simulated mouse input to create relations,
 * connectors, modifiers, entities on relations, mouseholes and embedded elements, and then checks
 * the resulting model and, in one case, painted pixels. The editor is started once for the class
 * and released afterwards. Before each test a fresh model gets a role made by a click at (100,100)
 * and an activity made by a click at (400,100), and the tests use these as the expected parents
 * and anchors. Many coordinates below are chosen to land on these two elements, so moving their
 * creation clicks would break the assertions.
 */
package seeme.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static seeme.editor.EditorFixture.action;
import static seeme.editor.EditorFixture.click;
import static seeme.editor.EditorFixture.drag;
import static seeme.editor.EditorFixture.edt;
import static seeme.editor.EditorFixture.elements;
import static seeme.editor.EditorFixture.last;
import static seeme.editor.EditorFixture.model;
import static seeme.editor.EditorFixture.move;
import static seeme.editor.EditorFixture.rightClick;
import static seeme.editor.EditorFixture.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.canvas.editor.SeeMeSwingActions;
import seeme.gui.SeeMeActions;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Connector;
import seeme.model.structure.Element;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.VaguenessMousehole;

/**
 * Relations of every kind between elements, connectors, modifiers, entities on relations,
 * connecting and disconnecting, mouseholes and embedding.
 */
public class RelationsJobTest {

	private BasicElement role;
	private BasicElement activity;

	@AfterClass
	public static void releaseEditor() {
		EditorFixture.release();
	}

	@BeforeClass
	public static void startEditor() throws Exception {
		EditorFixture.start();
	}

	@Before
	public void twoElements() throws Exception {
		EditorFixture.newModel();
		action("action.Role");
		click(100, 100);
		role = last(BasicElement.class);
		action("action.Activity");
		click(400, 100);
		activity = last(BasicElement.class);
	}

	/** click on the source, then click and double click on the target */
	private static Relation draw(String tool, double x1, double y1, double x2, double y2) throws Exception {
		action(tool);
		click(x1, y1);
		move(x2, y2);
		click(x2, y2);
		click(x2, y2, 2);
		return model().getAllRelations().get(model().getAllRelations().size() - 1);
	}

	@Test
	public void relationKindsJoinTwoElements() throws Exception {
		String[][] kinds = { { "action.Relation", "STANDARDRELATION" },
				{ "action.NoArrowRelation", "STANDARDRELATION" }, { "action.DoubleRelation", "STANDARDRELATION" },
				{ "action.MetaRelation", "METARELATION" }, { "action.InheritanceRelation", "INHERITANCERELATION" },
				{ "action.AggregationRelation", "AGGREGATIONRELATION" } };
		// Each kind is drawn at its own height, 108, 113, 118, 123, 128 and 133, from x 150 to x
		// 450, and both ends must still land on the role and the activity.
		double y = 108;
		for (String[] kind : kinds) {
			Relation relation = draw(kind[0], 150, y, 450, y);
			// The first three tools all produce STANDARDRELATION, so they differ in something
			// other than the type.
			assertEquals(kind[1], relation.getType());
			assertSame(role, relation.getAnchorPoint1().getParent());
			assertSame(activity, relation.getAnchorPoint2().getParent());
			y += 5;
		}
		// Six relations in total shows that no drawing was lost or merged into another.
		assertEquals(kinds.length, model().getAllRelations().size());
	}

	@Test
	public void connectorsOfEveryKind() throws Exception {
		String[][] kinds = { { "action.AndCon", "ANDCONNECTOR" }, { "action.OrCon", "ORCONNECTOR" },
				{ "action.XorCon", "EXORCONNECTOR" }, { "action.OptCon", "OPTIONALCONNECTOR" },
				{ "action.SyncCon", "SYNCCONNECTOR" }, { "action.OpenCon", "EMPTYCONNECTOR" } };
		// The connectors are stacked at x 700, sixty pixels apart, from y 300 down to 600.
		double y = 300;
		for (String[] kind : kinds) {
			action(kind[0]);
			click(700, y);
			assertEquals(kind[1], last(Connector.class).getType());
			y += 60;
		}
		// Ends on (700,300), the AND connector made first, so the target anchor's parent must be a
		// Connector.
		Relation toConnector = draw("action.Relation", 130, 140, 700, 300);
		assertTrue(toConnector.getAnchorPoint2().getParent() instanceof Connector);
	}

	@Test
	public void modifiersEntityOnRelationAndMousehole() throws Exception {
		action("action.Modifier");
		move(415, 145);
		click(415, 145);
		Modifier modifier = last(Modifier.class);
		assertSame(activity, modifier.getParent());

		// The supermodifier is checked only as growth in the element count, not by its type or
		// parent.
		int before = model().getAllElements().size();
		action("action.Supermodifier");
		move(700, 500);
		click(700, 500);
		assertTrue(model().getAllElements().size() > before);

		Relation relation = draw("action.Relation", 150, 125, 450, 125);
		action("action.EntiOnRel");
		move(300, 125);
		click(300, 125);
		assertSame(relation, last(EntityOnRelation.class).getParent());

		action("action.Mousehole");
		move(130, 110);
		click(130, 110);
		assertSame(role, last(VaguenessMousehole.class).getParent());
	}

	@Test
	public void vaguenessMouseholeIsDrawnInItsElementsCorner() throws Exception {
		action("action.Mousehole");
		click(130, 110);
		VaguenessMousehole hole = last(VaguenessMousehole.class);
		action("action.Select");
		click(700, 700);
		// r is the hole's bounds in view pixels; the image is one pixel larger on each axis so
		// that the right and bottom edge pixels fit.
		Rectangle r = view().getTransformation().toView(hole.getBounds());
		BufferedImage image = new BufferedImage(r.width + 1, r.height + 1, BufferedImage.TYPE_INT_RGB);
		edt(() -> {
			Graphics g = image.getGraphics();
			// Shifts the painting so that view point (r.x, r.y) lands on image pixel (0,0), and
			// clips it to the hole's area.
			g.translate(-r.x, -r.y);
			g.setClip(r.x, r.y, r.width + 1, r.height + 1);
			view().paint(g);
		});
		// filled in its colour (inside the upper half ellipse), with a dark border on top
		assertEquals(hole.getBgColor1(), new Color(image.getRGB(r.width / 2, r.height * 3 / 4)));
		assertTrue(new Color(image.getRGB(r.width / 2, 0)).getBlue() < 128);
	}

	@Test
	public void hiddenPartIsShownAgainFromItsElementsInnerMousehole() throws Exception {
		action("action.Role");
		// The drag makes a large role from (100,300) to (400,500); the click at (200,380) lies
		// inside it, so the new entity becomes its part.
		drag(100, 300, 400, 500);
		BasicElement outer = last(BasicElement.class);
		action("action.Entity");
		click(200, 380);
		BasicElement part = last(BasicElement.class);
		assertSame(outer, part.getParent());
		action("action.Select");
		// Selects the part, so that HideSelected hides it and the outer element's inner mousehole
		// shows up.
		click(210, 395);
		action("action.HideSelected");
		InnerMousehole hole = outer.getInnerMousehole();
		assertTrue(part.isHidden() && hole.isVisible() && outer.getBounds().contains(hole.getBounds()));
		rightClick(hole.getX() + hole.getWidth() / 2, hole.getY() + hole.getHeight() / 2);
		edt(() -> {
			// The first entry of the selected menu path is the open context menu; only items
			// inside its submenus are searched, and each item whose action is UnhideAllAction is
			// clicked with no press delay.
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			for (Component c : menu.getComponents()) {
				for (Component item : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : new Component[0]) {
					if (item instanceof JMenuItem
							&& ((JMenuItem) item).getAction() instanceof SeeMeSwingActions.UnhideAllAction) {
						((JMenuItem) item).doClick(0);
					}
				}
			}
		});
		// Passes only if the part is shown again and the mousehole is gone.
		assertFalse(part.isHidden() || hole.isVisible());
	}

	@Test
	public void entityOnRelationIsDrawnAndFollowsItsRelation() throws Exception {
		Relation relation = draw("action.Relation", 150, 125, 450, 125);
		action("action.EntiOnRel");
		move(300, 125);
		click(300, 125);
		EntityOnRelation entity = last(EntityOnRelation.class);
		// A new entity on a relation starts with a white background.
		assertEquals(Color.WHITE, entity.getBgColor1());
		action("action.Select");
		// Drags from (480,130), on the activity, one hundred pixels down, which moves the
		// relation's second end with it.
		drag(480, 130, 480, 230);
		// the corner it touches the relation with stays on it
		assertEquals(0, Line2D.ptSegDist(relation.getAnchorPoint1().getX(), relation.getAnchorPoint1().getY(),
				relation.getAnchorPoint2().getX(), relation.getAnchorPoint2().getY(), entity.getX() + entity.getWidth(),
				entity.getY()), 1);
	}

	@Test
	public void modifiersSitWhereClickedAndFollowTheirParent() throws Exception {
		Relation relation = draw("action.Relation", 150, 125, 450, 125);
		action("action.Modifier");
		move(450, 150);
		click(450, 150);
		Modifier onActivity = last(Modifier.class);
		action("action.Modifier");
		move(300, 125);
		click(300, 125);
		Modifier onRelation = last(Modifier.class);
		assertEquals(450, onActivity.getCenter().getX(), 1);
		assertEquals(150, onActivity.getCenter().getY(), 1);
		assertEquals(300, onRelation.getCenter().getX(), 1);
		assertEquals(125, onRelation.getCenter().getY(), 1);
		action("action.Select");
		drag(480, 130, 480, 230);
		// After the activity moves down, its modifier's centre lies on the activity's bottom edge,
		// and the relation's modifier still hits the relation within a tolerance of one.
		assertEquals(activity.getBounds().getMaxY(), onActivity.getCenter().getY(), 1);
		assertTrue(relation.getRelationBollard(onRelation.getCenter(), 1).hit);
	}

	@Test
	public void draggedModifiersStayOnTheirParentNearThePointer() throws Exception {
		Relation relation = draw("action.Relation", 150, 125, 450, 125);
		action("action.Modifier");
		move(450, 150);
		click(450, 150);
		Modifier onActivity = last(Modifier.class);
		action("action.Modifier");
		move(300, 125);
		click(300, 125);
		Modifier onRelation = last(Modifier.class);
		action("action.Select");
		// Drags each modifier itself: x follows the pointer to 470 and 340, while y stays on the
		// activity's bottom edge and on the relation instead of moving to 160 and 135.
		drag(450, 150, 470, 160);
		drag(300, 125, 340, 135);
		assertEquals(470, onActivity.getCenter().getX(), 1);
		assertEquals(activity.getBounds().getMaxY(), onActivity.getCenter().getY(), 1);
		assertEquals(340, onRelation.getCenter().getX(), 1);
		assertTrue(relation.getRelationBollard(onRelation.getCenter(), 1).hit);
	}

	@Test
	public void elementMadeInsideAnotherIsEmbedded() throws Exception {
		action("action.Activity");
		// The drag makes a large activity from (600,400) to (900,600), and the click at (650,450)
		// falls inside it.
		drag(600, 400, 900, 600);
		BasicElement outer = last(BasicElement.class);
		action("action.Role");
		click(650, 450);
		assertSame(outer, last(BasicElement.class).getParent());
	}

	@Test
	public void connectHidesRelationsAndDisconnectShowsThem() throws Exception {
		Relation relation = draw("action.Relation", 150, 125, 450, 125);
		// Connecting the two selected elements hides the relation between them rather than
		// deleting it, since disconnecting shows the same object again.
		model().setSelectedElements(new ArrayList<Element>(Arrays.asList(role, activity)));
		action("action.RelConnect");
		SubstitutionRelation substitution = last(SubstitutionRelation.class);
		assertFalse(model().getAllVisibleElements().contains(relation));
		assertTrue(model().getAllVisibleElements().contains(substitution));

		model().setSelectedElement(substitution);
		action("action.RelDisConnect");
		assertTrue(model().getAllVisibleElements().contains(relation));
		// Disconnecting removes the substitution from the model altogether, not just from view.
		assertEquals(0, elements(SubstitutionRelation.class).size());
	}

	@Test
	public void connectAndDisconnectAreEnabledFromTheSelectionAfterEachUse() throws Exception {
		draw("action.Relation", 150, 125, 450, 125);
		action("action.Select");
		// Runs twice, so the enabled state must be worked out again after each connect and
		// disconnect, not only the first time.
		for (int i = 0; i < 2; i++) {
			model().setSelectedElements(new ArrayList<Element>(Arrays.asList(role, activity)));
			// a click on a selected element keeps the selection
			click(120, 140);
			assertTrue(SeeMeActions.getSeeMeAction("action.RelConnect").isEnabled());
			action("action.RelConnect");
			// Clicks the middle of the drawn relation's line at (300,125) before checking that
			// disconnect is enabled.
			click(300, 125);
			assertTrue(SeeMeActions.getSeeMeAction("action.RelDisConnect").isEnabled());
			action("action.RelDisConnect");
		}
	}

	@Test
	public void connectWithNothingSelectedLeavesNoRelation() throws Exception {
		action("action.Select");
		// A click on empty canvas with the selection tool leaves nothing selected, so connect must
		// create no substitution.
		click(700, 500);
		action("action.RelConnect");
		assertEquals(0, elements(SubstitutionRelation.class).size());
	}
}

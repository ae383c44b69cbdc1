/*
 * Each test starts from a model shown in the editor's main view, holding a role and an entity of
 * 120 by 60 joined by one relation without way points. One test moves the entity down, lets
 * QuickEditWizard remove way points and reshape relations, and checks the ends against the line
 * between the centres. The other presses and drags on empty canvas through QuickEditLayer and
 * checks that the ends stay where they were.
 */
package tordalor.QuickEdit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.canvas.MainView;
import seeme.canvas.event.DocMouseEvent;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.CreateBasicRelationMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContextFactory;

/**
 * Quick editing while an element is dragged: the relations of the element lose their way points
 * and run straight from outline to outline on the line between the elements' centres.
 */
public class QuickEditWizardTest
{
	private Model model;
	private Element role;
	private Element entity;
	private Relation relation;

	@BeforeClass
	public static void createContext()
	{
		SeeMeContextFactory.createAndRegister(QuickEditWizardTest.class.getClassLoader(),
				"tordalor/QuickEdit/test-editor-context.xml");
	}

	@AfterClass
	public static void shutdownContext()
	{
		SeeMeContextFactory.shutdown();
	}

	@Before
	public void createModel()
	{
		model = new Model("test");
		SeeMeContextFactory.getContext().getMainView().setModel(model);
		role = create("ROLE", 100, 100);
		entity = create("ENTITY", 400, 100);
		// Empty way point list; the four numbers are passed as they stand.
		CreateBasicRelationMessage create = new CreateBasicRelationMessage("STANDARDRELATION", role, entity,
				120, 30, 0, 30, new ArrayList<Number>());
		model.getMessageController().process(create);
		relation = (Relation) create.getCreatedElement();
	}

	private Element create(String aType, double x, double y)
	{
		IElementCreationMessage create = new CreateBasicElementMessage(aType, x, y);
		model.getMessageController().process(create);
		Element element = create.getCreatedElement();
		// The size is set through a resize message, with one width and one height for the one
		// element.
		model.getMessageController().process(new ResizeBasicElementsMessage(Collections.singletonList(element),
				Arrays.<Number>asList(120), Arrays.<Number>asList(60), 5, true));
		return element;
	}

	private static Point2D.Double centre(Element e)
	{
		// Centre from the top-left corner and size; e.g. x 400 and width 120 give a centre x of
		// 460.
		return new Point2D.Double(e.getX() + e.getWidth() / 2, e.getY() + e.getHeight() / 2);
	}

	@Test
	public void draggedElementsRelationsRunStraightBetweenCentres()
	{
		QuickEditWizard wizard = new QuickEditWizard(entity);
		entity.setPosition(400, 300);
		wizard.removeWaypoints();
		wizard.modifyRelations();

		Line2D.Double centres = new Line2D.Double(centre(role), centre(entity));
		Point2D start = relation.getAnchorPoint1().getPosition();
		Point2D end = relation.getAnchorPoint2().getPosition();
		// ptLineDist measures to the infinite line through both centres; each end may be off by
		// half a unit.
		assertEquals(0, centres.ptLineDist(start), 0.5);
		assertEquals(0, centres.ptLineDist(end), 0.5);
		// the ends lie on the outlines, the start on the role's and the end on the entity's
		assertTrue(start.toString(), start.distance(centre(role)) < centre(entity).distance(centre(role)) / 2);
		// The line reaches the moved entity through its top edge, so the end's y equals the
		// entity's top within half a unit.
		assertTrue(end.toString(), end.getY() >= entity.getY() - 0.5 && end.getY() <= entity.getY() + 0.5);
	}

	@Test
	public void draggingFromEmptyCanvasChangesNoRelation()
	{
		MainView view = SeeMeContextFactory.getContext().getMainView();
		Point2D start = relation.getAnchorPoint1().getPosition();
		Point2D end = relation.getAnchorPoint2().getPosition();
		QuickEditLayer layer = new QuickEditLayer();
		// Press and drag lie below both elements, which were created at y 100, so no element is
		// under the mouse.
		layer.mousePressed(new DocMouseEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 300, 400, 1, false), view, model));
		layer.mouseDragged(new DocMouseEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, 0, 300, 450, 0, false), view, model));
		assertEquals(start, relation.getAnchorPoint1().getPosition());
		assertEquals(end, relation.getAnchorPoint2().getPosition());
	}
}

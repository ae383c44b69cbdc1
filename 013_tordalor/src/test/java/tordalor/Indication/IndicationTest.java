/*
 * Checks the select tool's indication layer against a role and an entity. Each test gets a fresh
 * model holding these two named elements, built on the main view of an editor context that is
 * loaded once for the class. Helpers create elements through the model's message controller. They
 * also build a visible layer with a SelectTrackerFilter, send it synthetic mouse-moved events and
 * read back the element of each component the layer holds. The tests check which element a point
 * marks, that a hidden layer marks nothing, and which indication class each kind of element gets.
 */
package tordalor.Indication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.canvas.MainView;
import seeme.canvas.event.DocMouseEvent;
import seeme.canvas.layer.LayerComponent;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.CreateBasicRelationMessage;
import seeme.controller.message.CreateNewCommentMessageWithAlignment;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.Indication.filter.SelectTrackerFilter;
import tordalor.Indication.layers.IndicationLayer;
import tordalor.Indication.layers.StandardIndicationLayer;

/**
 * The indication layer of the select tool: while the mouse moves, the element that a click would
 * select is marked by the component that fits its kind.
 */
public class IndicationTest
{
	private Model model;
	private MainView view;
	/**
	 * Replaced before every test; the role is created at (100,100) and the entity at (400,100),
	 * each resized with 120 and 60.
	 */
	private Element role;
	private Element entity;

	@BeforeClass
	public static void createContext()
	{
		// Registered once for the whole class; createModel takes its main view, so the context
		// must exist before any test runs.
		SeeMeContextFactory.createAndRegister(IndicationTest.class.getClassLoader(), "tordalor/Indication/test-editor-context.xml");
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
		// The same main view serves every test; setModel swaps in the fresh model.
		view = SeeMeContextFactory.getContext().getMainView();
		view.setModel(model);
		role = create("ROLE", 100, 100, "clerk");
		entity = create("ENTITY", 400, 100, "file");
	}

	private Element create(String aType, double x, double y, String aName)
	{
		IElementCreationMessage create = new CreateBasicElementMessage(aType, x, y);
		model.getMessageController().process(create);
		// The created element is read only after the controller has processed the message.
		Element element = create.getCreatedElement();
		// With this size, the test points (150,140) and (450,140) fall on the role and on the
		// entity, and (300,400) falls on neither.
		model.getMessageController().process(new ResizeBasicElementsMessage(Collections.singletonList(element),
				Arrays.<Number>asList(120), Arrays.<Number>asList(60), 5, true));
		// The name gives the element a text display, which the move over the role's name relies
		// on.
		model.getMessageController().process(new SetNameMessageWithAlignment(element, true, aName, 0, null, false));
		return element;
	}

	private static StandardIndicationLayer selectToolLayer()
	{
		StandardIndicationLayer layer = new StandardIndicationLayer(null);
		// The filter decides which element a move marks.
		layer.setFilter(new SelectTrackerFilter());
		layer.setVisible(true);
		return layer;
	}

	private void moveTo(StandardIndicationLayer aLayer, int x, int y)
	{
		// An AWT MOUSE_MOVED event with the view as source, click count 0 and no popup trigger,
		// wrapped with the view and the model.
		aLayer.mouseMoved(new DocMouseEvent(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false), view, model));
	}

	private static Collection<Element> marked(StandardIndicationLayer aLayer)
	{
		Collection<Element> elements = new ArrayList<Element>();
		for (LayerComponent c : aLayer.getAllComponents())
		{
			// Every component is cast to IndicationComponent; a component of any other type would
			// throw ClassCastException.
			elements.add(((IndicationComponent) c).element);
		}
		return elements;
	}

	@Test
	public void movingMarksTheElementAClickWouldSelect()
	{
		StandardIndicationLayer layer = selectToolLayer();
		moveTo(layer, 150, 140);
		// List equality: exactly one component, and it belongs to the role.
		assertEquals(Collections.singletonList(role), marked(layer));
		assertTrue(layer.getAllComponents().iterator().next() instanceof BasicElementIndication);

		// over its name the select tool selects the role too
		moveTo(layer, 160, 110);
		assertEquals(Collections.singletonList(role), marked(layer));

		moveTo(layer, 450, 140);
		assertEquals(Collections.singletonList(entity), marked(layer));

		moveTo(layer, 300, 400);
		// Moving onto empty canvas removes the earlier mark.
		assertTrue(marked(layer).isEmpty());
	}

	@Test
	public void aSwitchedOffLayerMarksNothing()
	{
		StandardIndicationLayer layer = selectToolLayer();
		// Hidden after the filter is set, so only visibility differs from the other test.
		layer.setVisible(false);
		moveTo(layer, 150, 140);
		assertTrue(marked(layer).isEmpty());
	}

	@Test
	public void eachKindOfElementHasItsMark()
	{
		CreateBasicRelationMessage relation = new CreateBasicRelationMessage("STANDARDRELATION", role, entity,
				120, 30, 0, 30, new ArrayList<Number>());
		model.getMessageController().process(relation);
		IElementCreationMessage comment = new CreateNewCommentMessageWithAlignment(role, "note", 100, 200, 0, null);
		model.getMessageController().process(comment);

		assertTrue(IndicationLayer.getComponentToElement(role) instanceof BasicElementIndication);
		// The role's name display counts as an element of its own and gets a TextIndication.
		assertTrue(IndicationLayer.getComponentToElement(role.getName().getDisplay()) instanceof TextIndication);
		assertTrue(IndicationLayer.getComponentToElement(relation.getCreatedElement()) instanceof RelationIndication);
		assertTrue(IndicationLayer.getComponentToElement(comment.getCreatedElement()) instanceof CommentIndication);
		// The component refers back to the very element it was made for.
		assertSame(role, IndicationLayer.getComponentToElement(role).element);
	}
}

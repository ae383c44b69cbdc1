/*
 * Checks editing rules of the model by driving it through its message controller. Each test builds
 * a fresh Model after registering the test context and creates elements by processing creation
 * messages. It then asserts on names, outline points, specification parsing, colour depth of
 * nested elements and undo. The model field is the only state the tests share, and setUp renews it
 * before every test.
 */
package seeme.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.gui.SeeMeModel;
import seeme.gui.undoredo.UndoRedoManager;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

/**
 * Rules that editing rests on: names and their texts, specification texts, colours of nested
 * elements, and undo without history.
 */
public class ModelRulesTest {

	private Model model;

	@Before
	public void setUp() {
		TestContext.register();
		model = new Model("rules");
	}

	/**
	 * Creation goes through the message controller, the same path editing uses, and the new
	 * element is read back from the message once it has been processed.
	 */
	private Element create(String aType, double x, double y) {
		IElementCreationMessage create = new CreateBasicElementMessage(aType, x, y);
		model.getMessageController().process(create);
		return create.getCreatedElement();
	}

	@Test
	public void aNewNameGetsItsTextAndARenameResizesIt() {
		Element entity = create("ENTITY", 100, 100);
		assertFalse(entity.hasName());

		// as reading a file names it
		entity.setName("form");
		TextContainer text = entity.getName().getDisplay();
		assertSame(entity, text.getParent());
		assertEquals("form", text.getText());
		// The width of the short name is kept so the test can check that the longer name widens
		// the same container.
		double width = text.getWidth();

		// as the text editor renames it
		model.getMessageController().process(
				new SetNameMessageWithAlignment(entity, false, "application form", 0, null, false));
		// A rename must reuse the existing TextContainer and not attach a new one.
		assertSame(text, entity.getName().getDisplay());
		assertEquals("application form", text.getText());
		assertTrue(text.getWidth() > width);
	}

	@Test
	public void aVerticalWayMeetsTheRolesOutline() {
		Element role = create("ROLE", 100, 100);
		java.awt.geom.Rectangle2D.Double bounds = role.getBounds();
		// The first point lies 50 units above the top centre and the second is the centre, so the
		// vertical line between them should meet the outline at the top edge, within half a unit.
		java.awt.geom.Point2D.Double p = role.getGeometricComponent().getPointOnOutline(
				new java.awt.geom.Point2D.Double(bounds.getCenterX(), bounds.getY() - 50),
				new java.awt.geom.Point2D.Double(bounds.getCenterX(), bounds.getCenterY()));
		assertEquals(bounds.getY(), p.getY(), 0.5);
	}

	@Test
	public void specificationTextIsKeyColonValue() throws Exception {
		Element entity = create("ENTITY", 100, 100);
		Specifing spec = entity.getAttributeComponent().createSpecification("owner: clerk");
		assertEquals("owner", spec.getKey());
		assertEquals("clerk", spec.getValue());
		assertSame(spec, entity.getSpecification("owner"));
		// One input lacks the colon and the other has an empty key; each must throw
		// AttributeParsingException, and the AssertionError is reached only if parsing succeeds.
		for (String bad : new String[] { "owner clerk", ": clerk" }) {
			try {
				entity.getAttributeComponent().createSpecification(bad);
				throw new AssertionError("parsed: " + bad);
			} catch (AttributeParsingException e) {
				// refused, as the attribute dialog expects
			}
		}
	}

	@Test
	public void attributeTextWithoutColonKeepsTheAttribute() {
		Element entity = create("ENTITY", 100, 100);
		Specifing spec = entity.getAttributeComponent().createSpecification("owner", "clerk");
		TextContainer text = TextContainer.createTextContainer(entity, 100, 150, spec, "FontOfAttribute");
		// as the in-place editor sends an edited attribute text
		model.getMessageController().process(
				model.getMessageFactory().createChangeAttributeMessage(text, "owner clerk", null, 0, false));
		assertSame(spec, entity.getSpecification("owner"));
		assertSame(spec, text.getSpecification());
	}

	@Test
	public void nestedElementsOfOneTypeAlternateTheirColour() {
		Element outer = create("ACTIVITY", 100, 100);
		// Enlarging the outer activity lets the elements created at (150,150) and (300,300) fall
		// inside it, which the parent asserts confirm.
		outer.setWidth(400);
		outer.setHeight(300);
		Element inner = create("ACTIVITY", 150, 150);
		Element role = create("ROLE", 300, 300);
		assertSame(outer, inner.getParent());
		assertSame(outer, role.getParent());
		// Depth alternates only within one type: the inner activity inside an activity gets 1,
		// while the role inside that activity stays at 0.
		assertEquals(0, outer.getColorDepth());
		assertEquals(1, inner.getColorDepth());
		assertEquals(0, role.getColorDepth());
	}

	@Test
	public void undoWithoutEarlierStateIsRefused() throws Exception {
		UndoRedoManager undoRedo = SeeMeContextFactory.getContext().getUndoRedoManager();
		SeeMeModel seeMeModel = new SeeMeModel();
		seeMeModel.setModel(model);
		// With no recorded step, undo must throw IllegalStateException.
		try {
			undoRedo.undo(seeMeModel);
			throw new AssertionError("undo without history");
		} catch (IllegalStateException e) {
			// the undo action is disabled then
		}
		// Even after one recorded step, undo still throws, because no state exists before the
		// first one.
		undoRedo.addUndoStep(seeMeModel);
		try {
			undoRedo.undo(seeMeModel);
			throw new AssertionError("undo before the first state");
		} catch (IllegalStateException e) {
			// only the first state is kept
		}
	}
}

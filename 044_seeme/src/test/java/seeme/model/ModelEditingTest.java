/*
 * Checks the model rules editing depends on, without a running editor: each test builds a fresh
 * model on a registered test context. It changes the model only through messages processed by its
 * message controller, as the canvas tools send them. Helpers create an element with three messages
 * (create, resize, name) and a relation between two elements. Tests cover embedding, deletion of
 * what an element holds, resizing limits and undo and redo snapshots through the context's undo
 * manager. Others replay recorded divider and scribble messages into a second model, which must
 * change that model and leave the first one unchanged.
 */
package seeme.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import seeme.commons.message.IMessage;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.CreateBasicRelationMessage;
import seeme.controller.message.CreateScribbleMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.controller.MessageRecorder;
import seeme.controller.messagerecording.RecordedMessages;
import seeme.gui.SeeMeModel;
import seeme.gui.undoredo.UndoRedoManager;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.Scribble;
import seeme.model.structure.ScribbleContainer;
import seeme.model.structure.attributeable.Attribute;
import seeme.model.structure.attributeable.TextualModifier;
import seeme.model.structure.attributeable.TextualVagueness;
import seeme.system.SeeMeContextFactory;

/**
 * The model rules that editing rests on, driven by the messages that the canvas tools send
 * through the model's message controller.
 */
public class ModelEditingTest {

	private Model model;

	@Before
	public void setUp() {
		// The context is registered before the model is built, once per test, and each test gets a
		// new empty model.
		TestContext.register();
		model = new Model("test");
	}

	private void process(IMessage aMessage) {
		model.getMessageController().process(aMessage);
	}

	/** Creates an element as the creation tool does: create, size, default name. */
	private Element create(String aType, double x, double y, double w, double h, String aName) {
		// The creation message is kept after processing because it carries the element it created.
		IElementCreationMessage create = new CreateBasicElementMessage(aType, x, y);
		process(create);
		Element element = create.getCreatedElement();
		// Resized to the given width and height as one-element lists, then named; the other
		// arguments are passed as the creation tool passes them.
		process(new ResizeBasicElementsMessage(Collections.singletonList(element),
				Arrays.<Number>asList(w), Arrays.<Number>asList(h), 5, true));
		process(new SetNameMessageWithAlignment(element, true, aName, 0, null, false));
		return element;
	}

	private Relation connect(Element from, Element to) {
		// Anchors at the middle of the right edge of from (its width, half its height) and the
		// middle of the left edge of to (0, half its height), with no bend points.
		CreateBasicRelationMessage create = new CreateBasicRelationMessage("STANDARDRELATION", from, to,
				from.getWidth(), from.getHeight() / 2, 0, to.getHeight() / 2, new ArrayList<Number>());
		process(create);
		return (Relation) create.getCreatedElement();
	}

	@Test
	public void elementsEmbedConnectAndDelete() {
		// The activity spans 100 to 400 across and 100 to 300 down. The role (150 to 230, 150 to
		// 190) and the inner entity (280 to 360, 150 to 190) lie inside it, while the entity at
		// 600 lies outside.
		Element activity = create("ACTIVITY", 100, 100, 300, 200, "work");
		Element role = create("ROLE", 150, 150, 80, 40, "clerk");
		Element inner = create("ENTITY", 280, 150, 80, 40, "file");
		Element entity = create("ENTITY", 600, 100, 100, 50, "form");

		// placed inside the activity, the role and the inner entity are embedded in it
		assertSame(model.getCanvasConnector(), activity.getParent());
		assertSame(activity, role.getParent());
		assertSame(activity, inner.getParent());
		assertSame(model.getCanvasConnector(), entity.getParent());
		assertEquals("work", activity.getName().getValue());
		assertSame(activity, activity.getName().getDisplay().getParent());

		Relation outgoing = connect(activity, entity);
		Relation within = connect(role, inner);
		assertSame(activity, outgoing.getAnchorPoint1().getParent());
		assertSame(entity, outgoing.getAnchorPoint2().getParent());
		assertTrue(model.getAllRelations().containsAll(Arrays.asList(outgoing, within)));

		// The delete goes through the model's own message factory, as the canvas does.
		process(model.getMessageFactory().createDeleteElementsMessage(Collections.singletonList(activity)));

		// the activity goes with what it holds, including the relation between its children;
		// the relation leading out keeps a loose end on the activity's parent
		assertFalse(model.getAllElements().contains(activity));
		assertFalse(model.getAllElements().contains(role));
		assertFalse(model.getAllElements().contains(inner));
		assertFalse(model.getAllRelations().contains(within));
		assertEquals(Collections.singletonList(outgoing), model.getAllRelations());
		assertSame(model.getCanvasConnector(), outgoing.getAnchorPoint1().getParent());
		assertFalse(outgoing.getAnchorPoint1().isSpecified());
		assertSame(entity, outgoing.getAnchorPoint2().getParent());
	}

	@Test
	public void shrinkAsExpectedKeepsEmbeddedElementsInside() {
		Element activity = create("ACTIVITY", 100, 100, 300, 200, "work");
		Element role = create("ROLE", 150, 150, 80, 40, "clerk");

		// from the east knob, 200 to the left would leave the role half outside the activity
		assertFalse(activity.resizeAsExpected(-200, 0, 4));
		assertEquals(role.getX() + role.getWidth(), activity.getX() + activity.getWidth(), 0.001);
		assertSame(activity, role.getParent());
	}

	@Test
	public void undoAndRedoRestoreTheModel() throws Exception {
		UndoRedoManager undoRedo = SeeMeContextFactory.getContext().getUndoRedoManager();
		SeeMeModel seeMeModel = new SeeMeModel();
		// a recorder of its own: the editor's would note view positions, and this context has no view
		new MessageRecorder(model, new RecordedMessages());
		seeMeModel.setModel(model);
		Element role = create("ROLE", 100, 100, 80, 40, "clerk");
		// Undo steps are taken after the role alone and after the entity with its relation.
		undoRedo.addUndoStep(seeMeModel);
		Element entity = create("ENTITY", 300, 100, 80, 40, "file");
		connect(role, entity);
		undoRedo.addUndoStep(seeMeModel);
		assertEquals(1, model.getAllRelations().size());

		// Undo and redo return model snapshots, which must be set back into the wrapper; the first
		// undo leaves only "clerk" with no relation, and redo brings back both elements and the
		// relation.
		seeMeModel.setModel(undoRedo.undo(seeMeModel));
		assertEquals(0, seeMeModel.getModel().getAllRelations().size());
		assertEquals(Collections.singletonList("clerk"), names(seeMeModel.getModel()));

		seeMeModel.setModel(undoRedo.redo(seeMeModel));
		assertEquals(1, seeMeModel.getModel().getAllRelations().size());
		assertEquals(Arrays.asList("clerk", "file"), names(seeMeModel.getModel()));
	}

	/** Creates a standard divider from (0, 0) to (100, 0) as the divider tool does. */
	private IMessage createDivider() {
		// The list gives the start and end points as x1, y1, x2, y2.
		IMessage create = model.getMessageFactory().createCreateDividerMessage(Arrays.asList(0.0, 0.0, 100.0, 0.0), model, 0);
		process(create);
		return create;
	}

	@Test
	public void replayAddsTheDividerSegmentInTheReplayModel() {
		IMessage createDivider = createDivider();
		Divider divider = model.getDividerList().get(0);
		IMessage addSegment = model.getMessageFactory().createAddDividerSegmentMessage(divider, 100, 100);
		process(addSegment);

		// as the message recorder plays the tape into a new model
		Model replay = new Model("replay");
		replay.getMessageController().replayMessage(createDivider);
		replay.getMessageController().replayMessage(addSegment);
		// Two segments in each model show the replayed add went to the replay model's divider; had
		// it reached the original divider, that one would have three.
		assertEquals(2, replay.getDividerList().get(0).getDividerSegments().size());
		assertEquals(2, divider.getDividerSegments().size());
	}

	@Test
	public void replayCreatesTheScribbleInTheReplayModel() {
		IMessage createScribble = new CreateScribbleMessage(model.getCanvasConnector(), new Scribble());
		process(createScribble);

		Model replay = new Model("replay");
		replay.getMessageController().replayMessage(createScribble);
		assertEquals(1, scribbleContainers(replay));
		// Replay makes a scribble container in the replay model and leaves the original with its
		// single one.
		assertEquals(1, scribbleContainers(model));
	}

	private static int scribbleContainers(Model aModel) {
		int count = 0;
		for (Element e : aModel.getCanvasConnector().getAllChilds()) {
			if (e instanceof ScribbleContainer) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void replayClearsTheConnectionsOfTheReplayModelsDivider() {
		IMessage createDivider = createDivider();
		Divider divider = model.getDividerList().get(0);
		IMessage clear = model.getMessageFactory().createDividerClearConnectedElements(divider);
		// The clear is processed before the entity is connected, so the original divider keeps the
		// entity afterwards.
		process(clear);
		Element entity = create("ENTITY", 300, 100, 80, 40, "file");
		divider.addConnectedElement(entity);

		Model replay = new Model("replay");
		replay.getMessageController().replayMessage(createDivider);
		Divider replayed = replay.getDividerList().get(0);
		// The replay model's divider gets an entity of its own so that replaying the clear has
		// something to remove there.
		replayed.addConnectedElement(BasicElement.createEntity(replay, 300, 100));
		replay.getMessageController().replayMessage(clear);
		assertTrue(replayed.getConnectedElements().isEmpty());
		assertEquals(Collections.singletonList(entity), divider.getConnectedElements());
	}

	@Test
	public void undoKeepsTheModifierAndVaguenessOfAnAttributeValue() throws Exception {
		UndoRedoManager undoRedo = SeeMeContextFactory.getContext().getUndoRedoManager();
		SeeMeModel seeMeModel = new SeeMeModel();
		new MessageRecorder(model, new RecordedMessages());
		seeMeModel.setModel(model);
		Element entity = create("ENTITY", 100, 100, 80, 40, "form");
		Attribute owner = (Attribute) entity.getAttributeComponent().createSpecification("owner", "clerk");
		// The value gets the vagueness "~" and the modifier "!", which the attribute text shows
		// before and after the value.
		owner.m_ValueComposite.setVagueness(new TextualVagueness("~"));
		owner.m_ValueComposite.setModifier(new TextualModifier("!"));
		undoRedo.addUndoStep(seeMeModel);
		create("ROLE", 300, 100, 80, 40, "clerk");
		undoRedo.addUndoStep(seeMeModel);

		seeMeModel.setModel(undoRedo.undo(seeMeModel));
		Element restored = seeMeModel.getModel().getAllElements().get(1);
		// After undo, the restored element's attribute text must still carry both marks:
		// "owner:~clerk!".
		assertEquals("owner:~clerk!", restored.getSpecification("owner").getText());
	}

	/**
	 * Collects the names of basic elements only, in the model's element order, so relations and
	 * other parts are skipped.
	 */
	private static ArrayList<String> names(Model aModel) {
		ArrayList<String> names = new ArrayList<String>();
		for (Element e : aModel.getAllElements()) {
			if (ElementTypes.isBasicElement(e)) {
				names.add(e.getName().getValue());
			}
		}
		return names;
	}
}

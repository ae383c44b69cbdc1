package seeme.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static seeme.editor.EditorFixture.action;
import static seeme.editor.EditorFixture.click;
import static seeme.editor.EditorFixture.doubleClick;
import static seeme.editor.EditorFixture.drag;
import static seeme.editor.EditorFixture.elements;
import static seeme.editor.EditorFixture.find;
import static seeme.editor.EditorFixture.key;
import static seeme.editor.EditorFixture.last;
import static seeme.editor.EditorFixture.model;
import static seeme.editor.EditorFixture.move;
import static seeme.editor.EditorFixture.view;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.canvas.event.GridController;
import seeme.controller.message.CreateNewCommentMessageWithAlignment;
import seeme.controller.messagerecording.RecordedMessages;
import seeme.model.structure.BasicElement;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.ScribbleContainer;
import seeme.model.structure.TextContainer;

/**
 * Elements are made with the drawing tools and the mouse, texts by typing into them.
 */
public class CreateElementsJobTest {

	@AfterClass
	public static void releaseEditor() {
		EditorFixture.release();
	}

	@BeforeClass
	public static void startEditor() throws Exception {
		EditorFixture.start();
	}

	@Before
	public void newModel() throws Exception {
		EditorFixture.newModel();
	}

	@Test
	public void basicElementsAreMadeByClicking() throws Exception {
		String[][] tools = { { "action.Role", "ROLE" }, { "action.Activity", "ACTIVITY" },
				{ "action.Entity", "ENTITY" }, { "action.MBE", "METABASICELEMENT" } };
		int x = 100;
		for (String[] tool : tools) {
			action(tool[0]);
			click(x, 100);
			BasicElement made = last(BasicElement.class);
			assertEquals(tool[1], made.getType());
			assertEquals(x, made.getX(), 1);
			assertTrue(made.hasName());
			x += 200;
		}
		assertEquals(4, elements(BasicElement.class).size());
	}

	@Test
	public void typingIntoAnElementGivesItsName() throws Exception {
		action("action.Entity");
		click(100, 100);
		BasicElement entity = last(BasicElement.class);
		doubleClick(150, 125);
		JTextArea editor = find(view(), JTextArea.class);
		assertNotNull("in-place editor", editor);
		EditorFixture.edt(() -> {
			editor.selectAll();
			editor.replaceSelection("Customer");
		});
		key(editor, KeyEvent.VK_ENTER, '\n', InputEvent.CTRL_DOWN_MASK);
		assertEquals("Customer", entity.getName().getValue());
		assertNull(find(view(), JTextArea.class));
	}

	@Test
	public void commentAndFreeTextAreTypedIn() throws Exception {
		action("action.Role");
		click(300, 300);
		BasicElement role = last(BasicElement.class);
		model().setSelectedElement(role);
		action("action.Comment");
		JTextArea editor = find(view(), JTextArea.class);
		EditorFixture.edt(() -> editor.setText("a remark"));
		key(editor, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED, 0);
		CommentContainer comment = last(CommentContainer.class);
		assertEquals("a remark", comment.getText());
		assertEquals(role, comment.getParent());

		action("action.Text");
		JTextArea text = find(view(), JTextArea.class);
		EditorFixture.edt(() -> text.setText("headline"));
		key(text, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED, 0);
		TextContainer free = last(TextContainer.class);
		assertEquals("FREETEXT", free.getSpecification().getKey());
		assertEquals("headline", free.getText());
	}

	/** A new comment is put once on the message recorder's tape, as a new free text is. */
	@Test
	public void newCommentIsRecordedOnce() throws Exception {
		action("action.Role");
		click(300, 300);
		model().setSelectedElement(last(BasicElement.class));
		action("action.Comment");
		JTextArea editor = find(view(), JTextArea.class);
		EditorFixture.edt(() -> editor.setText("a remark"));
		key(editor, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED, 0);
		RecordedMessages tape = model().getMessageRecorder().getTape();
		int created = 0;
		for (int i = 0; i <= tape.getLastIndex(); i++) {
			if (tape.getMessage(i) instanceof CreateNewCommentMessageWithAlignment) {
				created++;
			}
		}
		assertEquals(1, created);
	}

	@Test
	public void dividersAreDrawn() throws Exception {
		action("action.Divider");
		click(50, 400);
		move(600, 400);
		click(600, 400);
		move(600, 401);
		click(600, 401, 2);
		assertEquals(1, model().getDividerList().size());
		action("action.DividerArea");
		drag(50, 450, 300, 600);
		assertEquals(2, model().getDividerList().size());
		action("action.DividerSwim");
		click(400, 700);
		assertEquals(3, model().getDividerList().size());
	}

	@Test
	public void scribblesAreDrawnAndErased() throws Exception {
		action("action.Scribble.Red");
		drag(700, 300, 800, 350);
		action("action.Select");
		ScribbleContainer scribble = last(ScribbleContainer.class);
		assertEquals(700, scribble.getX(), 1);
		assertEquals(100, scribble.getWidth(), 1);
		assertEquals(Color.RED, scribble.getScribble().getStrokes().get(0).getColor());
		action("action.Scribble.Eraser");
		drag(690, 325, 810, 325);
		action("action.Select");
		assertTrue(elements(ScribbleContainer.class).isEmpty()
				|| scribble.getScribble().getStrokes().get(0).getNumberOfPoints() < 12);
	}

	@Test
	public void elementIsMadeOnAFineGridWhenZoomedOut() throws Exception {
		GridController grid = EditorFixture.ctx().getGridController();
		grid.setGrid(4);
		grid.setGridActive(true);
		EditorFixture.edt(() -> EditorFixture.ctx().getSeeMeFrame().setZoom(0.1));
		try {
			action("action.Role");
			click(1000, 1000);
			assertEquals(1, elements(BasicElement.class).size());
		} finally {
			grid.setGridActive(false);
			EditorFixture.edt(() -> EditorFixture.ctx().getSeeMeFrame().setZoom(1.0));
		}
	}

	@Test
	public void anElementTakesOneElementModifier() throws Exception {
		action("action.Role");
		drag(100, 100, 400, 300);
		BasicElement role = last(BasicElement.class);
		action("action.Modifier");
		click(250, 150);
		action("action.Modifier");
		click(250, 250);
		int modifiers = 0;
		for (Element child : role.getChilds()) {
			if (ElementTypes.isElementModifier(child)) {
				modifiers++;
			}
		}
		assertEquals(1, modifiers);
	}
}

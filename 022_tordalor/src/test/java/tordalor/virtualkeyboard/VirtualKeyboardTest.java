/*
 * Runs the virtual keyboard in a started editor. Each test makes a new model with one role, opens
 * the keyboard on the role's name text and presses keys by clicking their centres on the canvas.
 * The name is read back from the role's NAME text container after Übernehmen applies it. The
 * keyboard counts as closed when its layer is gone from the layer manager. Most texts are compared
 * in lower case, so the letter case a key types is left open.
 */
package tordalor.virtualkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static seeme.editor.Editor.action;
import static seeme.editor.Editor.click;
import static seeme.editor.Editor.elements;

import java.awt.Point;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.model.structure.BasicElement;
import seeme.model.structure.TextContainer;
import seeme.plugin.proxies.plugins_VirtualKeyboard;
import seeme.system.SeeMeContext;
import seeme.editor.Editor;

/**
 * The on-screen keyboard that the in-place editor opens, run in the started editor: its keys are
 * clicked on the canvas.
 */
public class VirtualKeyboardTest {

	private static SeeMeContext context;

	private BasicElement role;

	@BeforeClass
	public static void startEditor() throws Exception {
		// One editor with the plug-in serves all tests; the context is kept for finding the
		// plug-in proxy and the layers.
		context = Editor.start("plugins.VirtualKeyboard");
	}

	@Before
	public void roleWithKeyboardOnItsName() throws Exception {
		Editor.newModel();
		action("action.Role");
		click(200, 450);
		action("action.Select");
		// The first BasicElement found is taken as the role placed by the click just above.
		role = elements(BasicElement.class).get(0);
		plugins_VirtualKeyboard proxy = context.getPlugInManager().getPlugInProxy(plugins_VirtualKeyboard.class);
		assertTrue(proxy.isStarted());
		// The keyboard is opened on the event thread, and settle runs before the layer list is
		// searched, so the assertion sees the opened keyboard.
		Editor.edt(() -> proxy.showVirtualKeyboard(name(), true));
		Editor.settle();
		assertNotNull("keyboard shown", keyboard());
	}

	@After
	public void closeKeyboard() throws Exception {
		// A test that already closed the keyboard with Übernehmen or Cancel leaves no layer, and
		// press would then fail on a null keyboard, so Cancel is pressed only while a keyboard is
		// still shown.
		if (keyboard() != null) {
			press("Cancel");
		}
	}

	private TextContainer name() {
		for (TextContainer t : elements(TextContainer.class)) {
			// Returns null when the role has no text container whose specification key is NAME.
			if (t.getParent() == role && "NAME".equals(t.getSpecification().getKey())) {
				return t;
			}
		}
		return null;
	}

	private static VirtualKeyboardLayer keyboard() {
		for (CanvasLayer<?> layer : context.getLayerManager().getLayerList()) {
			if (layer instanceof VirtualKeyboardLayer) {
				return (VirtualKeyboardLayer) layer;
			}
		}
		return null;
	}

	/** clicks the key with that caption where it is shown on the canvas */
	private static void press(String aCaption) throws Exception {
		KeyComponent key = null;
		// Captions are compared ignoring case and the loop does not stop at a match, so with
		// several matching keys the last one is clicked.
		for (LayerComponent c : keyboard().getAllComponents()) {
			if (c instanceof KeyComponent && aCaption.equalsIgnoreCase(((KeyComponent) c).character)) {
				key = (KeyComponent) c;
			}
		}
		assertNotNull("key " + aCaption, key);
		// The key's centre is turned into a screen point and clicked on the view, so the click
		// goes the same way as a user's.
		Point at = Editor.screen(key.getCenterX(), key.getCenterY());
		Editor.clickView(at);
	}

	@Test
	public void typedLettersBecomeTheNameOfTheRole() throws Exception {
		assertEquals("role", name().getText().toLowerCase());
		press("H");
		press("I");
		press("Übernehmen");
		assertEquals("rolehi", name().getText().toLowerCase());
		assertNull("keyboard closed", keyboard());
	}

	@Test
	public void returnStartsANewLineOfTheText() throws Exception {
		press("A");
		press("return");
		press("B");
		press("Übernehmen");
		// The return key puts a newline into the text: rolea, newline, b.
		assertEquals("rolea\nb", name().getText().toLowerCase());

		// opened again on the two lines, the break between them stays
		Editor.edt(() -> context.getPlugInManager().getPlugInProxy(plugins_VirtualKeyboard.class).showVirtualKeyboard(name(), true));
		Editor.settle();
		// C lands at the end of the second line, giving rolea\nbc; that holds only if the reopened
		// keyboard split the text into the same two lines.
		press("C");
		press("Übernehmen");
		assertEquals("rolea\nbc", name().getText().toLowerCase());
	}

	@Test
	public void backspaceTakesTheLastLetterAndDoesNothingOnAnEmptyText() throws Exception {
		// The name role minus its last letter is rol.
		press("<-");
		press("Übernehmen");
		assertEquals("rol", name().getText().toLowerCase());

		Editor.edt(() -> context.getPlugInManager().getPlugInProxy(plugins_VirtualKeyboard.class).showVirtualKeyboard(name(), true));
		Editor.settle();
		press("Delete Text");
		// After Delete Text the text is empty, so this backspace changes nothing; then X, Y and
		// one more backspace leave x.
		press("<-");
		press("X");
		press("Y");
		press("<-");
		press("Übernehmen");
		assertEquals("x", name().getText().toLowerCase());
	}

	@Test
	public void aLineWrappedAtTheWidthOfTheBoxStaysOneLineOfTheText() throws Exception {
		StringBuilder typed = new StringBuilder("role");
		// Thirty-six w's after role make a 40-letter text; the expected text has no newline, so a
		// wrap in the box must not become a break in the name.
		for (int i = 0; i < 36; i++) {
			press("W");
			typed.append('w');
		}
		press("Übernehmen");
		assertEquals(typed.toString(), name().getText().toLowerCase());
	}

	@Test
	public void cancelKeepsTheTextItHadBefore() throws Exception {
		String before = name().getText();
		press("Q");
		press("Cancel");
		// Compared without lower-casing: Cancel must leave the text exactly as it was and close
		// the keyboard.
		assertEquals(before, name().getText());
		assertNull(keyboard());
	}

	@Test
	public void opensAgainOnATextOfEmptyLinesOnly() throws Exception {
		press("Delete Text");
		press("return");
		press("return");
		press("Übernehmen");
		// Two returns on an empty text give three empty lines, stored as two newlines; opening the
		// keyboard on that text must still work.
		assertEquals("\n\n", name().getText());

		Editor.edt(() -> context.getPlugInManager().getPlugInProxy(plugins_VirtualKeyboard.class).showVirtualKeyboard(name(), true));
		Editor.settle();
		assertNotNull("keyboard shown", keyboard());
	}
}

/*
 * Starts the editor with the TextEditor plug-in, shows its main frame and runs each lifecycle
 * bean's afterStarted, which leaves a displayable TextEditorFrame that every test shares through
 * the static frame. Before each test the document text is replaced by TEXT. The tests then type
 * pieces of it, create elements from them, use the lens buttons of the toolbar, and read back the
 * model, the document and the element tree. All Swing work goes through onEventThread, which waits
 * until the work has run, so each assertion sees the finished state.
 */
package tordalor.texteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.TextEditor;

import seeme.canvas.MainView;
import seeme.canvas.editor.IPopupPlugIn;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.system.ISystemLifecycleAware;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

import tordalor.texteditor.lenses.LensTool_ShowDiagramm;
import tordalor.texteditor.lenses.LensTool_TextTypeInfo;

/**
 * The Text Editor plug-in started with the editor as the program starts it: the text of the open
 * model is typed, elements are created from it, named after it and tied to it.
 */
public class TextEditorTest {

	/**
	 * The offsets used below come from this text: Kunde is 0-5, bestellt is 6-14 and Ware is
	 * 15-19, for a length of 19.
	 */
	private static final String TEXT = "Kunde bestellt Ware";

	/**
	 * Found once in startEditor and shared by every test for its pane, toolbar, lens manager,
	 * element tree and model.
	 */
	private static TextEditorFrame frame;

	@BeforeClass
	public static void startEditor() throws Exception {
		// the editor's default language, so the first start asks no question
		Locale.setDefault(Locale.GERMAN);
		SeeMeContextFactory.createAndRegister(TextEditorTest.class.getClassLoader(), "tordalor/texteditor/test-editor-context.xml");
		SeeMeContext context = SeeMeContextFactory.getContext();
		context.getPlugInManager().startPlugIns();
		assertTrue(context.getPlugInManager().getCrashedPlugInIds().toString(),
				context.getPlugInManager().isPlugInStarted(TextEditor.class));
		context.getSeeMeController().setupInitialModel();
		// The frame is made visible on the event thread, and invokeAndWait returns only after that
		// has happened.
		onEventThread(new Runnable() {
			public void run() {
				SeeMeContextFactory.getContext().getSeeMeFrame().getFrame().setVisible(true);
			}
		});
		// afterStarted is called by hand on each lifecycle bean, and the text editor window is
		// searched for only after these calls.
		for (ISystemLifecycleAware each : context.getBeansOfType(ISystemLifecycleAware.class).values()) {
			each.afterStarted();
		}
		// opening the initial model opened its text editor window
		for (Frame each : Frame.getFrames()) {
			// Only a displayable frame counts, so a disposed TextEditorFrame is skipped; if
			// several match, the last one found is kept.
			if (each instanceof TextEditorFrame && each.isDisplayable()) {
				frame = (TextEditorFrame) each;
			}
		}
		assertNotNull(frame);
	}

	@AfterClass
	public static void shutdown() {
		SeeMeContextFactory.shutdown();
	}

	@Before
	public void writeText() throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				try {
					// Removing all text and inserting TEXT gives each test the same text at the
					// same offsets, whatever the previous test typed or deleted.
					StyledDocument document = frame.getSeemeTextDocument().getDocument();
					document.remove(0, document.getLength());
					document.insertString(0, TEXT, null);
				} catch (BadLocationException e) {
					// invokeAndWait wraps this in an InvocationTargetException, so the failure
					// reaches the test.
					throw new IllegalStateException(e);
				}
			}
		});
	}

	@Test
	public void createsAnElementNamedAfterTypedTextUndoably() throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				// Types Kunde (0-5) as a role, then creates an element from the typed piece under
				// the caret at offset 2.
				frame.pane.select(0, 5);
				new TypeTextAction("ROLE", frame.pane).actionPerformed(null);
				frame.pane.setCaretPosition(2);
				new CreateSeemeElementAction("create", frame.pane).actionPerformed(null);
			}
		});

		// Kept so that, after undo, the test can tell that a different model took its place.
		Model model = frame.getSeemeModel();
		Element role = findNamed(model, "Kunde");
		assertNotNull(role);
		assertTrue(ElementTypes.isRole(role));
		// the text stays tied to the element, and the element is listed as new
		assertTrue(frame.getSeemeTextDocument().getSeemeElements(2, model).contains(role));
		// A non-negative index means the element is in the list of new elements.
		assertTrue(frame.newSeemeElementsListModel.getIndexOfSeemeElement(role) >= 0);
		assertTrue(treeLists("Kunde"));

		onEventThread(new Runnable() {
			public void run() {
				// Runs the editor's undo action; the model is read again from the frame
				// afterwards.
				SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.UnDo", false);
			}
		});

		// undo replaced the model by the one before, and the text editor follows it
		assertFalse(model == frame.getSeemeModel());
		assertNull(findNamed(frame.getSeemeModel(), "Kunde"));
		assertFalse(treeLists("Kunde"));
	}

	@Test
	public void createsNothingForTextThatIsNotTyped() throws Exception {
		final int before = frame.getSeemeModel().getAllElements().size();

		onEventThread(new Runnable() {
			public void run() {
				// Offset 20 would be past the text; this gives 16, inside Ware, which was never
				// typed, so no element may be added and the count stays the same.
				frame.pane.setCaretPosition(TEXT.indexOf("Ware") + 1);
				new CreateSeemeElementAction("create", frame.pane).actionPerformed(null);
			}
		});

		assertEquals(before, frame.getSeemeModel().getAllElements().size());
	}

	@Test
	public void typingIsRemovedAgain() throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				// Types bestellt (6-14) as an activity; the piece is then looked up by that same
				// range.
				frame.pane.select(6, 14);
				new TypeTextAction("ACTIVITY", frame.pane).actionPerformed(null);
			}
		});
		TypedTextPiece typed = frame.getSeemeTextDocument().getTypedTextPiece(6, 14);
		assertNotNull(typed);
		assertEquals("ACTIVITY", typed.getTextType());
		assertEquals("bestellt", typed.getText());

		onEventThread(new Runnable() {
			public void run() {
				frame.pane.select(6, 14);
				// Typing the same range with NO_TYPE takes the typing away, so the lookup
				// afterwards returns null.
				new TypeTextAction("NO_TYPE", frame.pane).actionPerformed(null);
			}
		});

		assertNull(frame.getSeemeTextDocument().getTypedTextPiece(6, 14));
	}

	@Test
	public void theLensButtonOpensAndClosesTheTypingLens() throws Exception {
		// The typing lens is expected as toolbar component 0 and the diagram lens as component 1;
		// a reordered toolbar breaks these casts.
		final JButton typeLens = (JButton) frame.mainToolBar.getComponent(0);

		onEventThread(new Runnable() {
			public void run() {
				typeLens.doClick();
			}
		});
		assertNotNull(frame.getLensManager().findActiveLens(LensTool_TextTypeInfo.class));
		// A lens counts as shown when its parent is the frame's layered pane.
		assertTrue(isShownOn(frame, frame.getLensManager().findActiveLens(LensTool_TextTypeInfo.class)));

		// a second lens of the same kind closes the open one and is not shown itself
		onEventThread(new Runnable() {
			public void run() {
				typeLens.doClick();
			}
		});
		assertNull(frame.getLensManager().findActiveLens(LensTool_TextTypeInfo.class));
	}

	@Test
	public void theDiagramLensShowsTheModelInAViewOfItsOwn() throws Exception {
		final JButton diagramLens = (JButton) frame.mainToolBar.getComponent(1);

		onEventThread(new Runnable() {
			public void run() {
				diagramLens.doClick();
			}
		});
		// The cast needs the active lens of this class to be a LensTool_ShowDiagramm.
		final LensTool_ShowDiagramm lens = (LensTool_ShowDiagramm) frame.getLensManager().findActiveLens(LensTool_ShowDiagramm.class);
		assertNotNull(lens);
		assertTrue(isShownOn(frame, lens));
		// The lens adds a view of its own to the model, different from the main view; closing it
		// must take that view away again.
		assertTrue(frame.getSeemeModel().getAllViews().contains(lens.getView()));
		assertTrue(frame.getSeemeModel().getView(MainView.class) != lens.getView());

		onEventThread(new Runnable() {
			public void run() {
				lens.closeLens();
			}
		});
		assertNull(frame.getLensManager().findActiveLens(LensTool_ShowDiagramm.class));
		assertFalse(frame.getSeemeModel().getAllViews().contains(lens.getView()));
	}

	@Test
	public void aSecondDiagramLensClosesTheOpenOneAndLeavesNoViewBehind() throws Exception {
		final JButton diagramLens = (JButton) frame.mainToolBar.getComponent(1);
		// The view count before both clicks, which must be the same after them.
		int views = frame.getSeemeModel().getAllViews().size();

		onEventThread(new Runnable() {
			public void run() {
				diagramLens.doClick();
				// Both clicks run in one event-thread task, so events queued by the first are
				// handled only after the second.
				diagramLens.doClick();
			}
		});

		assertNull(frame.getLensManager().findActiveLens(LensTool_ShowDiagramm.class));
		assertEquals(views, frame.getSeemeModel().getAllViews().size());
	}

	@Test
	public void theTypingLensKeepsACommentTypedForAPieceOfAnUnlistedType() throws Exception {
		final JButton typeLens = (JButton) frame.mainToolBar.getComponent(0);
		// A one-element array lets the anonymous Runnable hand the piece back to the test.
		final TypedTextPiece[] piece = new TypedTextPiece[1];

		onEventThread(new Runnable() {
			public void run() {
				typeLens.doClick();
				try {
					// A piece over bestellt with NO_TYPE, built directly and handed to the lens
					// instead of being typed in the document.
					piece[0] = new TypedTextPiece(6, 14, frame.getSeemeTextDocument(), TypedTextPiece.NO_TYPE);
				} catch (BadLocationException e) {
					throw new IllegalStateException(e);
				}
				LensTool_TextTypeInfo lens = (LensTool_TextTypeInfo) frame.getLensManager().findActiveLens(LensTool_TextTypeInfo.class);
				lens.setTypedTextPiece(piece[0]);
				// Writes into the first JTextArea found depth-first in the lens, then closes the
				// lens.
				findTextArea(lens).setText("Notiz");
				lens.closeLens();
			}
		});
		// An empty task queued behind the first: once it has run, work that closing queued on the
		// event thread has run too, so the comment is stored before it is read.
		onEventThread(new Runnable() {
			public void run() {
			}
		});

		assertEquals("Notiz", piece[0].getComment());
	}

	@Test
	public void theCanvasPopupShowsTheTextOfAnElement() throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				// Types Ware (15-19) as an entity and creates its element from offset 16.
				frame.pane.select(15, 19);
				new TypeTextAction("ENTITY", frame.pane).actionPerformed(null);
				frame.pane.setCaretPosition(16);
				new CreateSeemeElementAction("create", frame.pane).actionPerformed(null);
			}
		});
		final Element ware = findNamed(frame.getSeemeModel(), "Ware");
		assertNotNull(ware);

		List<IPopupPlugIn> popupPlugIns = SeeMeContextFactory.getContext().getServiceManager()
				.getServices(IPopupPlugIn.SERVICE_NAME, IPopupPlugIn.class);
		// Exactly one popup plug-in must be registered, and it must add exactly one item for this
		// element.
		assertEquals(1, popupPlugIns.size());
		final JPopupMenu popup = new JPopupMenu();
		popupPlugIns.get(0).buildCanvasPopupMenu(ware, (short) 10, popup);
		assertEquals(1, popup.getComponentCount());

		onEventThread(new Runnable() {
			public void run() {
				// The caret is moved away first, so the selection afterwards can only come from
				// the menu item.
				frame.pane.setCaretPosition(0);
				((JMenuItem) popup.getComponent(0)).doClick();
			}
		});

		assertEquals("Ware", frame.pane.getSelectedText());
	}

	@Test
	public void deletingOtherTextKeepsTheTextOfAnElement() throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				frame.pane.select(6, 14);
				new TypeTextAction("ACTIVITY", frame.pane).actionPerformed(null);
				frame.pane.setCaretPosition(8);
				new CreateSeemeElementAction("create", frame.pane).actionPerformed(null);
				try {
					// Removes the K at offset 0, which shifts bestellt to 5-13; its element's text
					// piece must still read bestellt.
					frame.getSeemeTextDocument().getDocument().remove(0, 1);
				} catch (BadLocationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		Element bestellt = findNamed(frame.getSeemeModel(), "bestellt");
		assertNotNull(bestellt);

		Enumeration<?> pieces = frame.getSeemeTextDocument().getTextPiecesForSeemeElement(bestellt);
		assertTrue(pieces.hasMoreElements());
		assertEquals("bestellt", ((TextPiece) pieces.nextElement()).getText());
	}

	@Test
	public void theTextIsKeptWithItsTypings() throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				frame.pane.select(6, 14);
				new TypeTextAction("ACTIVITY", frame.pane).actionPerformed(null);
			}
		});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Writes the document with its typings to memory and reads it back as a new document, with
		// no file involved.
		TextEditorFrame.writeText(out, frame.getSeemeTextDocument());

		SeemeTextDocument read = TextEditorFrame.readText(new ByteArrayInputStream(out.toByteArray()));

		// trim allows for whitespace around the text read back.
		assertEquals(TEXT, read.getDocument().getText(0, read.getDocument().getLength()).trim());
		// The typing is found at the same offsets 6-14 in the read document.
		TypedTextPiece typed = read.getTypedTextPiece(6, 14);
		assertNotNull(typed);
		assertEquals("ACTIVITY", typed.getTextType());
	}

	@Test
	public void theWordBeforeAFullStopLeavesTheStopOut() throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				try {
					// Appends a full stop right after Ware, at offset 19.
					frame.getSeemeTextDocument().getDocument().insertString(TEXT.length(), ".", null);
				} catch (BadLocationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		// getWord at offset 16 must give Ware without the stop.
		assertEquals("Ware", frame.getSeemeTextDocument().getWord(TEXT.indexOf("Ware") + 1).getText());
	}

	@Test
	public void anElementTiedToPartOfTiedTextIsNotTiedToTheRest() throws Exception {
		final Model model = frame.getSeemeModel();
		final Element[] tied = new Element[2];
		onEventThread(new Runnable() {
			public void run() {
				try {
					tied[0] = BasicElement.createActivity(model, 100, 400);
					tied[1] = BasicElement.createRole(model, 300, 400);
					// Ties Kunde bestellt (0-14) to the activity, and the nested Kunde (0-5) to
					// the role.
					new TextPiece(0, 14, frame.getSeemeTextDocument()).connectWithSeemeElement(tied[0], false);
					new TextPiece(0, 5, frame.getSeemeTextDocument()).connectWithSeemeElement(tied[1], false);
				} catch (BadLocationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		// Offset 2 lies in both pieces and offset 8 lies only in 0-14, so the role must be found
		// at 2 but not at 8, and the activity at 8.
		assertTrue(frame.getSeemeTextDocument().getSeemeElements(2, model).contains(tied[1]));
		assertFalse(frame.getSeemeTextDocument().getSeemeElements(8, model).contains(tied[1]));
		assertTrue(frame.getSeemeTextDocument().getSeemeElements(8, model).contains(tied[0]));
	}

	private static Element findNamed(Model model, String name) {
		for (Element each : model.getAllElements()) {
			// Only named basic elements count; the first match is returned, or null if there is
			// none.
			if (ElementTypes.isBasicElement(each) && each.hasName() && name.equals(each.getName().getValue())) {
				return each;
			}
		}
		return null;
	}

	/**
	 * Whether the element tree of the text editor lists an element of the name.
	 */
	private static boolean treeLists(String name) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) frame.getElementTree().getModel().getRoot();
		// Walks every node of the element tree depth-first, skipping nodes whose user object is
		// not an ElementUserObject.
		for (Enumeration<?> nodes = root.depthFirstEnumeration(); nodes.hasMoreElements();) {
			Object each = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
			if (each instanceof ElementUserObject) {
				Element element = ((ElementUserObject) each).getElement();
				if (element.hasName() && name.equals(element.getName().getValue())) {
					return true;
				}
			}
		}
		return false;
	}

	private static JTextArea findTextArea(Container container) {
		for (Component each : container.getComponents()) {
			if (each instanceof JTextArea) {
				return (JTextArea) each;
			}
			// Recurses into nested containers and returns the first JTextArea in component order,
			// or null.
			if (each instanceof Container && findTextArea((Container) each) != null) {
				return findTextArea((Container) each);
			}
		}
		return null;
	}

	private static boolean isShownOn(TextEditorFrame aFrame, Component lens) {
		// Shown means placed directly on the frame's layered pane.
		return lens.getParent() == aFrame.getLayeredPane();
	}

	private static void onEventThread(Runnable runnable) throws Exception {
		// invokeAndWait throws if it is called on the event thread itself, so the helper is meant
		// for the test thread only.
		SwingUtilities.invokeAndWait(runnable);
	}
}

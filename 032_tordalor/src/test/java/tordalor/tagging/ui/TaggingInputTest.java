/*
 * Tests for entering tags, run against one editor that is started once for the whole class. The
 * tests cover the tag input dialog, the in-place editor, the tag chooser, the list of all tags,
 * the plug-in proxy, the tag cloud frame and the preference panel. Each test builds its own model
 * through TaggingFixture and runs Swing work inside onEventThread, handing objects out of the
 * Runnable through one-element arrays. The input helper builds the dialog and ok confirms it. ok
 * empties the completion list before setting the text, so the text is stored exactly as given.
 */
package tordalor.tagging.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import plugins.Tagging;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.prefs.InvalidInputException;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.plugin.proxies.plugins_Tagging;
import seeme.system.SeeMeContextFactory;

import tordalor.tagging.TaggingFixture;
import tordalor.tagging.db.LocalTagSearch;
import tordalor.tagging.profile.Tagged;
import tordalor.tagging.ui.actions.TagListAllMenuAction;
import tordalor.tagging.ui.input.TaggingInPlaceEditor;
import tordalor.tagging.ui.input.TaggingUtils;

/**
 * Entering tags: the input completes the typed words, tags an element, the selected elements or
 * the model, replaces the tags when they are edited and refuses an empty input; the tags show
 * below the element. Also the preferences, the proxy the core calls and the files listed for a
 * tag of the tag cloud.
 */
public class TaggingInputTest {

	/**
	 * Each test assigns a fresh model here before using it, so elements and tags from one test do
	 * not show up in another.
	 */
	private Model model;

	/**
	 * Runs once before any test; every test relies on the context it sets up, for example the
	 * frame the dialog is built on.
	 */
	@BeforeClass
	public static void startEditor() throws Exception {
		TaggingFixture.startEditor();
	}

	/**
	 * A null element with a model tags that model, as the model tests show. A true overwrite opens
	 * the dialog with the present tags so they can be replaced. The one-element array carries the
	 * dialog out of the anonymous Runnable, and it is read as soon as onEventThread returns.
	 */
	private FTaggingInput input(final BasicElement element, final Model aModel, final boolean overwrite) throws Exception {
		final FTaggingInput[] input = new FTaggingInput[1];
		TaggingFixture.onEventThread(new Runnable() {
			public void run() {
				input[0] = new FTaggingInput(SeeMeContextFactory.getContext().getSeeMeFrame(), element, true, aModel, overwrite);
			}
		});
		return input[0];
	}

	/**
	 * The completion list is emptied before setText, because otherwise a word such as "imp" would
	 * be completed to "important ". okActionPerformed(null) stands in for the OK button.
	 */
	private void ok(final FTaggingInput input, final String text) throws Exception {
		TaggingFixture.onEventThread(new Runnable() {
			public void run() {
				input.tagField.setDataList(Collections.<String> emptyList());
				input.tagField.setText(text);
				input.okActionPerformed(null);
			}
		});
	}

	@Test
	public void tagsAnElementWithTheWordsTypedAndCompleted() throws Exception {
		model = TaggingFixture.newModel();
		BasicElement activity = TaggingFixture.activity(model, 100, 100, "Check order");
		final FTaggingInput input = input(activity, null, false);
		TaggingFixture.onEventThread(new Runnable() {
			public void run() {
				try {
					// "imp" is completed from the fixed tags
					input.tagField.getDocument().insertString(0, "imp", null);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		// Completion adds a trailing space, so the next word can be appended directly, as the ok
		// call below does.
		assertEquals("important ", input.tagField.getText());

		ok(input, input.tagField.getText() + "customer");

		assertTrue(input.isConfirmed());
		// The tags are stored in the order they were typed.
		assertEquals(Arrays.asList("important", "customer"), Tagging.getTagging().getTagsOfElement(activity));
		// The tags shown under the element are joined by single spaces.
		assertEquals("important customer", Tagged.getShownTags(activity));
	}

	@Test
	public void completingAnEarlierWordKeepsTheWordsAfterIt() throws Exception {
		model = TaggingFixture.newModel();
		final FTaggingInput input = input(TaggingFixture.activity(model, 100, 100, "Check order"), null, false);
		TaggingFixture.onEventThread(new Runnable() {
			public void run() {
				try {
					// The known tags are set aside and the list is emptied, so setText is not
					// completed. The list is then restored, so that only the next insert triggers
					// completion.
					List<String> known = input.tagField.getDataList();
					input.tagField.setDataList(Collections.<String> emptyList());
					input.tagField.setText("imortant customer");
					input.tagField.setDataList(known);
					// the "p" missing in the first word is typed, and only that word is completed
					input.tagField.getDocument().insertString(2, "p", null);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		assertEquals("important customer", input.tagField.getText());
	}

	@Test
	public void deletingTheWholeInputEmptiesIt() throws Exception {
		model = TaggingFixture.newModel();
		final FTaggingInput input = input(TaggingFixture.activity(model, 100, 100, "Check order"), null, false);
		TaggingFixture.onEventThread(new Runnable() {
			public void run() {
				try {
					input.tagField.getDocument().insertString(0, "imp", null);
					// select all, then delete
					input.tagField.selectAll();
					// The removal spans the whole document length, which leaves the field empty
					// rather than completed again.
					input.tagField.getDocument().remove(0, input.tagField.getDocument().getLength());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		assertEquals("", input.tagField.getText());
	}

	@Test
	public void refusesAnInputWithoutTags() throws Exception {
		model = TaggingFixture.newModel();
		BasicElement activity = TaggingFixture.activity(model, 100, 100, "Check order");
		FTaggingInput input = input(activity, null, false);

		// Input made only of spaces counts as having no tags, so it is refused.
		ok(input, "   ");

		assertFalse(input.isConfirmed());
		assertEquals(SeeMeResourceGrabber.getText(Tagging.class, "tag.input.empty"), input.errorLabel.getText());
		assertTrue(Tagging.getTagging().getTagsOfElement(activity).isEmpty());
	}

	@Test
	public void tagsTheModelAndEditingReplacesItsTags() throws Exception {
		model = TaggingFixture.newModel();
		// The double space yields no empty tag, so the result is exactly "sales" and "draft". Tags
		// of the model are stored on its canvas connector.
		ok(input(null, model, false), "sales  draft");
		assertEquals(Arrays.asList("sales", "draft"), Tagging.getTagging().getTagsOfElement(model.getCanvasConnector()));

		// With overwrite set, the dialog is reopened on the same model.
		FTaggingInput edit = input(null, model, true);
		// the input starts with the present tags
		assertEquals("sales draft", edit.tagField.getText());
		// Saving replaces the tags rather than adding to them, so "draft" is dropped.
		ok(edit, "sales final");

		assertEquals(Arrays.asList("sales", "final"), Tagging.getTagging().getTagsOfElement(model.getCanvasConnector()));
	}

	@Test
	public void tagsEditedInPlaceReplaceTheTagsOnCtrlEnter() throws Exception {
		model = TaggingFixture.newModel();
		final BasicElement activity = TaggingFixture.activity(model, 100, 100, "Check order");
		ok(input(activity, null, false), "todo");
		TaggingFixture.onEventThread(new Runnable() {
			public void run() {
				Tagging.showInPlaceEditor(activity, activity.getName().getDisplay());
				JTextField field = null;
				// The editor is found among the main view's components, and its text field is the
				// child at index 1.
				for (Component each : SeeMeContextFactory.getContext().getMainView().getComponents()) {
					if (each instanceof TaggingInPlaceEditor) {
						field = (JTextField) ((TaggingInPlaceEditor) each).getComponent(1);
					}
				}
				field.setText("todo customer");
				// The key event is handed straight to the field's listeners rather than posted to
				// the event queue, so the tags are replaced before this Runnable ends.
				KeyEvent ctrlEnter = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_ENTER, '\n');
				for (KeyListener listener : field.getKeyListeners()) {
					listener.keyPressed(ctrlEnter);
				}
			}
		});

		assertEquals(Arrays.asList("todo", "customer"), Tagging.getTagging().getTagsOfElement(activity));
	}

	@Test
	public void aTagPickedFromTheListAfterASpaceIsAdded() throws Exception {
		model = TaggingFixture.newModel();
		final FTaggingInput input = input(TaggingFixture.activity(model, 100, 100, "Check order"), null, false);
		TaggingFixture.onEventThread(new Runnable() {
			public void run() {
				input.tagField.setDataList(Collections.<String> emptyList());
				input.tagField.setText("important ");
				input.tagChooser.setSelectedItem("todo");
			}
		});
		assertEquals("important todo ", input.tagField.getText());
	}

	@Test
	public void taggingTheModelWithGroupSetKeepsItsTags() throws Exception {
		model = TaggingFixture.newModel();
		ok(input(null, model, false), "sales");
		TaggingFixture.onEventThread(new Runnable() {
			public void run() {
				// With these flags, tagging after the model already has "sales" adds "draft" and
				// keeps "sales".
				Tagging.getTagging().fTag("draft", true, true, false);
			}
		});
		assertEquals(Arrays.asList("sales", "draft"), Tagging.getTagging().getTagsOfElement(model.getCanvasConnector()));
	}

	@Test
	public void taggingAGroupAgainAddsToItsDivider() throws Exception {
		model = TaggingFixture.newModel();
		// Two elements are selected so that the tags go to the group, which is tagged twice below.
		model.setSelectedElements(Arrays.<Element> asList(TaggingFixture.activity(model, 100, 100, "a"),
				TaggingFixture.activity(model, 300, 100, "b")));
		TaggingFixture.onEventThread(new Runnable() {
			public void run() {
				Tagging.getTagging().fTag("sales", true, true, false);
				Tagging.getTagging().fTag("draft", true, true, false);
			}
		});
		// The second tagging adds its word to the same divider instead of creating another one, so
		// the divider text becomes "sales draft".
		assertEquals(1, model.getDividerList().size());
		assertEquals("sales draft", model.getDividerList().get(0).getText());
	}

	@Test
	public void listsEveryTagOfTheModelOnceAndSorted() throws Exception {
		model = TaggingFixture.newModel();
		ok(input(TaggingFixture.activity(model, 100, 100, "a"), null, false), "todo customer");
		ok(input(TaggingFixture.activity(model, 300, 100, "b"), null, false), "customer");
		ok(input(null, model, false), "sales");

		// "customer" is used by two elements but is listed once. The model's own tag "sales" is
		// included, and the list is sorted alphabetically.
		assertEquals(Arrays.asList("customer", "sales", "todo"), TagListAllMenuAction.getAllTags(model));
	}

	@Test
	public void theCoreTagsTheSelectionThroughTheProxy() throws Exception {
		model = TaggingFixture.newModel();
		final BasicElement activity = TaggingFixture.activity(model, 100, 100, "Check order");
		model.setSelectedElements(Collections.<Element> singletonList(activity));
		// The call goes through the proxy obtained from the plug-in manager rather than through
		// Tagging directly.
		final plugins_Tagging proxy = SeeMeContextFactory.getContext().getPlugInManager().getPlugInProxy(plugins_Tagging.class);

		TaggingFixture.onEventThread(new Runnable() {
			public void run() {
				proxy.fTag("urgent", false, false, false);
			}
		});

		assertEquals(Arrays.asList("urgent"), proxy.getTagsOfSelection());
	}

	@Test
	public void aSecondTagClickedInTheCloudReplacesTheListedFiles() throws Exception {
		// The static map is replaced, so the cloud lists these files. The map stays set after this
		// test ends.
		TagCloud.namesToFiles = new HashMap<String, List<File>>();
		TagCloud.namesToFiles.put("customer", Arrays.asList(new File("a.cme"), new File("b.cme")));
		TagCloud.namesToFiles.put("todo", Arrays.asList(new File("c.cme")));
		final List<JLabel> labels = Arrays.asList(new JLabel("customer * "), new JLabel("todo * "));
		final TagCloudFrame[] cloud = new TagCloudFrame[1];
		TaggingFixture.onEventThread(new Runnable() {
			public void run() {
				cloud[0] = new TagCloudFrame(labels);
				for (JLabel label : labels) {
					MouseEvent click = new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false);
					for (MouseListener listener : label.getMouseListeners()) {
						listener.mouseClicked(click);
					}
				}
			}
		});

		List<JTable> tables = new ArrayList<JTable>();
		for (Component each : cloud[0].getContentPane().getComponents()) {
			if (each instanceof JScrollPane) {
				tables.add((JTable) ((JScrollPane) each).getViewport().getView());
			}
		}
		assertEquals(1, tables.size());
		// The first cell holds the absolute path of the file as a string.
		assertEquals(new File("c.cme").getAbsolutePath(), tables.get(0).getValueAt(0, 0));
	}

	@Test
	public void preferencesKeepTheFixedTagsAndRefuseARootThatIsNoFolder() throws Exception {
		TaggingPrefPanel panel = new TaggingPrefPanel();
		panel.initPrefPanel2();
		// The temp folder serves as a root that exists, while the nanoTime suffix makes a name
		// that does not.
		File folder = new File(System.getProperty("java.io.tmpdir"));
		panel.rootsField.setText(new File(folder, "no-such-folder-" + System.nanoTime()).getPath());
		try {
			panel.saveSettings();
			// Reaching this line means the folder that does not exist was accepted.
			throw new AssertionError("a root that is no folder was taken");
		} catch (InvalidInputException expected) {
			// the settings stay as they were
		}

		panel.rootsField.setText(folder.getPath());
		// The double space again yields no empty tag. The key order of getFixedTags follows the
		// order typed, as the list comparison shows.
		panel.fixedTagsField.setText("open  closed");
		panel.saveSettings();

		assertEquals(Arrays.asList(folder), LocalTagSearch.getRoots());
		assertEquals(Arrays.asList("open", "closed"), new ArrayList<String>(TaggingUtils.getFixedTags().keySet()));

		// The fixed tags are restored from the resource text and the roots are emptied, so later
		// tests run with the default settings.
		panel.fixedTagsField.setText(SeeMeResourceGrabber.getText(Tagging.class, "tag.fixed"));
		panel.rootsField.setText("");
		panel.saveSettings();
	}
}

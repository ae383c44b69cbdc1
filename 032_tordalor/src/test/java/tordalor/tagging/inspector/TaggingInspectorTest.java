/*
 * Tests the tagging inspector through its fields in the running editor. The inspector is found
 * once in the inspector panel. Each test then opens a new model, selects elements, types words
 * into the tag field and clicks the tag button on the event thread. The checks cover the cleared
 * field, the selection's tags, the model's tag buttons with their counts, and the selection a tag
 * button makes.
 */
package tordalor.tagging.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.Test;

import plugins.Tagging;

import seeme.gui.inspector.Inspector;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.tagging.TaggingFixture;

/**
 * The tagging inspector: tags the selection with the words typed in, shows the tags of the
 * selection and lists those of the model, most used first; a click on one selects its
 * elements.
 */
public class TaggingInspectorTest {

	private static TaggingInspector inspector;

	@BeforeClass
	public static void startEditor() throws Exception {
		TaggingFixture.startEditor();
		// Keeps the TaggingInspector among the panel's inspectors; the assertions below fail the
		// whole class if none is found or its body is hidden.
		for (Inspector each : SeeMeContextFactory.getContext().getInspectorPanel().getInspectorList()) {
			if (each instanceof TaggingInspector) {
				inspector = (TaggingInspector) each;
			}
		}
		assertNotNull(inspector);
		assertTrue(inspector.isBodyVisible());
	}

	private static void tagSelection(final Model model, final Element element, final String tags) throws Exception {
		TaggingFixture.onEventThread(new Runnable() {
			// Selecting, typing and clicking run together on the event thread, as Swing components
			// require.
			public void run() {
				model.setSelectedElements(Collections.singletonList(element));
				inspector.tagField.setDataList(Collections.<String> emptyList());
				inspector.tagField.setText(tags);
				inspector.tagButton.doClick();
			}
		});
	}

	@Test
	public void tagsTheSelectionAndListsTheTagsOfTheModelMostUsedFirst() throws Exception {
		final Model model = TaggingFixture.newModel();
		final BasicElement order = TaggingFixture.activity(model, 100, 100, "Check order");
		final BasicElement invoice = TaggingFixture.activity(model, 300, 100, "Send invoice");

		tagSelection(model, order, "customer todo");
		tagSelection(model, invoice, "customer");

		assertEquals("", inspector.tagField.getText());
		// Only the current selection's tags are shown, and after the second call that is invoice
		// alone.
		assertEquals("customer", inspector.selectionTags.getText());
		Component[] links = inspector.modelTags.getComponents();
		assertEquals(2, links.length);
		// Each button reads "tag (count)", and buttons come in order of falling use.
		assertEquals("customer (2)", ((JButton) links[0]).getText());
		assertEquals("todo (1)", ((JButton) links[1]).getText());

		TaggingFixture.onEventThread(new Runnable() {
			public void run() {
				((JButton) inspector.modelTags.getComponent(1)).doClick();
			}
		});

		assertEquals(Arrays.<Element> asList(order), model.getAllSelectedElements());
	}

	@Test
	public void aTagOfTheModelIsCountedOnce() throws Exception {
		final Model model = TaggingFixture.newModel();

		TaggingFixture.onEventThread(new Runnable() {
			public void run() {
				// With nothing selected the tag goes to the model itself, which counts as a single
				// use.
				model.setSelectedElements(Collections.<Element> emptyList());
				inspector.tagField.setText("draft");
				inspector.tagButton.doClick();
			}
		});

		assertEquals("draft (1)", ((JButton) inspector.modelTags.getComponent(0)).getText());
	}

	@Test
	public void anEmptyInputTagsNothing() throws Exception {
		Model model = TaggingFixture.newModel();
		BasicElement order = TaggingFixture.activity(model, 100, 100, "Check order");

		// A blank input holds no word, so the element gains no tag and no model button is made.
		tagSelection(model, order, " ");

		assertTrue(Tagging.getTagging().getTagsOfElement(order).isEmpty());
		assertTrue(inspector.modelTags.getComponentCount() == 0);
	}
}

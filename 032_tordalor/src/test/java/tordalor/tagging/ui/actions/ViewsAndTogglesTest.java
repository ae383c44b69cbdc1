/*
 * Tests the menu actions that show and hide tags on the canvas, and the making of views from tags.
 * Each test opens a new model and tags activities through the plug-in's fTag on the event thread.
 * The actions are called directly with a null event, which their code never reads.
 */
package tordalor.tagging.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import plugins.Tagging;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

import tordalor.tagging.TaggingFixture;
import tordalor.tagging.profile.Tagged;

/**
 * Showing and hiding the tags on the canvas, per element and per model, and the views made from
 * tags: the elements carrying them are hidden and the view is kept under its name.
 */
public class ViewsAndTogglesTest {

	@BeforeClass
	public static void startEditor() throws Exception {
		TaggingFixture.startEditor();
	}

	private static BasicElement tagged(final Model model, double x, final String tags) throws Exception {
		final BasicElement activity = TaggingFixture.activity(model, x, 100, "Activity " + x);
		TaggingFixture.onEventThread(new Runnable() {
			public void run() {
				// fTag works on the current selection, so the activity is selected first and
				// deselected afterwards, leaving a clean selection for the next call.
				model.setSelectedElements(Collections.<Element> singletonList(activity));
				Tagging.getTagging().fTag(tags, false, false, false);
				model.deselectElements();
			}
		});
		return activity;
	}

	@Test
	public void hidesAndShowsTheTagsOfAnElementAndOfTheModel() throws Exception {
		Model model = TaggingFixture.newModel();
		BasicElement order = tagged(model, 100, "customer");
		BasicElement invoice = tagged(model, 300, "todo");

		new ToggleShowFTagsPerElementMenuAction(order).actionPerformed(null);
		assertEquals("", Tagged.getShownTags(order));
		assertEquals("todo", Tagged.getShownTags(invoice));

		// the model's switch sets every element alike
		new ToggleShowFTagsPerModelAction().actionPerformed(null);
		// The starting state of the model's switch is not fixed, so the state after the first
		// toggle is read and the second toggle must flip both elements.
		boolean shown = Tagged.getShownTags(invoice).length() > 0;
		assertEquals(shown, Tagged.getShownTags(order).length() > 0);
		new ToggleShowFTagsPerModelAction().actionPerformed(null);
		assertEquals(!shown, Tagged.getShownTags(order).length() > 0);
		assertEquals(!shown, Tagged.getShownTags(invoice).length() > 0);
	}

	@Test
	public void aViewHidesTheElementsCarryingAllItsTags() throws Exception {
		Model model = TaggingFixture.newModel();
		BasicElement both = tagged(model, 100, "customer todo");
		BasicElement one = tagged(model, 300, "customer");

		assertNull(EditViewAction.createView("open work", "customer todo", true));

		assertTrue(both.isHidden());
		assertFalse(one.isHidden());
		assertTrue(model.getSnapshotManager().getAllSnapshots().contains("open work"));
		// The view is stored under its name with its tags followed by a trailing space.
		assertEquals("customer todo ", EditViewAction.getViews(model).getValue("open work"));
	}

	@Test
	public void aViewNeedsANameAndTags() throws Exception {
		Model model = TaggingFixture.newModel();
		BasicElement order = tagged(model, 100, "customer");

		// On failure createView returns the message text; a blank name or blank tags is refused
		// before anything is hidden or saved.
		assertEquals(SeeMeResourceGrabber.getText(Tagging.class, "tag.view.noname"), EditViewAction.createView(" ", "customer", false));
		assertEquals(SeeMeResourceGrabber.getText(Tagging.class, "tag.view.notags"), EditViewAction.createView("customers", "  ", false));

		assertFalse(order.isHidden());
		assertFalse(model.getSnapshotManager().getAllSnapshots().contains("customers"));
	}
}

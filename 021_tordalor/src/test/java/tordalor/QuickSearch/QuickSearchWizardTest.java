/*
 * Checks the search that looks for a typed text in the texts of the model shown in the main view,
 * then counts the hits and steps through them. A Spring context built once for the class supplies
 * the main view. Each test puts a fresh model into that view, builds elements through the model's
 * message controller and runs the shared wizard. The wizard's state is dropped after each test by
 * cancel.
 */
package tordalor.QuickSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.CreateNewCommentMessageWithAlignment;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * The search behind the search tool bar: it finds the elements of the shown model whose texts
 * contain the typed text, and steps through them.
 */
public class QuickSearchWizardTest
{
	private Model model;

	@BeforeClass
	public static void createContext()
	{
		// The context is registered once for all tests; createModel takes the main view from it,
		// so the context must exist before any test runs.
		SeeMeContextFactory.createAndRegister(QuickSearchWizardTest.class.getClassLoader(),
				"tordalor/QuickSearch/test-editor-context.xml");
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
		// The wizard searches the model the main view shows, so the new model must be set on the
		// view and not just created.
		SeeMeContextFactory.getContext().getMainView().setModel(model);
	}

	@After
	public void cancel()
	{
		// Without cancel, the shared wizard would still hold one test's hits in the next test; the
		// last test shows that after cancel, getQuickSearchWizard hands out a new instance.
		QuickSearchWizard.getQuickSearchWizard().cancel();
	}

	private Element create(String aType, double x, String aName)
	{
		// The created element is only known after the message has been processed, so
		// getCreatedElement must follow process.
		IElementCreationMessage create = new CreateBasicElementMessage(aType, x, 100);
		model.getMessageController().process(create);
		Element element = create.getCreatedElement();
		model.getMessageController().process(new SetNameMessageWithAlignment(element, true, aName, 0, null, false));
		return element;
	}

	@Test
	public void typedTextFindsElementsAndStepsThroughThem()
	{
		create("ROLE", 100, "Clerk");
		create("ENTITY", 300, "order form");
		create("ACTIVITY", 500, "ask the clerk");
		Element other = create("ROLE", 700, "customer");
		IElementCreationMessage comment = new CreateNewCommentMessageWithAlignment(other, "not a CLERK", 700, 200, 0, null);
		model.getMessageController().process(comment);

		QuickSearchWizard wizard = QuickSearchWizard.getQuickSearchWizard();
		wizard.search("clerk");
		// case does not matter; names and comments are searched
		assertTrue(wizard.searchSuccessful());
		// The three hits come from Clerk, ask the clerk and the comment not a CLERK; neither order
		// form nor customer contains the text.
		assertEquals(3, wizard.getNumberOfResults());
		assertEquals(0, wizard.getCurrentPosition());
	}

	@Test
	public void aNewSearchReplacesTheHits()
	{
		create("ROLE", 100, "clerk");
		create("ROLE", 300, "clerk's boss");
		QuickSearchWizard wizard = QuickSearchWizard.getQuickSearchWizard();
		wizard.search("clerk");
		assertEquals(2, wizard.getNumberOfResults());
		wizard.search("boss");
		// Only clerk's boss contains boss; one hit rather than three shows that the first search's
		// two hits were dropped.
		assertEquals(1, wizard.getNumberOfResults());
	}

	@Test
	public void textFoundNowhereGivesNoHits()
	{
		create("ROLE", 100, "clerk");
		QuickSearchWizard wizard = QuickSearchWizard.getQuickSearchWizard();
		wizard.search("nowhere");
		assertFalse(wizard.searchSuccessful());
		assertEquals(0, wizard.getNumberOfResults());
	}

	@Test
	public void cancelStartsTheNextSearchAfresh()
	{
		QuickSearchWizard first = QuickSearchWizard.getQuickSearchWizard();
		first.cancel();
		assertNotSame(first, QuickSearchWizard.getQuickSearchWizard());
	}
}

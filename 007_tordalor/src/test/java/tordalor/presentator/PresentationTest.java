/*
 * Runs a whole automatic presentation over a small model: ModelCheck accepts the model,
 * PresentatorUtils builds the tree, the default SetOfRules from init is registered through
 * PresentatorFrame.setRules, and ProcessRules.execute orders the list built from the tree. The
 * tests then make every element transparent or hidden and walk the list with getNextElement,
 * bringing back one element per step and checking which elements are still dimmed.
 * ProcessRules.execute takes only the list, so the rules reach it through the static
 * PresentatorFrame.setRules, which each test calls first.
 */
package tordalor.presentator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

import tordalor.presentator.gui.PresentatorFrame;
import tordalor.presentator.list.PresentatorList;
import tordalor.presentator.list.PresentatorListElement;
import tordalor.presentator.rules.ProcessRules;
import tordalor.presentator.rules.SetOfRules;
import tordalor.presentator.tree.PTreeElement;
import tordalor.presentator.tree.PresentatorTree;
import tordalor.presentator.utils.ModelCheck;
import tordalor.presentator.utils.PresentatorDisplayFunctions;
import tordalor.presentator.utils.PresentatorUtils;

/**
 * An automatic presentation as "Start presentation" runs it: the model is checked, the tree and the
 * list are built from it by the default rules, everything is shown transparent and each step shows
 * the next element normally.
 */
public class PresentationTest {

	private Model model;

	@Before
	public void setUp() {
		PresentatorTestSupport.setUp();
		model = new Model("lesson");
	}

	@Test
	public void presentationStepsThroughTheModelByTheDefaultRules() {
		Element book = PresentatorTestSupport.create(model, "ENTITY", 600, 100, 80, 40, "book");
		Element teach = PresentatorTestSupport.create(model, "ACTIVITY", 250, 100, 250, 150, "teach");
		// chalk lies inside teach (x 300..360 within 250..500, y 150..180 within 100..250), so it
		// counts as embedded and is listed right after teach.
		Element chalk = PresentatorTestSupport.create(model, "ENTITY", 300, 150, 60, 30, "chalk");
		Element teacher = PresentatorTestSupport.create(model, "ROLE", 50, 100, 80, 40, "teacher");

		assertTrue(ModelCheck.checkModelForPresentatorOK(model));
		PresentatorTree pt = PresentatorUtils.buildPresentatorTree(model);
		SetOfRules rules = new SetOfRules();
		rules.init();
		PresentatorFrame.setRules(rules);
		PresentatorList list = new PresentatorList();
		list.buildInitialListFromTree(pt);
		list = ProcessRules.execute(list);

		// roles first, then left to right, the embedded entity right after its activity
		assertEquals(Arrays.asList("teacher", "teach", "chalk", "book"), PresentatorTestSupport.names(list));

		// The loop runs over every element of the tree, not the list, so all four start dimmed
		// before the first step.
		for (java.util.Iterator<Object> it = pt.getAllElements(); it.hasNext();) {
			PresentatorDisplayFunctions.showElementTransparentByPID(false, ((PTreeElement) it.next()).getPID(), pt);
		}
		assertTrue(teacher.isTransparent() && teach.isTransparent() && chalk.isTransparent() && book.isTransparent());

		list.reset();
		Element[] expected = { teacher, teach, chalk, book };
		// After step i+1 exactly the first i+1 expected elements are opaque: after step 2 (i = 1)
		// teacher and teach are shown while chalk and book stay transparent, since j > i holds
		// only for them.
		for (int i = 0; i < expected.length; i++) {
			PresentatorListElement ple = list.getNextElement();
			PresentatorDisplayFunctions.showElementNormalByPID(true, ple.getPid(), pt);
			for (int j = 0; j < expected.length; j++) {
				assertEquals(expected[j].getName().getValue() + " after step " + (i + 1), j > i,
						expected[j].isTransparent());
			}
		}
		// Past the last element the list reports no next element, and getNextElement returns null
		// rather than throwing.
		assertFalse(list.hasNext());
		assertNull(list.getNextElement());
	}

	/** Opaque mode: everything is hidden first, and each step shows its element again. */
	@Test
	public void opaquePresentationShowsEachHiddenElementAgain() {
		Element book = PresentatorTestSupport.create(model, "ENTITY", 600, 100, 80, 40, "book");
		Element teacher = PresentatorTestSupport.create(model, "ROLE", 50, 100, 80, 40, "teacher");
		// No ModelCheck here; the default rules put the role teacher before the entity book, so
		// the first unhide reveals teacher only.
		PresentatorTree pt = PresentatorUtils.buildPresentatorTree(model);
		SetOfRules rules = new SetOfRules();
		rules.init();
		PresentatorFrame.setRules(rules);
		PresentatorList list = new PresentatorList();
		list.buildInitialListFromTree(pt);
		list = ProcessRules.execute(list);

		for (java.util.Iterator<Object> it = pt.getAllElements(); it.hasNext();) {
			PresentatorDisplayFunctions.hideElementByPID(((PTreeElement) it.next()).getPID(), pt);
		}
		assertTrue(teacher.isHidden() && book.isHidden());

		list.reset();
		PresentatorDisplayFunctions.unhideElementByPID(list.getNextElement().getPid(), pt);
		assertFalse(teacher.isHidden());
		assertTrue(book.isHidden());
		PresentatorDisplayFunctions.unhideElementByPID(list.getNextElement().getPid(), pt);
		assertFalse(book.isHidden());
	}
}

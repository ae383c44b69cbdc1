/*
 * Checks ProcessRules.execute with hand-made rule sets. The order helper builds the tree from the
 * test's model, registers a SetOfRules holding only the given rules, builds the initial list and
 * returns the element names in their resulting order. Further tests cover RuleLinkEmptyContainers
 * joining unnamed elements into one step, ModelCheck refusing an element whose identifiable
 * component was deleted, and an empty model that yields no step.
 */
package tordalor.presentator.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

import tordalor.presentator.PresentatorTestSupport;
import tordalor.presentator.gui.PresentatorFrame;
import tordalor.presentator.list.PresentatorList;
import tordalor.presentator.list.PresentatorListElement;
import tordalor.presentator.tree.PresentatorTree;
import tordalor.presentator.utils.ModelCheck;
import tordalor.presentator.utils.PresentatorUtils;

/**
 * The rules are applied in the order of the set and only when active; a model with an element
 * without ID is refused, and an empty model gives no step.
 */
public class ProcessRulesTest {

	private Model model;

	@Before
	public void setUp() {
		PresentatorTestSupport.setUp();
		model = new Model("order");
	}

	/**
	 * Each call rebuilds the tree and a new set, so calls within one test share no rule state; the
	 * set must be registered through PresentatorFrame.setRules before execute, since that is its
	 * only way in.
	 */
	private List<String> order(SingleRule... rules) {
		PresentatorTree pt = PresentatorUtils.buildPresentatorTree(model);
		SetOfRules set = new SetOfRules();
		for (SingleRule r : rules) {
			set.addRule(r);
		}
		PresentatorFrame.setRules(set);
		PresentatorList list = new PresentatorList();
		list.buildInitialListFromTree(pt);
		return PresentatorTestSupport.names(ProcessRules.execute(list));
	}

	private static SingleRule leftToRight(boolean active) {
		// seId 0: the rule refers to no start element.
		return new SingleRule(RuleLeftToRightTopToBottom.getId(), RuleLeftToRightTopToBottom.getName(), 0, active);
	}

	private static SingleRule byType(boolean active) {
		return new SingleRule(RuleOrderByType.getId(), RuleOrderByType.getName(), 0, active);
	}

	@Test
	public void rulesApplyInTheirOrderAndOnlyWhenActive() {
		PresentatorTestSupport.create(model, "ACTIVITY", 50, 100, 120, 60, "teach");
		// teach is leftmost (x 50) but an activity, teacher lies right (x 400) but is a role, so
		// position order and type order disagree and each assertion shows which rule acted.
		PresentatorTestSupport.create(model, "ROLE", 400, 100, 80, 40, "teacher");

		assertEquals(Arrays.asList("teach", "teacher"), order(leftToRight(true)));
		assertEquals(Arrays.asList("teacher", "teach"), order(byType(true)));
		// the rule applied last decides
		assertEquals(Arrays.asList("teacher", "teach"), order(leftToRight(true), byType(true)));
		assertEquals(Arrays.asList("teach", "teacher"), order(byType(true), leftToRight(true)));
		// a rule switched off in the rules dialog is skipped
		assertEquals(Arrays.asList("teach", "teacher"), order(leftToRight(true), byType(false)));
	}

	@Test
	public void emptyElementsInARowAreShownInOneStepWithTheNextElement() {
		// Three unnamed activities left of a named role; left-to-right runs first, so the empty
		// ones are adjacent when RuleLinkEmptyContainers links them to the element that follows.
		PresentatorTestSupport.create(model, "ACTIVITY", 50, 100, 120, 60, "");
		PresentatorTestSupport.create(model, "ACTIVITY", 250, 100, 120, 60, "");
		PresentatorTestSupport.create(model, "ACTIVITY", 450, 100, 120, 60, "");
		PresentatorTestSupport.create(model, "ROLE", 650, 100, 80, 40, "teacher");
		PresentatorTree pt = PresentatorUtils.buildPresentatorTree(model);
		SetOfRules set = new SetOfRules();
		set.addRule(leftToRight(true));
		set.addRule(new SingleRule(RuleLinkEmptyContainers.getId(), RuleLinkEmptyContainers.getName(), 0, true));
		PresentatorFrame.setRules(set);
		PresentatorList list = new PresentatorList();
		list.buildInitialListFromTree(pt);
		list = ProcessRules.execute(list);

		assertEquals(Arrays.asList("", "", "", "teacher"), PresentatorTestSupport.names(list));
		// A single distinct position across all four elements means one step shows them all.
		Set<Integer> positions = new HashSet<Integer>();
		for (Iterator<PresentatorListElement> it = list.getAllElements(); it.hasNext();) {
			positions.add(it.next().getPosition());
		}
		assertEquals(1, positions.size());
	}

	@Test
	public void elementWithoutIdIsRefused() {
		Element role = PresentatorTestSupport.create(model, "ROLE", 50, 100, 80, 40, "teacher");
		assertTrue(ModelCheck.checkModelForPresentatorOK(model));

		// Deleting the identifiable component leaves the role without an ID, which ModelCheck then
		// rejects.
		role.deleteIdentifiableComponent();

		assertFalse(ModelCheck.checkModelForPresentatorOK(model));
	}

	@Test
	public void emptyModelHasNoStep() {
		assertTrue(ModelCheck.checkModelForPresentatorOK(model));
		PresentatorTree pt = PresentatorUtils.buildPresentatorTree(model);
		SetOfRules set = new SetOfRules();
		set.init();
		PresentatorFrame.setRules(set);
		PresentatorList list = new PresentatorList();
		list.buildInitialListFromTree(pt);
		list = ProcessRules.execute(list);

		// With no elements, size, einblendungen and hasNext all report nothing to present.
		assertEquals(0, list.size());
		assertEquals(0, list.einblendungen());
		assertFalse(list.hasNext());
	}
}

/*
 * Round-trips a SetOfRules and a PresentatorList through ObjOut and ObjIn files and checks that
 * rule order, active flags, element positions and notes survive, and that a plain text file fails
 * to load with IOException. writeAndRead is the shared path: write to a file in the test's
 * temporary folder, close it, then read the same file back.
 */
package tordalor.presentator;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import JSX.ObjIn;
import JSX.ObjOut;

import tordalor.presentator.list.PresentatorList;
import tordalor.presentator.list.PresentatorListElement;
import tordalor.presentator.rules.SetOfRules;
import tordalor.presentator.rules.SingleRule;

/**
 * Rules (.cmr) and presentation lists (.cmp) written and read with the object streams that the rules
 * dialog and the list dialog use.
 */
public class RulesAndListFilesTest {

	/**
	 * TemporaryFolder gives each test a fresh directory that JUnit deletes afterwards, so the .cmr
	 * and .cmp files of different tests never meet.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		PresentatorTestSupport.setUp();
	}

	private Object writeAndRead(Object written, String name) throws Exception {
		File file = new File(folder.getRoot(), name);
		ObjOut out = new ObjOut(new PrintWriter(new BufferedWriter(new FileWriter(file))));
		out.writeObject(written);
		// Closing the writer flushes the buffered text into the file; reading before that could
		// see a truncated or empty file.
		out.close();
		ObjIn in = new ObjIn(new BufferedReader(new FileReader(file)));
		Object read = in.readObject();
		in.close();
		return read;
	}

	/**
	 * One row per rule with id, name and active flag, in set order; seId is not part of a row, so
	 * it is not compared.
	 */
	private static List<String> describe(SetOfRules rules) {
		List<String> rows = new ArrayList<String>();
		for (Iterator<SingleRule> it = rules.getAllRules(); it.hasNext();) {
			SingleRule r = it.next();
			rows.add(r.getId() + " " + r.getName() + " " + r.isActive());
		}
		return rows;
	}

	@Test
	public void savedRulesAreReadBackInTheirOrder() throws Exception {
		SetOfRules defaults = new SetOfRules();
		defaults.init();
		// as the rules dialog builds them from its table: the last rule moved up and switched off
		List<SingleRule> rows = new ArrayList<SingleRule>();
		for (Iterator<SingleRule> it = defaults.getAllRules(); it.hasNext();) {
			rows.add(it.next());
		}
		SetOfRules edited = new SetOfRules();
		// Example: with the eight default rules the last one moves to the front and stays active,
		// and every other rule is active unless its id is 2, so both order and flags differ from
		// the defaults and a reader that lost either would fail.
		SingleRule last = rows.remove(rows.size() - 1);
		edited.addRule(new SingleRule(last.getId(), last.getName(), 0, true));
		for (SingleRule r : rows) {
			edited.addRule(new SingleRule(r.getId(), r.getName(), 0, r.getId() != 2));
		}

		SetOfRules read = (SetOfRules) writeAndRead(edited, "rules.cmr");

		// edited holds exactly as many rules as the defaults, so 8 also pins the size of the
		// default set.
		assertEquals(8, read.size());
		assertEquals(describe(edited), describe(read));
	}

	@Test
	public void savedListKeepsPositionsAndNotes() throws Exception {
		PresentatorList list = new PresentatorList();
		long[] pids = { 9110100000000002L, 9120100000000006L, 9130100000000010L };
		// Positions 1, 1, 2: the first two elements share a step, so the list reports 2 for
		// einblendungen while its size is 3.
		int[] positions = { 1, 1, 2 };
		for (int i = 0; i < pids.length; i++) {
			PresentatorListElement ple = new PresentatorListElement();
			ple.setPid(pids[i]);
			ple.setPosition(positions[i]);
			list.add(ple);
		}
		list.getPresentatorListElementByPID(pids[1]).setModellerInfo("The class is taught here.");
		list.setPreInfo("A lesson");
		list.setPostInfo("The end");

		PresentatorList read = (PresentatorList) writeAndRead(list, "list.cmp");

		assertEquals(3, read.size());
		assertEquals(2, read.einblendungen());
		assertEquals("A lesson", read.getPreInfo());
		assertEquals("The end", read.getPostInfo());
		Iterator<PresentatorListElement> it = read.getAllElements();
		for (int i = 0; i < pids.length; i++) {
			PresentatorListElement ple = it.next();
			assertEquals(pids[i], ple.getPid());
			assertEquals(positions[i], ple.getPosition());
		}
		assertEquals("The class is taught here.", read.getPresentatorListElementByPID(pids[1]).getModellerInfo());
	}

	@Test(expected = IOException.class)
	public void aTextFileLoadedAsListFailsAsTheDialogsExpect() throws Exception {
		// A text file with the list's extension; ObjIn must throw IOException on its content,
		// which the test declares as its expected exception.
		File file = folder.newFile("notes.cmp");
		FileWriter out = new FileWriter(file);
		out.write("Notes for the lesson, no saved list");
		out.close();

		ObjIn in = new ObjIn(new BufferedReader(new FileReader(file)));
		in.readObject();
	}
}

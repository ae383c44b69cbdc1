/*
 * Drives the running editor through EditorFixture to save models as SOM files and open them again,
 * checking element counts, bounds and the dirty flag after each round trip. The editor starts once
 * for the class and is shared by all tests; the helpers close the current model before a file is
 * opened again, and each call of save writes into a new temporary directory. A file dialog is
 * answered by a callback that is registered before the action that opens it, and any answer still
 * pending is cleared after every test. Two tests hand a file over as start arguments or to the
 * running-instance check instead of a dialog.
 */
package seeme.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static seeme.editor.EditorFixture.action;
import static seeme.editor.EditorFixture.await;
import static seeme.editor.EditorFixture.click;
import static seeme.editor.EditorFixture.ctx;
import static seeme.editor.EditorFixture.drag;
import static seeme.editor.EditorFixture.elements;
import static seeme.editor.EditorFixture.last;
import static seeme.editor.EditorFixture.move;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeProjectManager;
import seeme.io.FindRunningInstanceServerThread;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.VaguenessMousehole;

/**
 * Model files: a model is saved as a SOM file and opened again (file dialogs, recent
 * models), a file named on the command line opens, and a second start hands its file to the
 * running editor.
 */
public class SomFilesJobTest {

	/**
	 * Set in startEditor once the fixture runs; every helper reads the current and open models
	 * through it.
	 */
	private static SeeMeProjectManager projects;

	@AfterClass
	public static void releaseEditor() {
		EditorFixture.release();
	}

	@BeforeClass
	public static void startEditor() throws Exception {
		EditorFixture.start();
		projects = ctx().getSeeMeProjectManager();
	}

	/**
	 * Clears an answer that no dialog used, so it cannot answer a file dialog of the next test.
	 */
	@After
	public void noMoreAnswers() {
		EditorFixture.answerDialogs(null);
	}

	/** answers the next file dialog with the file, in the file type whose name holds the text */
	private static void chooseFile(File aFile, String aFileType) {
		// For a dialog without a JFileChooser the callback returns false and does nothing else.
		EditorFixture.answerDialogs(new EditorFixture.DialogAnswer() {
			public boolean answer(Dialog d) {
				JFileChooser chooser = EditorFixture.find(d, JFileChooser.class);
				if (chooser == null) {
					return false;
				}
				// The answer is withdrawn before the file is approved, so it serves one file
				// dialog only and a later dialog is not given the same file.
				EditorFixture.answerDialogs(null);
				// With a null type the chooser keeps its current filter; with a text, each filter
				// whose description contains it is chosen in turn, so the last match wins.
				for (FileFilter filter : chooser.getChoosableFileFilters()) {
					if (aFileType != null && filter.getDescription().contains(aFileType)) {
						chooser.setFileFilter(filter);
					}
				}
				chooser.setSelectedFile(aFile);
				// A chooser that allows several files is also given the file as its selection
				// list.
				if (chooser.isMultiSelectionEnabled()) {
					chooser.setSelectedFiles(new File[] { aFile });
				}
				chooser.approveSelection();
				return true;
			}
		});
	}

	/**
	 * Models without a URL, such as unsaved ones, are skipped; paths are compared in absolute
	 * form, and null means no open model came from the file.
	 */
	private static SeeMeModel opened(File aFile) {
		for (SeeMeModel m : projects.getOpenModels()) {
			if (m.getSeeMeURL() != null && aFile.getAbsolutePath().equals(m.getSeeMeURL().getAbsolutePath())) {
				return m;
			}
		}
		return null;
	}

	/**
	 * The model is captured before closing, so the wait checks that this model left the open list
	 * rather than whichever becomes current.
	 */
	private static void closeCurrent() throws Exception {
		SeeMeModel current = projects.getCurrentModel();
		action("action.Close");
		await(() -> !projects.getOpenModels().contains(current));
	}

	private static File modelFile(String aName) throws Exception {
		twoElements();
		return save(aName);
	}

	/** a new model with a role and an entity */
	private static void twoElements() throws Exception {
		EditorFixture.newModel();
		action("action.Role");
		click(100, 100);
		action("action.Entity");
		click(400, 100);
	}

	/** saves the current model as a new SOM file of that name */
	private static File save(String aName) throws Exception {
		// The directory is new, so the file has length zero until the save writes it.
		File file = new File(Files.createTempDirectory("som-files").toFile(), aName);
		chooseFile(file, "SOM");
		action("action.Save");
		// Waits for both a written file and a clean model; if the file stays empty, the assertion
		// message lists the dialogs that were shown.
		await(() -> file.length() > 0 && !projects.getCurrentModel().isDirty());
		assertTrue(EditorFixture.dialogs().toString(), file.length() > 0);
		return file;
	}

	private static void openAgain(File aFile) throws Exception {
		closeCurrent();
		chooseFile(aFile, null);
		action("action.Open");
		await(() -> opened(aFile) != null);
	}

	@Test
	public void savedAsSomOpenedAgainAndFromRecentModels() throws Exception {
		// The "som" importer must be registered, or the file could be saved but not opened.
		assertNotNull(ctx().getImportManager().getImporters().get("som"));
		File file = modelFile("saved.som");
		assertTrue(file.length() > 0);
		assertFalse(projects.getCurrentModel().isDirty());
		assertEquals("saved.som", projects.getCurrentModel().getName());
		assertTrue(ctx().getSeeMeFrame().getFrame().getTitle().contains("saved.som"));

		closeCurrent();
		assertEquals(null, opened(file));
		chooseFile(file, null);
		action("action.Open");
		await(() -> opened(file) != null);
		assertEquals(projects.getCurrentModel(), opened(file));
		assertEquals(2, elements(BasicElement.class).size());

		closeCurrent();
		// Menu 0 is searched for entries ending in the file name; exactly one means the model,
		// saved and then opened once, is listed once among the recent models.
		JMenu fileMenu = ctx().getSeeMeFrame().getFrame().getJMenuBar().getMenu(0);
		List<JMenuItem> recent = new ArrayList<JMenuItem>();
		for (int i = 0; i < fileMenu.getItemCount(); i++) {
			JMenuItem item = fileMenu.getItem(i);
			if (item != null && item.getText().endsWith("saved.som")) {
				recent.add(item);
			}
		}
		assertEquals(1, recent.size());
		// The menu item is clicked on the event dispatch thread; afterwards no dialog may be open,
		// which rules out an error on opening.
		EditorFixture.edt(() -> recent.get(0).doClick());
		await(() -> opened(file) != null);
		assertNotNull(opened(file));
		assertTrue(EditorFixture.dialogs().toString(), EditorFixture.dialogs().isEmpty());
	}

	@Test
	public void mouseholeIsSavedAndOpenedAgain() throws Exception {
		twoElements();
		action("action.Mousehole");
		// The pointer is moved to the click point first, near the role clicked at 100,100.
		move(130, 110);
		click(130, 110);
		openAgain(save("mousehole.som"));
		assertEquals(1, elements(VaguenessMousehole.class).size());
	}

	@Test
	public void connectedElementsAreSavedWithTheirRelation() throws Exception {
		twoElements();
		action("action.Relation");
		click(150, 125);
		move(450, 125);
		click(450, 125);
		click(450, 125, 2);
		// Both basic elements are selected before RelConnect; after reopening exactly one relation
		// must exist and be visible.
		EditorFixture.model().setSelectedElements(new ArrayList<Element>(elements(BasicElement.class)));
		action("action.RelConnect");
		openAgain(save("connected.som"));
		assertEquals(1, elements(Relation.class).size());
		assertTrue(last(Relation.class).isVisible());
	}

	@Test
	public void resizedEntityOnRelationAndModifierOpenAgainWhereTheyWere() throws Exception {
		twoElements();
		action("action.Relation");
		click(150, 125);
		move(450, 125);
		click(450, 125);
		click(450, 125, 2);
		action("action.EntiOnRel");
		move(260, 125);
		click(260, 125);
		action("action.Modifier");
		move(340, 125);
		click(340, 125);
		action("action.Select");
		// Each element is selected by clicking its centre, then its lower right corner is dragged
		// by 20 to the right and 15 down.
		for (Element e : Arrays.asList(last(EntityOnRelation.class), last(Modifier.class))) {
			click(e.getCenter().getX(), e.getCenter().getY());
			drag(e.getBounds().getMaxX() - 1, e.getBounds().getMaxY() - 1, e.getBounds().getMaxX() + 19,
					e.getBounds().getMaxY() + 14);
		}
		// Both bounds are recorded as one string before saving, so position and size of both
		// elements must come back unchanged.
		String saved = last(EntityOnRelation.class).getBounds() + " " + last(Modifier.class).getBounds();
		openAgain(save("resized.som"));
		assertEquals(saved, last(EntityOnRelation.class).getBounds() + " " + last(Modifier.class).getBounds());
	}

	@Test
	public void fileNamedAtStartOpens() throws Exception {
		File file = modelFile("argument.som");
		closeCurrent();
		// as Starter hands over the command line after the window is up
		ctx().getSeeMeController().processStartArguments(new String[] { "-d", "-am", file.getPath() });
		await(() -> opened(file) != null);
		assertEquals(projects.getCurrentModel(), opened(file));
		assertEquals(2, elements(BasicElement.class).size());
	}

	@Test
	public void secondStartHandsItsFileToTheRunningEditor() throws Exception {
		File file = modelFile("handed.som");
		closeCurrent();
		// the first start without -am listens for later starts; skip if another editor listens
		Assume.assumeFalse(FindRunningInstanceServerThread.checkRunningInstance(new String[0]));
		// True means an editor answered and took the file; it opens the file later, hence the
		// wait.
		assertTrue(FindRunningInstanceServerThread.checkRunningInstance(new String[] { file.getPath() }));
		await(() -> opened(file) != null);
		assertNotNull(opened(file));
	}
}

package seeme.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static seeme.editor.EditorFixture.action;
import static seeme.editor.EditorFixture.await;
import static seeme.editor.EditorFixture.click;
import static seeme.editor.EditorFixture.ctx;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeProjectManager;

/**
 * Model files without a file format: new models, switching to the next and previous model,
 * closing. Saving and opening SOM files needs the SOM plug-in of 048_io and is tried there.
 */
public class ModelFilesJobTest {

	@AfterClass
	public static void releaseEditor() {
		EditorFixture.release();
	}

	@BeforeClass
	public static void startEditor() throws Exception {
		EditorFixture.start();
	}

	@Test
	public void newNextPreviousAndClose() throws Exception {
		SeeMeProjectManager projects = ctx().getSeeMeProjectManager();
		EditorFixture.newModel();
		action("action.Role");
		click(100, 100);
		SeeMeModel first = projects.getCurrentModel();
		EditorFixture.newModel();
		SeeMeModel second = projects.getCurrentModel();
		assertNotSame(first, second);
		assertTrue(projects.getOpenModels().contains(first));
		assertTrue(ctx().getSeeMeFrame().getFrame().getTitle().contains(second.getName()));

		action("action.PreviousModel");
		assertSame(first, projects.getCurrentModel());
		assertTrue(ctx().getSeeMeFrame().getFrame().getTitle().contains(first.getName()));
		action("action.NextModel");
		assertSame(second, projects.getCurrentModel());

		int open = projects.getOpenModels().size();
		action("action.PreviousModel");
		// a changed model is closed without asking while the editor runs with -d
		action("action.Close");
		await(() -> !projects.getOpenModels().contains(first));
		assertFalse(projects.getOpenModels().contains(first));
		assertEquals(open - 1, projects.getOpenModels().size());
		assertSame(second, projects.getCurrentModel());
	}
}

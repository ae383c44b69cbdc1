/*
 * Exports one shared model to each exporter the export manager lists, checks the overwrite
 * question, and prints into a PostScript file, all through the real dialogs of the running editor.
 * The model, with two elements, and the temporary folder are made once for the class and shared by
 * all tests. A modal dialog is opened with actionLater, which returns at once, and is then found
 * with Editor.waitForDialog. Its controls are driven on the event thread with Editor.onEdt.
 */
package seeme.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

import seeme.io.export.IExporter;

/**
 * File/Export to every image format that the export manager offers, and printing (page
 * setup, print dialog, a page printed into a file as there is no printer here).
 */
public class ExportPrintJobTest {

	private static File folder;

	@BeforeClass
	public static void startEditor() throws Exception {
		Editor.start();
		Editor.newModel();
		Editor.create("ROLE", 50, 50, "clerk");
		Editor.create("ACTIVITY", 300, 50, "file a claim");
		folder = Files.createTempDirectory("export").toFile();
	}

	/** Runs File/Export, picks the exporter's radio button, names the file and confirms. */
	private static Dialog export(IExporter anExporter, File aFile) throws Exception {
		// actionLater is needed because a modal dialog blocks the event thread call that shows it,
		// so invokeAndWait would not return until it closed.
		Editor.actionLater("action.Export");
		Dialog dialog = Editor.waitForDialog();
		assertNotNull("export dialog", dialog);
		Editor.onEdt(() -> {
			// The exporter's radio button carries the exporter's name as its text.
			Editor.button(dialog, anExporter.getName()).doClick();
			JFileChooser chooser = Editor.find(dialog, JFileChooser.class);
			chooser.setSelectedFile(aFile);
			// approveSelection confirms the chosen file as the chooser's approve button would.
			chooser.approveSelection();
		});
		return dialog;
	}

	private static void waitForFile(File aFile) throws Exception {
		// Polls at 100 ms steps, at most 100 times, so for up to ten seconds, while the file is
		// empty or still absent, since File.length gives 0 for a missing file.
		for (int i = 0; i < 100 && aFile.length() == 0; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(300);
	}

	@Test
	public void exportsToEveryOfferedFormat() throws Exception {
		List<String> ids = new ArrayList<String>(Editor.ctx().getExportManager().getExporters().keySet());
		// These five ids must be offered. Any further exporters are exported as well, because the
		// loop runs over all ids.
		assertTrue(ids.toString(), ids.containsAll(java.util.Arrays.asList("gif", "jpeg2", "png", "tiff", "zip-archive")));
		for (String id : ids) {
			IExporter exporter = Editor.ctx().getExportManager().getExporters().get(id);
			// No extension is given here; for id png the name is model-png.
			File file = new File(folder, "model-" + id);
			export(exporter, file);
			// the exporter's filter adds its extension
			File written = new File(exporter.getFileFilter().complete(file.getAbsolutePath()));
			waitForFile(written);
			assertTrue(id + ": " + written, written.length() > 0);
			// The zip archive is checked for at least one entry, and every other format must read
			// back as an image wider than 100 pixels.
			if ("zip-archive".equals(id)) {
				try (ZipFile zip = new ZipFile(written)) {
					assertTrue(zip.size() > 0);
				}
			}
			else {
				BufferedImage image = ImageIO.read(written);
				assertNotNull(id + " readable", image);
				assertTrue(image.getWidth() > 100);
			}
		}
		// takeErrors hands over and clears the errors logged or thrown since the last call, so
		// "[]" means the exports raised none.
		assertEquals("[]", Editor.takeErrors().toString());
	}

	/** The harmless mistake: exporting over an existing file is asked first; "no" keeps it. */
	@Test
	public void existingFileIsNotOverwrittenWithoutConsent() throws Exception {
		IExporter png = Editor.ctx().getExportManager().getExporters().get("png");
		File file = new File(folder, "kept.png");
		byte[] old = "old".getBytes("UTF-8");
		Files.write(file.toPath(), old);
		Dialog exportDialog = export(png, file);
		// The overwrite question is the modal dialog other than the export dialog.
		Dialog question = Editor.waitForDialog(exportDialog);
		assertNotNull("overwrite question", question);
		String text = Editor.texts(question);
		// Setting NO_OPTION on the option pane answers no.
		Editor.onEdt(() -> Editor.find(question, JOptionPane.class).setValue(JOptionPane.NO_OPTION));
		Editor.close(question);
		Thread.sleep(500);
		// The question's text serves as the failure message, and the three bytes written above
		// must still be the whole file.
		assertArrayEquals(text, old, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void pageSetupAndPrintIntoAFile() throws Exception {
		Editor.actionLater("action.PrintSetupPage");
		Dialog page = Editor.waitForDialog();
		assertNotNull("page setup dialog", page);
		Editor.screenshot("page-setup");
		Editor.close(page);

		// The printed file is expected in the working directory, here the shared folder.
		Editor.ctx().getSeeMeSettings().setWorkingDir(folder.getAbsolutePath());
		String name = Editor.model().getName();
		Editor.actionLater("action.Print");
		Dialog print = Editor.waitForDialog();
		assertNotNull("print dialog", print);
		Editor.screenshot("print-dialog");
		Editor.onEdt(() -> {
			// The editor runs in German, so the German label is tried first and the English one
			// second.
			javax.swing.AbstractButton button = Editor.button(print, "Drucken");
			(button != null ? button : Editor.button(print, "Print")).doClick();
		});
		Dialog info = Editor.waitForDialog(print);
		assertNotNull("message where the file went", info);
		String text = Editor.texts(info);
		Editor.close(info);
		// Every run of characters other than word characters, dots and hyphens becomes one
		// underscore; a model named x y gives Seeme2000_-_x_y.ps.
		File file = new File(folder, ("Seeme2000 - " + name).replaceAll("[^\\w.-]+", "_") + ".ps");
		assertTrue(text, text.contains(file.getAbsolutePath()));
		// ISO-8859-1 maps each byte to one character, so the PostScript header and the showpage
		// operator can be matched as text.
		String ps = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		assertTrue(ps.startsWith("%!PS"));
		assertTrue(ps.contains("showpage"));
	}

	/** The harmless mistake: a cancelled print dialog prints nothing. */
	@Test
	public void cancelledPrintWritesNoFile() throws Exception {
		// A new empty directory, so that any file the print dialog wrote would show up in the
		// count below.
		File empty = Files.createTempDirectory("print").toFile();
		Editor.ctx().getSeeMeSettings().setWorkingDir(empty.getAbsolutePath());
		Editor.actionLater("action.Print");
		Dialog print = Editor.waitForDialog();
		assertNotNull(print);
		// Closing the dialog as its close box would cancels the print.
		Editor.close(print);
		Thread.sleep(500);
		assertEquals(0, empty.list().length);
		assertFalse(Editor.onEdt(() -> print.isShowing()));
	}
}

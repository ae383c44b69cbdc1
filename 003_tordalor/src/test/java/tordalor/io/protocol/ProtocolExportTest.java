/*
 * Starts the editor through EditorSupport, activates the ProtocolExport plug-in by class name and
 * checks that it started. Each test makes a new model with File, New, records elements and
 * comments on its recorder, opens a ProtocolExportDialog, types a destination and clicks export.
 * The export button is clicked on a separate thread, because a click can open modal message
 * dialogs. Meanwhile the test thread reads the messages and disposes those dialogs. The results
 * are checked in the written HTML page and its gif images.
 */
package tordalor.io.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import plugins.ProtocolExport;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.MessageRecorder;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.editor.EditorSupport;

/**
 * The ProtocolExport plug-in started in the editor: its dialog writes the recorded comments of a
 * model with one image per chosen step as a web page, from the templates in its base folder.
 */
public class ProtocolExportTest
{
	/**
	 * The editor context, shared by all tests and set once in startEditor.
	 */
	private static SeeMeContext itsContext;

	@BeforeClass
	public static void startEditor() throws Exception
	{
		itsContext = EditorSupport.start();
		// activated as in the preferences' plug-in panel
		itsContext.getPlugInManager().startPlugIn("plugins.ProtocolExport");
		// If the start failed, the failure message lists the ids of the crashed plug-ins.
		assertTrue(itsContext.getPlugInManager().getCrashedPlugInIds().toString(),
				itsContext.getPlugInManager().isPlugInStarted(ProtocolExport.class));
	}

	@Test
	public void theProtocolPageShowsTheCommentsAndTheirImages() throws Exception
	{
		Model model = recordedModel();
		File folder = Files.createTempDirectory("protocol").toFile();
		File page = new File(folder, "meeting.html");
		ProtocolExportDialog dialog = new ProtocolExportDialog(null, model);
		// The dialog reads one entry per recorded comment: two here.
		assertEquals(2, dialog.readIndices().size());

		// The field is found by its default text, so it has to be found before its text is
		// changed.
		destination(dialog, model).setText(page.getAbsolutePath());
		assertEquals(new ArrayList<String>(), clickExport(dialog));

		String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("first step"));
		assertTrue(html, html.contains("second step"));
		// The page has no localized comment label followed by a colon.
		assertFalse(html, html.contains(SeeMeResourceGrabber.getText("COMMENT") + ":"));
		// Three images are named, after the page's base name with a counter from 1, although the
		// dialog read two entries.
		assertTrue(html, html.contains("<img src=\"meeting_1.gif\">"));
		assertTrue(html, html.contains("<img src=\"meeting_2.gif\">"));
		assertTrue(html, html.contains("<img src=\"meeting_3.gif\">"));
		assertTrue(html, html.contains("<title>" + SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_title") + "</title>"));
		for (int i = 1; i <= 3; i++)
		{
			// File.length gives 0 for a file that does not exist, so this assertion catches
			// missing images as well as empty ones.
			File image = new File(folder, "meeting_" + i + ".gif");
			assertTrue(image + " missing", image.length() > 0);
		}
		// the model is back in the recorder's mode and state of before
		assertEquals(MessageRecorder.MODE_RECORD, model.getMessageRecorder().getModus());
		// The export left the same model current in the project manager.
		assertEquals(model, itsContext.getSeeMeProjectManager().getCurrentModel().getModel());
	}

	@Test
	public void aDestinationThatCannotBeWrittenIsRefused() throws Exception
	{
		Model model = recordedModel();
		// A path whose parent folder does not exist.
		File page = new File("/nonexistent-folder/meeting.html");
		ProtocolExportDialog dialog = new ProtocolExportDialog(null, model);

		destination(dialog, model).setText(page.getAbsolutePath());
		List<String> errors = clickExport(dialog);

		// Exactly one message dialog appeared, and its text is the plug-in's file error resource.
		assertEquals(1, errors.size());
		assertEquals(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_file_error"), errors.get(0));
		assertFalse(page.exists());
	}

	@Test
	public void stepsLeftOutOfTheExportAreNotInThePage() throws Exception
	{
		Model model = recordedModel();
		File page = new File(Files.createTempDirectory("protocol").toFile(), "short.html");
		ProtocolExportDialog dialog = new ProtocolExportDialog(null, model);
		// the table's first row (the first comment) is not taken
		((javax.swing.JTable) find(dialog, javax.swing.JTable.class).get(0)).getModel().setValueAt(Boolean.FALSE, 0, 0);

		destination(dialog, model).setText(page.getAbsolutePath());
		assertEquals(new ArrayList<String>(), clickExport(dialog));

		String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("second step"));
		// Leaving out the first step removes its image, but the second keeps its number 2. The
		// page has no third image.
		assertTrue(html, html.contains("<img src=\"short_2.gif\">"));
		assertFalse(html, html.contains("short_3.gif"));
	}

	@Test
	public void aMacroWithASingleCommentIsExported() throws Exception
	{
		// File, New is run on the event thread. The new model becomes the current one.
		SwingUtilities.invokeAndWait(() -> itsContext.getSeeMeController().currentAction("action.New", false));
		Model model = itsContext.getSeeMeProjectManager().getCurrentModel().getModel();
		MessageRecorder recorder = model.getMessageRecorder();
		// The index where the messages for the new element will start.
		int first = recorder.getLastIndex() + 1;
		EditorSupport.create(model, "ACTIVITY", 20, 20, "work");
		recorder.appendTextCommentMessage("only step");
		// The element's creation and the comment are folded into one macro, from first to the last
		// index.
		recorder.createMakro(first, recorder.getLastIndex());
		File page = new File(Files.createTempDirectory("protocol").toFile(), "macro.html");
		ProtocolExportDialog dialog = new ProtocolExportDialog(null, model);
		// The single comment inside the macro still counts as one entry.
		assertEquals(1, dialog.readIndices().size());

		destination(dialog, model).setText(page.getAbsolutePath());
		assertEquals(new ArrayList<String>(), clickExport(dialog));
		assertTrue(page.length() > 0);
	}

	/** A new model, as File, New makes it, whose recorder took two elements and two comments. */
	private static Model recordedModel() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> itsContext.getSeeMeController().currentAction("action.New", false));
		Model model = itsContext.getSeeMeProjectManager().getCurrentModel().getModel();
		MessageRecorder recorder = model.getMessageRecorder();
		EditorSupport.create(model, "ACTIVITY", 20, 20, "work");
		recorder.appendTextCommentMessage("first step");
		EditorSupport.create(model, "ROLE", 300, 20, "clerk");
		recorder.appendTextCommentMessage("second step");
		return model;
	}

	private static JTextField destination(ProtocolExportDialog aDialog, Model aModel)
	{
		// the destination field is the one that starts with the default destination
		String defaultName = itsContext.getSeeMeSettings().getWorkingDir() + File.separator + aModel.getNativeName() + ".html";
		for (Component field : find(aDialog, JTextField.class))
		{
			if (((JTextField) field).getText().equals(defaultName))
			{
				return (JTextField) field;
			}
		}
		// Thrown when no text field holds exactly the default destination.
		throw new IllegalStateException("no destination field");
	}

	/**
	 * Clicks the export button as the user does and closes the error messages that it shows.
	 *
	 * @return the error messages
	 */
	private static List<String> clickExport(ProtocolExportDialog aDialog) throws Exception
	{
		final AbstractButton export = exportButton(aDialog);
		// doClick runs the listeners on this plain thread. A modal dialog shown from it blocks
		// this thread, not the test thread.
		Thread click = new Thread(() -> export.doClick());
		click.start();
		List<String> errors = new ArrayList<String>();
		// Every 100 ms, while the click is still running, any showing JDialog that contains a
		// JOptionPane is counted as an error: its message is recorded and the dialog disposed,
		// which lets the click continue.
		while (click.isAlive())
		{
			for (Window window : Window.getWindows())
			{
				if (window instanceof JDialog && window.isShowing() && !find(window, JOptionPane.class).isEmpty())
				{
					errors.add(String.valueOf(((JOptionPane) find(window, JOptionPane.class).get(0)).getMessage()));
					window.dispose();
				}
			}
			click.join(100);
		}
		return errors;
	}

	private static AbstractButton exportButton(ProtocolExportDialog aDialog)
	{
		// The button is found by its tooltip, the plug-in's localized export text.
		String tip = SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_export");
		for (Component button : find(aDialog, AbstractButton.class))
		{
			if (tip.equals(((AbstractButton) button).getToolTipText()))
			{
				return (AbstractButton) button;
			}
		}
		throw new IllegalStateException("no export button");
	}

	/**
	 * Depth-first through every descendant. Unlike a search that includes the root, the container
	 * itself is never returned.
	 */
	private static List<Component> find(Container aContainer, Class<?> aType)
	{
		List<Component> found = new ArrayList<Component>();
		for (Component component : aContainer.getComponents())
		{
			if (aType.isInstance(component))
			{
				found.add(component);
			}
			if (component instanceof Container)
			{
				found.addAll(find((Container) component, aType));
			}
		}
		return found;
	}
}

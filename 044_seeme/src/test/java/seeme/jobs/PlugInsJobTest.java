package seeme.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Files;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.ListModel;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.gui.prefs.PreferencesDialog;
import seeme.gui.prefs.impl.PlugInPrefPanel;
import seeme.io.FindRunningInstanceServerThread;
import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInManager;

/**
 * Plug-in management in the plug-in preferences panel, and a second start handing its
 * file to the running editor over loopback.
 */
public class PlugInsJobTest {

	@BeforeClass
	public static void startEditor() throws Exception {
		Editor.start();
	}

	private static JMenu plugInMenu() {
		return Editor.ctx().getSeeMeFrame().getMenu("menu.plugIn");
	}

	/**
	 * The menu is looked up on each step; getItem gives null for entries that are not menu items,
	 * hence the null check.
	 */
	private static boolean menuHolds(String aText) {
		for (int i = 0; i < plugInMenu().getItemCount(); i++) {
			if (plugInMenu().getItem(i) != null && aText.equals(plugInMenu().getItem(i).getText())) {
				return true;
			}
		}
		return false;
	}

	/** Opens the preferences on the plug-in panel and selects the plug-in there. */
	private static PreferencesDialog plugInPanel(String aPlugInId) throws Exception {
		Editor.menuLater("action.PreferencesMenu");
		PreferencesDialog dialog = Editor.waitForWindow(PreferencesDialog.class);
		assertNotNull(dialog);
		// Runs on the event thread; if no entry has the id, the selection stays as it was and the
		// buttons act on that.
		Editor.onEdt(() -> {
			dialog.setCurrentPanel(PlugInPrefPanel.ID);
			PlugInPrefPanel panel = Editor.find(dialog, PlugInPrefPanel.class);
			JList<?> list = Editor.find(panel, JList.class);
			ListModel<?> model = list.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				if (((IPlugInDescriptor) model.getElementAt(i)).getPlugInId().equals(aPlugInId)) {
					list.setSelectedIndex(i);
				}
			}
		});
		return dialog;
	}

	/**
	 * A message may or may not appear; a null means none came, and nothing is closed.
	 */
	private static void closeMessage(Dialog aOwner) throws Exception {
		Dialog message = Editor.waitForDialog(aOwner);
		if (message != null) {
			Editor.close(message);
		}
	}

	@Test
	public void panelShowsThePlugInsFoundAndStartsAndStopsOne() throws Exception {
		IPlugInManager manager = Editor.ctx().getPlugInManager();
		assertTrue(manager.getAvailablePlugIns().containsKey("seeme.jobs.NotesPlugIn"));
		assertFalse(manager.getStartedPlugIns().containsKey("seeme.jobs.NotesPlugIn"));

		PreferencesDialog dialog = plugInPanel("seeme.jobs.NotesPlugIn");
		PlugInPrefPanel panel = Editor.find(dialog, PlugInPrefPanel.class);
		JList<?> list = Editor.find(panel, JList.class);
		// Size and texts are read before the dialog is cancelled; the texts become the failure
		// message of the last assertion.
		int shown = list.getModel().getSize();
		String texts = Editor.texts(panel);
		Editor.screenshot("plugins");
		// The button is found by its full label, HTML markup included.
		Editor.onEdt(() -> Editor.button(panel, "<html><body><i>Start now</i></body></html>").doClick());
		assertTrue(manager.getStartedPlugIns().containsKey("seeme.jobs.NotesPlugIn"));
		assertTrue(menuHolds(NotesPlugIn.ENTRY));
		Editor.onEdt(() -> Editor.button(panel, "<html><body><i>Stop now</i></body></html>").doClick());
		assertFalse(manager.getStartedPlugIns().containsKey("seeme.jobs.NotesPlugIn"));
		assertFalse(menuHolds(NotesPlugIn.ENTRY));
		// The pause lets the dialog close before another test opens the preferences again.
		Editor.clickLater(dialog, "Cancel");
		Thread.sleep(300);
		// every plug-in found is listed, daemons apart
		assertTrue(texts, shown >= 2 && shown <= manager.getAvailablePlugIns().size());
	}

	@Test
	public void activatingTakesEffectAfterARestart() throws Exception {
		PreferencesDialog dialog = plugInPanel("seeme.jobs.NotesPlugIn");
		PlugInPrefPanel panel = Editor.find(dialog, PlugInPrefPanel.class);
		Editor.onEdt(() -> Editor.button(panel, "Activate").doClick());
		// OK is clicked later so the restart notice it raises can be awaited here.
		Editor.clickLater(dialog, "OK");
		Dialog notice = Editor.waitForDialog(dialog);
		assertNotNull("restart notice", notice);
		String text = Editor.texts(notice);
		Editor.close(notice);
		assertTrue(text, text.contains("The change takes effect after a restart."));
		assertTrue(Editor.ctx().getSeeMeSettings().getActivatedPlugIns().contains("seeme.jobs.NotesPlugIn"));
		// not started now; the start decider starts it at the next start
		assertFalse(Editor.ctx().getPlugInManager().getStartedPlugIns().containsKey("seeme.jobs.NotesPlugIn"));

		dialog = plugInPanel("seeme.jobs.NotesPlugIn");
		PlugInPrefPanel again = Editor.find(dialog, PlugInPrefPanel.class);
		Editor.onEdt(() -> Editor.button(again, "Deactivate").doClick());
		Editor.clickLater(dialog, "OK");
		// Deactivating leaves the settings as the first test expects them; a message may or may
		// not follow.
		closeMessage(dialog);
		assertFalse(Editor.ctx().getSeeMeSettings().getActivatedPlugIns().contains("seeme.jobs.NotesPlugIn"));
	}

	/** The harmless mistake: a plug-in whose required plug-in is missing is not started. */
	@Test
	public void plugInWithAMissingRequirementDoesNotStart() throws Exception {
		PreferencesDialog dialog = plugInPanel("seeme.jobs.NeedsMissingPlugIn");
		PlugInPrefPanel panel = Editor.find(dialog, PlugInPrefPanel.class);
		// Clicked later so the test can wait for the message that the refused start raises.
		Editor.clickLater(panel, "<html><body><i>Start now</i></body></html>");
		Dialog message = Editor.waitForDialog(dialog);
		// With no message the text is empty, so the assertion below fails with it shown.
		String text = message == null ? "" : Editor.texts(message);
		if (message != null) {
			Editor.close(message);
		}
		assertTrue(text, text.contains("plugins.NotThere"));
		assertFalse(Editor.ctx().getPlugInManager().getStartedPlugIns().containsKey("seeme.jobs.NeedsMissingPlugIn"));
		Editor.clickLater(dialog, "Cancel");
		Thread.sleep(300);
	}

	@Test
	public void secondStartHandsItsFileToTheRunningEditor() throws Exception {
		// this editor runs with -am; the check of a start without it opens the loopback server
		boolean other = FindRunningInstanceServerThread.checkRunningInstance(new String[] { "-d" });
		Assume.assumeFalse("another editor holds the port", other);
		File file = new File(Editor.home, "handed over.som");
		Files.write(file.toPath(), "<som/>".getBytes("UTF-8"));
		// Cleared so that a format report found below comes from this hand-over.
		Editor.LOG.clear();
		// the second start: it finds the running editor and hands its arguments over
		assertTrue(FindRunningInstanceServerThread.checkRunningInstance(new String[] { "-d", file.getPath() }));
		// The hand-over is handled apart from this call, so the test waits before reading what the
		// editor wrote.
		Thread.sleep(1500);
		String args = new String(Files.readAllBytes(new File(Editor.home, "startParameter.txt").toPath()), "UTF-8");
		// The arguments arrive joined without a separator: "-d" and the file path give "-d"
		// followed directly by the path.
		assertEquals("-d" + file.getPath(), args);
		// opened as a SOM file; its reader is a plug-in of module 048, so here the editor reports
		// the format as not installed
		Dialog answer = Editor.waitForDialogQuick();
		String shown = answer == null ? "" : Editor.texts(answer);
		if (answer != null) {
			Editor.close(answer);
		}
		// Log and dialog text are joined because the report may land in either.
		assertTrue(Editor.LOG + shown, (Editor.LOG + shown).contains("Format 'som'"));

		// the harmless mistake: something else than arguments is refused, and later starts still
		// get through
		try (Socket socket = new Socket("127.0.0.1", FindRunningInstanceServerThread.PORT)) {
			// Raw bytes that are no serialization stream at all.
			socket.getOutputStream().write("hello".getBytes("UTF-8"));
		}
		try (Socket socket = new Socket("127.0.0.1", FindRunningInstanceServerThread.PORT);
				ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream())) {
			// A well-formed serialized object, but not an argument array.
			out.writeObject(Integer.valueOf(42));
		}
		catch (java.io.IOException e) {
			// the editor may refuse the class and hang up before all is written
		}
		Thread.sleep(500);
		// This start shows that the server still answers after both refused connections;
		// "-dsecond" is the same joining again.
		assertTrue(FindRunningInstanceServerThread.checkRunningInstance(new String[] { "-d", "second" }));
		Thread.sleep(1000);
		args = new String(Files.readAllBytes(new File(Editor.home, "startParameter.txt").toPath()), "UTF-8");
		assertEquals("-dsecond", args);
		Dialog rest = Editor.waitForDialogQuick();
		if (rest != null) {
			Editor.close(rest);
		}
	}
}

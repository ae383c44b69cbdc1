/*
 * Drives the running editor through its dialogs and checks the settings and model state they leave
 * behind. One editor is started for the whole class with a new model holding one role, so every
 * test shares its settings and current model. Each test opens a dialog from a menu action and
 * waits for its window. It changes components on the event thread, then asserts against the model,
 * the stored settings or the texts the dialog shows. Follow-up notices are closed only when one
 * appears, so their absence fails no test. The update tests rewrite the version file before each
 * check and compare the answer text.
 */
package seeme.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import seeme.gui.SeeMeModel;
import seeme.gui.prefs.PreferencesDialog;
import seeme.gui.props.PropsDialog;

/**
 * Properties, preferences (every panel opens and saves), look and feel, model info,
 * about, help and the update check against the local version file.
 */
public class DialogsJobTest {

	@BeforeClass
	public static void startEditor() throws Exception {
		// Runs once for the class, so a setting one test saves, such as print centering or the
		// look and feel, is still in force for the tests after it.
		Editor.start();
		Editor.newModel();
		Editor.create("ROLE", 50, 50, "clerk");
	}

	@Test
	public void propertiesOfTheModel() throws Exception {
		SeeMeModel model = Editor.ctx().getSeeMeProjectManager().getCurrentModel();
		// The flag is read before the click so the assertion can expect its inverse, whichever
		// state the model starts in.
		boolean som = model.isSaveWithSom();
		Editor.menuLater("action.PropertiesMenu");
		PropsDialog dialog = Editor.waitForWindow(PropsDialog.class);
		assertNotNull("properties dialog", dialog);
		assertTrue(Editor.texts(dialog), Editor.texts(dialog).contains(model.getName()));
		// the model's panel: dirty, real model, save with SOM, snapshot images
		Editor.onEdt(() -> {
			// The first check box found is taken as the dirty box only to reach its parent panel;
			// the boxes are then gathered in that panel's component order.
			JCheckBox dirty = Editor.find(dialog, JCheckBox.class);
			java.awt.Container panel = dirty.getParent();
			java.util.List<JCheckBox> boxes = new java.util.ArrayList<JCheckBox>();
			for (java.awt.Component c : panel.getComponents()) {
				if (c instanceof JCheckBox) {
					boxes.add((JCheckBox) c);
				}
			}
			// Index 2 is the third box in the order dirty, real model, save with SOM, which is why
			// the assertion below expects the save-with-SOM flag to have flipped.
			boxes.get(2).doClick();
		});
		assertEquals(!som, model.isSaveWithSom());
		Editor.screenshot("properties");
		// the properties window has no buttons; it is closed by its close box
		Editor.close(dialog);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void everyPreferencesPanelOpensAndSaves() throws Exception {
		Editor.menuLater("action.PreferencesMenu");
		PreferencesDialog dialog = Editor.waitForWindow(PreferencesDialog.class);
		assertNotNull("preferences dialog", dialog);
		// containsAll lets the dialog offer more panels than the seven named ones; the message
		// shows the whole id array if one is missing.
		String[] ids = Editor.onEdt(() -> dialog.getAllPanels());
		assertTrue(Arrays.toString(ids), Arrays.asList(ids).containsAll(Arrays.asList("general", "l&f", "print",
				"divider", "profile", "shrinker", "modlab")));
		JList<?> list = Editor.find(dialog, JList.class);
		for (int i = 0; i < ids.length; i++) {
			// The loop variable is copied to a final local because the lambda cannot capture a
			// variable that changes.
			final int index = i;
			Editor.onEdt(() -> list.setSelectedIndex(index));
			// Every panel must be reachable by selecting its row without the dialog going away.
			assertTrue(ids[i], dialog.isShowing());
		}
		Editor.onEdt(() -> dialog.setCurrentPanel("print"));
		// Read before the toggle, so the check after OK can expect the opposite value; the first
		// check box found on the print panel is the one clicked.
		boolean centered = Editor.ctx().getSeeMeSettings().isPrintCenter();
		Editor.onEdt(() -> Editor.find(dialog, JCheckBox.class).doClick());
		Editor.screenshot("preferences");
		Editor.clickLater(dialog, "OK");
		// the look and feel was stored for the first time: restart notice
		Dialog notice = Editor.waitForDialog(dialog);
		// The restart notice comes only while no look and feel has been stored yet, so on later
		// runs there is nothing to close.
		if (notice != null) {
			Editor.close(notice);
		}
		// Gives the dialog time to close after OK before its showing state and the saved settings
		// are read.
		Thread.sleep(500);
		assertFalse(dialog.isShowing());
		assertEquals(!centered, Editor.ctx().getSeeMeSettings().isPrintCenter());
		assertNotNull(Editor.ctx().getSeeMeSettings().getCurrentLAFID());
		// An empty error list means opening every panel and saving raised no error.
		assertEquals("[]", Editor.takeErrors().toString());
	}

	/** The harmless mistake: an empty user name is refused and the dialog stays open on it. */
	@Test
	public void emptyUserNameIsRefused() throws Exception {
		// Kept so the last assertion can show that the refused OK followed by Cancel left the
		// stored name as it was.
		String name = Editor.ctx().getSeeMeSettings().getUserName();
		Editor.menuLater("action.PreferencesMenu");
		PreferencesDialog dialog = Editor.waitForWindow(PreferencesDialog.class);
		Editor.onEdt(() -> {
			dialog.setCurrentPanel("general");
			// Two spaces rather than an empty string: blank input must be refused like empty
			// input.
			Editor.find(dialog, JTextField.class).setText("  ");
		});
		Editor.clickLater(dialog, "OK");
		Dialog message = Editor.waitForDialog(dialog);
		assertNotNull("conflict message", message);
		assertTrue(Editor.texts(message), Editor.texts(message).contains("Please enter a user name."));
		Editor.close(message);
		Thread.sleep(300);
		// After the message is closed, the preferences dialog must still be open so the user can
		// correct the name.
		assertTrue(dialog.isShowing());
		Editor.clickLater(dialog, "Cancel");
		Thread.sleep(500);
		assertFalse(dialog.isShowing());
		assertEquals(name, Editor.ctx().getSeeMeSettings().getUserName());
	}

	@Test
	public void lookAndFeelChosenInThePreferences() throws Exception {
		Editor.menuLater("action.PreferencesMenu");
		PreferencesDialog dialog = Editor.waitForWindow(PreferencesDialog.class);
		Editor.onEdt(() -> dialog.setCurrentPanel("l&f"));
		// Returns the id the test expects to be stored: if an id "metal" is available, its button
		// is found by the look and feel's display name and clicked. Otherwise the first radio
		// button on the panel is clicked and its action command is taken as the id.
		String chosen = Editor.onEdt(() -> {
			javax.swing.JRadioButton metal = Editor.find(dialog, javax.swing.JRadioButton.class);
			for (String id : Editor.ctx().getLafManager().getAvailable().keySet()) {
				if (id.equals("metal")) {
					javax.swing.AbstractButton b = Editor.button(dialog,
							Editor.ctx().getLafManager().getAvailable().get(id).getName());
					b.doClick();
					return id;
				}
			}
			metal.doClick();
			return metal.getActionCommand();
		});
		Editor.clickLater(dialog, "OK");
		Dialog notice = Editor.waitForDialog(dialog);
		if (notice != null) {
			Editor.close(notice);
		}
		assertEquals(chosen, Editor.ctx().getSeeMeSettings().getCurrentLAFID());
	}

	@Test
	public void modelInfoAboutAndHelp() throws Exception {
		// Cleared so the check below sees only what the model info action writes.
		Editor.LOG.clear();
		Editor.menu("action.ModelInfo");
		assertTrue(Editor.LOG.toString(), Editor.LOG.toString().contains("BasicModelInfo:"));

		Editor.menu("action.AboutHelp");
		// The main and overview frames are passed as windows to pass over, as the window list is
		// for the help window below, so the frame returned is the about window.
		Frame about = Editor.waitForWindow(Frame.class, Editor.ctx().getSeeMeFrame().getFrame(),
				Editor.ctx().getOverView().getFrame());
		assertNotNull("about window", about);
		Editor.screenshot("about");
		Editor.onEdt(() -> about.dispose());

		// The open windows are listed before Help so the help window can be told apart as the new
		// one.
		Window[] before = Editor.onEdt(() -> Window.getWindows());
		Editor.menu("action.Help");
		Window help = Editor.waitForWindow(Window.class, before);
		assertNotNull("help window", help);
		Editor.screenshot("help");
		Editor.onEdt(() -> help.setVisible(false));
		assertEquals("[]", Editor.takeErrors().toString());
	}

	@Test
	public void aboutShownTwiceClosesWithOneClick() throws Exception {
		// The about action runs twice; one click on the frame must still leave it no longer
		// displayable.
		Editor.menu("action.AboutHelp");
		Editor.menu("action.AboutHelp");
		Frame about = Editor.waitForWindow(Frame.class, Editor.ctx().getSeeMeFrame().getFrame(),
				Editor.ctx().getOverView().getFrame());
		Editor.onEdt(() -> about.dispatchEvent(new java.awt.event.MouseEvent(about,
				java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 20, 40, 1, false,
				java.awt.event.MouseEvent.BUTTON1)));
		assertFalse(about.isDisplayable());
	}

	/** Runs Help/Update against the version file and returns the texts of the answer. */
	private static String updateCheck() throws Exception {
		// The answer dialog's texts are captured before it is closed, so the next check starts
		// with no answer open.
		Editor.menuLater("action.Update");
		Dialog answer = Editor.waitForDialog();
		assertNotNull("update answer", answer);
		String text = Editor.texts(answer);
		Editor.close(answer);
		return text;
	}

	@Test
	public void updateCheckAgainstTheLocalVersionFile() throws Exception {
		// An early date in the version file must give the no-newer-version answer.
		Editor.writeVersion(2012, 4, 30);
		assertTrue(updateCheck().contains("No newer version is available."));
		// A later date must give any other answer.
		Editor.writeVersion(2031, 1, 15);
		String newer = updateCheck();
		assertFalse(newer, newer.contains("No newer version is available."));
	}

	/** The harmless mistake: a version file that is no date gives a notice and no update offer. */
	@Test
	public void unreadableVersionFileGivesANotice() throws Exception {
		// A version file whose content is no date; the notice text expected below is the German
		// message the editor shows for it.
		java.nio.file.Files.write(Editor.versionFile.toPath(), "soon\n".getBytes("UTF-8"));
		assertTrue(updateCheck().contains("keine Online-Versionsinfo ermittelbar."));
		// A readable version file is written back so later update checks find a date again.
		Editor.writeVersion(2012, 4, 30);
	}
}

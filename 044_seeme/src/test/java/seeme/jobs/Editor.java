package seeme.jobs;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Assume;

import seeme.Starter;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * Starts the editor once per test run as {@link Starter#main} does (switches -d -am -nc, German,
 * a temporary user home, the version URL on a local file) and drives it on the event thread.
 */
final class Editor {

	/** the local version file that the update check reads */
	static File versionFile;

	/**
	 * The user home the editor runs with: a fresh temporary folder when this class starts the
	 * editor, otherwise the JVM's current user home.
	 */
	static File home;

	/** errors the editor logged or threw on the event thread since the last {@link #takeErrors()} */
	private static final List<String> ERRORS = new ArrayList<String>();

	/** every message the editor logged at INFO or above, for checks of what was reported */
	static final List<String> LOG = java.util.Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Set once the log appender and the uncaught exception handler are installed. It is only read
	 * and written inside the synchronized start(), so they are installed at most once per JVM.
	 */
	private static boolean started;

	private Editor() {
	}

	/**
	 * Skips the calling test class on a headless JVM. It starts the editor only if none with a
	 * main window runs yet, and drains the error list before returning the context.
	 */
	static synchronized SeeMeContext start() throws Exception {
		Assume.assumeFalse("needs a display (Xvfb)", GraphicsEnvironment.isHeadless());
		// When another class started the editor, the system properties below would be read too
		// late. So the running update manager is pointed at a fresh version file instead.
		if (!started && runningEditor() != null) {
			// another test class of this run started the editor already: drive that one
			home = new File(System.getProperty("user.home"));
			versionFile = File.createTempFile("version", ".txt");
			writeVersion(2012, 4, 30);
			((seeme.io.update.DefaultUpdateManager) runningEditor().getUpdateManager())
					.setVersionURL(versionFile.toURI().toString());
		}
		else if (!started) {
			// The properties are set before Starter.main, so the editor it starts keeps its files
			// and preferences in the temporary folder.
			home = Files.createTempDirectory("jobs-home").toFile();
			System.setProperty("user.home", home.getPath());
			System.setProperty("java.util.prefs.userRoot", new File(home, ".prefs").getPath());
			System.setProperty("user.language", "de");
			// The default locale is taken from user.language only when the JVM starts, so setting
			// the property alone would not switch an already running JVM to German.
			Locale.setDefault(Locale.GERMAN);
			versionFile = new File(home, "version.txt");
			// writeVersion writes to versionFile, so versionFile must be assigned first.
			writeVersion(2012, 4, 30);
			System.setProperty("seeme.update.versionURL", versionFile.toURI().toString());
			System.setProperty("seeme.update.downloadURL", home.toURI().toString());
			Starter.main(new String[] { "-d", "-am", "-nc" });
		}
		// Added only once: a second appender or handler would record every message and error
		// twice.
		if (!started) {
			Logger.getRootLogger().addAppender(new AppenderSkeleton() {
				@Override
				protected void append(LoggingEvent anEvent) {
					if (anEvent.getLevel().isGreaterOrEqual(Level.INFO)) {
						LOG.add(anEvent.getRenderedMessage());
					}
					// An error message gets its throwable appended after a space, if it has one.
					if (anEvent.getLevel().isGreaterOrEqual(Level.ERROR)) {
						synchronized (ERRORS) {
							ERRORS.add(anEvent.getRenderedMessage()
									+ (anEvent.getThrowableInformation() == null ? ""
											: " " + anEvent.getThrowableInformation().getThrowable()));
						}
					}
				}

				@Override
				public boolean requiresLayout() {
					return false;
				}

				@Override
				public void close() {
				}
			});
			// Catches uncaught throwables on every thread, the event thread included, so a failure
			// inside a listener shows up in takeErrors().
			Thread.setDefaultUncaughtExceptionHandler((aThread, aThrowable) -> {
				aThrowable.printStackTrace();
				synchronized (ERRORS) {
					ERRORS.add(aThread.getName() + ": " + aThrowable);
				}
			});
			started = true;
		}
		// Errors from startup or from earlier classes are dropped, so each test class begins with
		// an empty list.
		takeErrors();
		return SeeMeContextFactory.getContext();
	}

	/** The editor context if an editor with its main window runs in this JVM, else null. */
	private static SeeMeContext runningEditor() {
		// A context alone is not enough: the editor only counts as running once it has a
		// SeeMeFrame bean.
		SeeMeContext running = seeme.system.ctx.GenericContextFactory.getContext(SeeMeContext.class);
		if (running != null && !running.getBeansOfType(seeme.gui.SeeMeFrame.class).isEmpty()) {
			return running;
		}
		return null;
	}

	/** Writes the version file: year, month, day on three lines. */
	static void writeVersion(int aYear, int aMonth, int aDay) throws IOException {
		// For example, (2012, 4, 30) writes "2012\n4\n30\n" in UTF-8 and replaces the whole file.
		Files.write(versionFile.toPath(), (aYear + "\n" + aMonth + "\n" + aDay + "\n").getBytes("UTF-8"));
	}

	/**
	 * Returns a copy and empties the list in one step under the list's lock. ERRORS is a plain
	 * ArrayList, so every access must hold that lock.
	 */
	static List<String> takeErrors() {
		synchronized (ERRORS) {
			List<String> errors = new ArrayList<String>(ERRORS);
			ERRORS.clear();
			return errors;
		}
	}

	static SeeMeContext ctx() {
		return SeeMeContextFactory.getContext();
	}

	static seeme.model.structure.Model model() {
		return ctx().getSeeMeProjectManager().getCurrentModel().getModel();
	}

	/** Opens a new model, as File/New does, and returns it. */
	static seeme.model.structure.Model newModel() throws Exception {
		action("action.New");
		return model();
	}

	/** Creates an element in the current model as the creation tool does: create, size, name. */
	static seeme.model.structure.Element create(final String aType, final double x, final double y,
			final String aName) throws Exception {
		// Runs creation, resizing and naming as one task on the event thread, so no other event
		// runs in between.
		return onEdt(() -> {
			seeme.model.structure.Model model = model();
			seeme.controller.message.IElementCreationMessage create =
					new seeme.controller.message.CreateBasicElementMessage(aType, x, y);
			model.getMessageController().process(create);
			seeme.model.structure.Element element = create.getCreatedElement();
			// The new element gets a size of 120 by 60.
			model.getMessageController().process(new seeme.controller.message.ResizeBasicElementsMessage(
					java.util.Collections.singletonList(element), java.util.Arrays.<Number>asList(120),
					java.util.Arrays.<Number>asList(60), 5, true));
			model.getMessageController().process(new seeme.controller.message.SetNameMessageWithAlignment(
					element, true, aName, 0, null, false));
			model.repaint();
			return element;
		});
	}

	/** Finds the first component of a type in a container, or null. */
	static <T extends java.awt.Component> T find(java.awt.Container aContainer, Class<T> aType) {
		// Searches depth first in component order and returns the first match. The container
		// passed in is never matched itself.
		for (java.awt.Component c : aContainer.getComponents()) {
			if (aType.isInstance(c)) {
				return aType.cast(c);
			}
			if (c instanceof java.awt.Container) {
				T found = find((java.awt.Container) c, aType);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Finds the button with the given text in a container, or null. */
	static javax.swing.AbstractButton button(java.awt.Container aContainer, String aText) {
		for (java.awt.Component c : aContainer.getComponents()) {
			// The text must match exactly, including case. Labels appear in the German locale set
			// by start().
			if (c instanceof javax.swing.AbstractButton && aText.equals(((javax.swing.AbstractButton) c).getText())) {
				return (javax.swing.AbstractButton) c;
			}
			if (c instanceof java.awt.Container) {
				javax.swing.AbstractButton found = button((java.awt.Container) c, aText);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The menu item of the main window's menus that runs the action, or null. */
	static javax.swing.JMenuItem menuItem(String anActionName) {
		javax.swing.Action action = seeme.gui.SeeMeActions.getSeeMeAction(anActionName).getAction();
		javax.swing.JMenuBar bar = ctx().getSeeMeFrame().getFrame().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			javax.swing.JMenuItem found = menuItem(bar.getMenu(i), action);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static javax.swing.JMenuItem menuItem(javax.swing.JMenu aMenu, javax.swing.Action anAction) {
		if (aMenu == null) {
			return null;
		}
		for (int i = 0; i < aMenu.getItemCount(); i++) {
			javax.swing.JMenuItem item = aMenu.getItem(i);
			// Items are matched by identity with the action instance, not by name or label.
			if (item != null && item.getAction() == anAction) {
				return item;
			}
			if (item instanceof javax.swing.JMenu) {
				javax.swing.JMenuItem found = menuItem((javax.swing.JMenu) item, anAction);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the menu item of the action and waits for it. */
	static void menu(String anActionName) throws Exception {
		javax.swing.JMenuItem item = menuItem(anActionName);
		org.junit.Assert.assertNotNull("menu item of " + anActionName, item);
		onEdt(() -> item.doClick(0));
	}

	/** Clicks the menu item of an action that opens a modal dialog; returns at once. */
	static void menuLater(String anActionName) {
		javax.swing.JMenuItem item = menuItem(anActionName);
		org.junit.Assert.assertNotNull("menu item of " + anActionName, item);
		SwingUtilities.invokeLater(() -> item.doClick(0));
	}

	/** Saves a screenshot of display :99 for the report; failures are ignored. */
	static void screenshot(String aName) {
		try {
			// Waits for the command to finish, so the file is complete before the test goes on.
			new ProcessBuilder("import", "-window", "root", "-display", ":99", "/tmp/jobs-" + aName + ".png")
					.start().waitFor();
		}
		catch (Exception e) {
			// no ImageMagick here
		}
	}

	/** Runs an action of the menus and tool bars as their listeners do, and waits for it. */
	static void action(final String anActionName) throws Exception {
		onEdt(() -> ctx().getSeeMeController().currentAction(anActionName, false));
	}

	/** Starts an action that opens a modal dialog; returns at once. */
	static void actionLater(final String anActionName) {
		SwingUtilities.invokeLater(() -> ctx().getSeeMeController().currentAction(anActionName, false));
	}

	/**
	 * Must not be called on the event thread: invokeAndWait throws there. Exceptions thrown by the
	 * task are rethrown as they are; errors come back wrapped in a RuntimeException.
	 */
	static void onEdt(final Runnable aRunnable) throws Exception {
		try {
			SwingUtilities.invokeAndWait(aRunnable);
		}
		catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception) {
				throw (Exception) e.getCause();
			}
			throw new RuntimeException(e.getCause());
		}
	}

	static <T> T onEdt(final Callable<T> aCallable) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		// The exception is caught inside the task, so it reaches the caller unwrapped.
		onEdt(() -> {
			try {
				result.set(aCallable.call());
			}
			catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** Waits up to ten seconds for a shown modal dialog other than those given. */
	static Dialog waitForDialog(Window... aExcept) throws Exception {
		// Polls every 100 ms until a deadline 10 000 ms ahead and returns null if none appears.
		// Only modal dialogs count, and aExcept excludes dialogs already open.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Dialog found = onEdt(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal()
							&& !java.util.Arrays.asList(aExcept).contains(w)) {
						return (Dialog) w;
					}
				}
				return null;
			});
			if (found != null) {
				// A dialog is returned 300 ms after it is first seen showing.
				Thread.sleep(300);
				return found;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Does not wait. It returns the first showing dialog, modal or not, in Window.getWindows()
	 * order, or null.
	 */
	static Dialog waitForDialogQuick() throws Exception {
		return onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing()) {
					return (Dialog) w;
				}
			}
			return null;
		});
	}

	/** The texts of the labels, text components and buttons in a window, for checks and reports. */
	static String texts(java.awt.Container aContainer) {
		StringBuilder b = new StringBuilder();
		for (java.awt.Component c : aContainer.getComponents()) {
			String t = null;
			if (c instanceof javax.swing.JLabel) {
				t = ((javax.swing.JLabel) c).getText();
			}
			else if (c instanceof javax.swing.text.JTextComponent) {
				t = ((javax.swing.text.JTextComponent) c).getText();
			}
			else if (c instanceof javax.swing.AbstractButton) {
				t = ((javax.swing.AbstractButton) c).getText();
			}
			// Null and empty texts are skipped. Each text is followed by " | ", for example "OK |
			// Cancel | ".
			if (t != null && t.length() > 0) {
				b.append(t).append(" | ");
			}
			if (c instanceof java.awt.Container) {
				b.append(texts((java.awt.Container) c));
			}
		}
		return b.toString();
	}

	/** Waits up to ten seconds for a shown window of the given type other than those given. */
	static <W extends Window> W waitForWindow(Class<W> aType, Window... aExcept) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			W found = onEdt(() -> {
				for (Window w : Window.getWindows()) {
					if (aType.isInstance(w) && w.isShowing() && !java.util.Arrays.asList(aExcept).contains(w)) {
						return aType.cast(w);
					}
				}
				return null;
			});
			if (found != null) {
				Thread.sleep(300);
				return found;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** Clicks a button of a window by its text on the event thread; returns at once. */
	static void clickLater(java.awt.Container aContainer, String aText) {
		javax.swing.AbstractButton button = button(aContainer, aText);
		org.junit.Assert.assertNotNull("button " + aText, button);
		SwingUtilities.invokeLater(() -> button.doClick(0));
	}

	/** Closes a window as its close box would, and waits for the event queue. */
	static void close(final Window aWindow) throws Exception {
		onEdt(() -> {
			// The closing event goes first, so the window's own listeners react as they would to
			// the close box. dispose() follows only if the window is still showing afterwards.
			aWindow.dispatchEvent(new java.awt.event.WindowEvent(aWindow, java.awt.event.WindowEvent.WINDOW_CLOSING));
			if (aWindow.isShowing()) {
				aWindow.dispose();
			}
		});
		// This empty task runs only after the events queued by the close, so they have been
		// handled when close() returns.
		onEdt(() -> {
		});
	}
}

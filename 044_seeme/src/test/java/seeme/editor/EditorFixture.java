package seeme.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import seeme.Starter;
import seeme.canvas.MainView;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * Starts the editor once per test run as {@link Starter} does (switches -d -am -nc, a temporary
 * user home, German as language, so no language question comes up) and drives it as a user
 * would: actions by name through the SeeMeController, mouse events on the canvas. Dialogs that
 * nobody answers are closed and remembered, so a test never hangs on one.
 */
public final class EditorFixture {

	/** answers a dialog that is shown; returns true if it took care of it */
	public interface DialogAnswer {
		boolean answer(Dialog aDialog);
	}

	private static SeeMeContext context;

	private static final List<Throwable> ERRORS = Collections.synchronizedList(new ArrayList<Throwable>());

	private static final List<String> DIALOGS = Collections.synchronizedList(new ArrayList<String>());

	private static volatile DialogAnswer dialogAnswer;

	/** dialogs are only closed while a test of this package runs (others may test dialogs) */
	private static volatile boolean watching;

	private EditorFixture() {
	}

	public static synchronized SeeMeContext start(String... args) throws Exception {
		watching = true;
		if (context == null) {
			File home = Files.createTempDirectory("editor-home").toFile();
			System.setProperty("user.home", home.getAbsolutePath());
			System.setProperty("java.util.prefs.userRoot", new File(home, ".userPrefs").getAbsolutePath());
			Locale.setDefault(Locale.GERMAN);
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> ERRORS.add(e));
			Thread watch = new Thread(() -> {
				while (true) {
					try {
						Thread.sleep(300);
						if (watching) {
							SwingUtilities.invokeLater(EditorFixture::closeDialogs);
						}
					} catch (InterruptedException e) {
						return;
					}
				}
			}, "dialog-watch");
			watch.setDaemon(true);
			watch.start();
			String[] all = new String[args.length + 3];
			all[0] = "-d";
			all[1] = "-am";
			all[2] = "-nc";
			System.arraycopy(args, 0, all, 3, args.length);
			Starter.main(all);
			context = SeeMeContextFactory.getContext();
		}
		return context;
	}

	/** after the tests of a class: dialogs are left alone again */
	public static void release() {
		watching = false;
		dialogAnswer = null;
	}

	public static SeeMeContext ctx() {
		return context;
	}

	/** errors thrown on the event thread (or any other) since the start */
	public static List<Throwable> errors() {
		return ERRORS;
	}

	/** title and texts of the dialogs closed unanswered */
	public static List<String> dialogs() {
		return DIALOGS;
	}

	/** answers the dialogs from now on (null: close them unanswered again) */
	public static void answerDialogs(DialogAnswer anAnswer) {
		dialogAnswer = anAnswer;
	}

	private static void closeDialogs() {
		for (Window win : Window.getWindows()) {
			if (win instanceof Dialog && win.isShowing()) {
				DialogAnswer answer = dialogAnswer;
				if (answer != null && answer.answer((Dialog) win)) {
					continue;
				}
				StringBuilder sb = new StringBuilder(((Dialog) win).getTitle()).append(": ");
				texts(win, sb);
				DIALOGS.add(sb.toString());
				win.dispose();
			}
		}
	}

	private static void texts(Component c, StringBuilder sb) {
		if (c instanceof JLabel) {
			sb.append(((JLabel) c).getText()).append(" | ");
		}
		if (c instanceof JOptionPane) {
			sb.append(((JOptionPane) c).getMessage()).append(" | ");
		}
		if (c instanceof Container) {
			for (Component k : ((Container) c).getComponents()) {
				texts(k, sb);
			}
		}
	}

	/** the first component of that type in the container, or null */
	public static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				return type.cast(k);
			}
			if (k instanceof Container) {
				T t = find((Container) k, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	public interface EdtTask {
		void run() throws Exception;
	}

	/** runs on the event thread and waits; errors there are rethrown */
	public static void edt(EdtTask r) throws Exception {
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/** what a click on the action's menu item or tool bar button does */
	public static void action(String name) throws Exception {
		edt(() -> context.getSeeMeController().currentAction(name, false));
		settle();
	}

	public static void settle() throws Exception {
		Thread.sleep(100);
		edt(() -> {
		});
	}

	/** waits up to 10 s for background work (open, save, close run on their own threads) */
	public static void await(java.util.function.BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		settle();
	}

	public static Model model() {
		return context.getSeeMeProjectManager().getCurrentModel().getModel();
	}

	public static MainView view() {
		return context.getMainView();
	}

	public static <T extends Element> List<T> elements(Class<T> type) {
		List<T> l = new ArrayList<T>();
		for (Element e : model().getAllElements()) {
			if (type.isInstance(e)) {
				l.add(type.cast(e));
			}
		}
		return l;
	}

	public static <T extends Element> T last(Class<T> type) {
		List<T> l = elements(type);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	private static Point screen(double x, double y) {
		return view().getTransformation().toView(new Point2D.Double(x, y));
	}

	private static void mouse(int id, Point p, int mods, int clicks) throws Exception {
		edt(() -> {
			MainView v = view();
			boolean noButton = id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED;
			v.dispatchEvent(new MouseEvent(v, id, System.currentTimeMillis(), mods, p.x, p.y, clicks, false,
					noButton ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
		});
	}

	/** moves the mouse to a point of the model */
	public static void move(double x, double y) throws Exception {
		mouse(MouseEvent.MOUSE_MOVED, screen(x, y), 0, 0);
		settle();
	}

	public static void click(double x, double y) throws Exception {
		click(x, y, 1);
	}

	/** a click (count 2: the second click of a double click) at a point of the model */
	public static void click(double x, double y, int count) throws Exception {
		Point p = screen(x, y);
		mouse(MouseEvent.MOUSE_MOVED, p, 0, 0);
		mouse(MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK, count);
		mouse(MouseEvent.MOUSE_RELEASED, p, 0, count);
		mouse(MouseEvent.MOUSE_CLICKED, p, 0, count);
		settle();
	}

	/** a right click at a point of the model, which opens the context menu of what lies there */
	public static void rightClick(double x, double y) throws Exception {
		Point p = screen(x, y);
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
			edt(() -> view().dispatchEvent(new MouseEvent(view(), id, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON3)));
		}
		settle();
	}

	public static void doubleClick(double x, double y) throws Exception {
		click(x, y, 1);
		click(x, y, 2);
	}

	/** presses at one point of the model, drags to another and releases there */
	public static void drag(double x1, double y1, double x2, double y2) throws Exception {
		mouse(MouseEvent.MOUSE_MOVED, screen(x1, y1), 0, 0);
		mouse(MouseEvent.MOUSE_PRESSED, screen(x1, y1), InputEvent.BUTTON1_DOWN_MASK, 1);
		// a step every few pixels, as a mouse reports them
		int steps = (int) Math.max(10, Math.hypot(x2 - x1, y2 - y1) / 4);
		for (int i = 1; i <= steps; i++) {
			mouse(MouseEvent.MOUSE_DRAGGED, screen(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps),
					InputEvent.BUTTON1_DOWN_MASK, 0);
		}
		mouse(MouseEvent.MOUSE_RELEASED, screen(x2, y2), 0, 1);
		settle();
	}

	/** a key stroke on the component, as the keyboard sends it */
	public static void key(Component c, int code, char ch, int mods) throws Exception {
		edt(() -> {
			long now = System.currentTimeMillis();
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, mods, code, ch));
			if (ch != KeyEvent.CHAR_UNDEFINED) {
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, now, mods, KeyEvent.VK_UNDEFINED, ch));
			}
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, mods, code, ch));
		});
		settle();
	}

	/** a fresh empty model, as File/New makes it */
	public static void newModel() throws Exception {
		action("action.New");
		action("action.Select");
	}

	public static File tempDir() throws IOException {
		return Files.createTempDirectory("editor-models").toFile();
	}
}

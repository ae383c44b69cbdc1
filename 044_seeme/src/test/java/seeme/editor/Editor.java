package seeme.editor;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

import seeme.Starter;
import seeme.canvas.MainView;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * Starts the editor once per test run as the program starts (switches -d -am -nc, a temporary user
 * home), starts the plug-in through the plug-in manager as the plug-in preferences would, and
 * drives the canvas with mouse events. Dialogs nobody answers are closed.
 */
public final class Editor {

	public interface EdtTask {
		void run() throws Exception;
	}

	private static SeeMeContext context;

	private Editor() {
	}

	public static synchronized SeeMeContext start(String aPlugInId) throws Exception {
		if (context == null) {
			File home = Files.createTempDirectory("editor-home").toFile();
			System.setProperty("user.home", home.getAbsolutePath());
			System.setProperty("java.util.prefs.userRoot", new File(home, ".userPrefs").getAbsolutePath());
			Locale.setDefault(Locale.GERMAN);
			Thread watch = new Thread(() -> {
				while (true) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						return;
					}
					SwingUtilities.invokeLater(() -> {
						for (Window win : Window.getWindows()) {
							if (win instanceof Dialog && win.isShowing()) {
								win.dispose();
							}
						}
					});
				}
			}, "dialog-watch");
			watch.setDaemon(true);
			watch.start();
			Starter.main(new String[] { "-d", "-am", "-nc" });
			context = SeeMeContextFactory.getContext();
			if (!context.getPlugInManager().getStartedPlugIns().containsKey(aPlugInId)) {
				edt(() -> context.getPlugInManager().startPlugIn(aPlugInId));
			}
		}
		return context;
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

	public static void settle() throws Exception {
		Thread.sleep(150);
		edt(() -> {
		});
	}

	/** what a click on the action's menu item or tool bar button does */
	public static void action(String aName) throws Exception {
		edt(() -> context.getSeeMeController().currentAction(aName, false));
		settle();
	}

	public static Model model() {
		return context.getSeeMeProjectManager().getCurrentModel().getModel();
	}

	public static MainView view() {
		return context.getMainView();
	}

	public static <T extends Element> List<T> elements(Class<T> aType) {
		List<T> l = new ArrayList<T>();
		for (Element e : model().getAllElements()) {
			if (aType.isInstance(e)) {
				l.add(aType.cast(e));
			}
		}
		return l;
	}

	/** the point of the view where a point of the model is shown */
	public static Point screen(double x, double y) {
		return view().getTransformation().toView(new Point2D.Double(x, y));
	}

	private static void mouse(int anId, Point p, int aMods, int aClicks) throws Exception {
		edt(() -> {
			MainView v = view();
			boolean noButton = anId == MouseEvent.MOUSE_MOVED || anId == MouseEvent.MOUSE_DRAGGED;
			v.dispatchEvent(new MouseEvent(v, anId, System.currentTimeMillis(), aMods, p.x, p.y, aClicks, false,
					noButton ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
		});
	}

	/** a click at a point of the view */
	public static void clickView(Point p) throws Exception {
		mouse(MouseEvent.MOUSE_MOVED, p, 0, 0);
		mouse(MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK, 1);
		mouse(MouseEvent.MOUSE_RELEASED, p, 0, 1);
		mouse(MouseEvent.MOUSE_CLICKED, p, 0, 1);
		settle();
	}

	/** a click at a point of the model */
	public static void click(double x, double y) throws Exception {
		clickView(screen(x, y));
	}

	/** presses at one point of the view, drags to another and releases there */
	public static void dragView(Point from, Point to) throws Exception {
		mouse(MouseEvent.MOUSE_MOVED, from, 0, 0);
		mouse(MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_DOWN_MASK, 1);
		int steps = 10;
		for (int i = 1; i <= steps; i++) {
			mouse(MouseEvent.MOUSE_DRAGGED, new Point(from.x + (to.x - from.x) * i / steps, from.y + (to.y - from.y) * i / steps),
					InputEvent.BUTTON1_DOWN_MASK, 0);
		}
		mouse(MouseEvent.MOUSE_RELEASED, to, 0, 1);
		settle();
	}

	/** presses at one point of the model, drags to another and releases there */
	public static void drag(double x1, double y1, double x2, double y2) throws Exception {
		dragView(screen(x1, y1), screen(x2, y2));
	}

	/** a fresh empty model with the select tool, as File/New makes it */
	public static void newModel() throws Exception {
		action("action.New");
		action("action.Select");
	}
}

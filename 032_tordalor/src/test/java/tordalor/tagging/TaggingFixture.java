package tordalor.tagging;

import static org.junit.Assert.assertTrue;

import java.util.Locale;

import javax.swing.SwingUtilities;

import plugins.Tagging;

import seeme.model.structure.BasicElement;
import seeme.model.structure.Model;
import seeme.system.ISystemLifecycleAware;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * Starts the editor once with the Tagging plug-in, as the program does, and makes the elements
 * the tests tag.
 */
public final class TaggingFixture {

	/**
	 * Shared by all test classes in one run, so the editor is started only once.
	 */
	private static boolean started = false;

	private TaggingFixture() {
	}

	/**
	 * Starts the editor with its main window and initial model, unless it runs already.
	 */
	public static synchronized void startEditor() throws Exception {
		// Synchronized with the flag so concurrent callers start it once. The flag is set last, so
		// a start that throws is tried again by the next caller.
		if (started) {
			return;
		}
		// the editor's default language, so the first start asks no question
		Locale.setDefault(Locale.GERMAN);
		SeeMeContextFactory.createAndRegister(TaggingFixture.class.getClassLoader(), "tordalor/tagging/test-editor-context.xml");
		SeeMeContext context = SeeMeContextFactory.getContext();
		// Fails with the ids of the crashed plug-ins if Tagging did not start.
		context.getPlugInManager().startPlugIns();
		assertTrue(context.getPlugInManager().getCrashedPlugInIds().toString(),
				context.getPlugInManager().isPlugInStarted(Tagging.class));
		context.getSeeMeController().setupInitialModel();
		// The frame is shown on the event thread, before the lifecycle beans get afterStarted.
		onEventThread(new Runnable() {
			public void run() {
				SeeMeContextFactory.getContext().getSeeMeFrame().getFrame().setVisible(true);
			}
		});
		for (ISystemLifecycleAware each : context.getBeansOfType(ISystemLifecycleAware.class).values()) {
			each.afterStarted();
		}
		started = true;
	}

	/**
	 * @return a new, empty model opened as the current one
	 */
	public static Model newModel() throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				SeeMeContextFactory.getContext().getSeeMeProjectManager().createNewModel();
			}
		});
		// Read after invokeAndWait has returned, so the new model is already current.
		return currentModel();
	}

	public static Model currentModel() {
		return SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
	}

	/**
	 * @return a new activity of the given name in the model
	 */
	public static BasicElement activity(Model model, double x, double y, String name) {
		BasicElement activity = BasicElement.createActivity(model, x, y);
		activity.setName(name);
		return activity;
	}

	/**
	 * Blocks until run finishes, and exceptions from run come back wrapped. Must not be called on
	 * the event thread, where invokeAndWait throws.
	 */
	public static void onEventThread(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}
}

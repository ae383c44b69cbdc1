/*
 * Starts the editor's Spring context once for the class without starting any plug-in, and checks
 * ThrowableSink against the JVM's default uncaught exception handler. One test lets a worker
 * thread die by an exception and expects an error dialog naming the thread and the exception. The
 * other checks that a handler installed by someone else survives the plug-in's start and shutdown.
 * After each test the plug-in is shut down and the default handler cleared, so neither test
 * depends on the other having run.
 */
package tordalor.throwablesink;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.Thread.UncaughtExceptionHandler;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.ThrowableSink;

import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * The plug-in started in the editor's context, and an exception that no one catches thrown in a
 * thread of the editor.
 */
public class ThrowableSinkTest
{
	private static SeeMeContext context;

	@BeforeClass
	public static void startEditorContext() throws Exception
	{
		System.setProperty("user.home", Files.createTempDirectory("throwablesink").toString());
		Locale.setDefault(Locale.GERMAN);
		SeeMeContextFactory.createAndRegister(ThrowableSinkTest.class.getClassLoader(), "/META-INF/spring/editor-context.xml");
		context = SeeMeContextFactory.getContext();
	}

	@AfterClass
	public static void shutdownEditorContext()
	{
		SeeMeContextFactory.shutdown();
	}

	@After
	public void stopPlugIn() throws Exception
	{
		if (context.getPlugInManager().isPlugInStarted(ThrowableSink.class))
		{
			context.getPlugInManager().shutdownPlugIn(ThrowableSink.class.getName());
		}
		// Cleared so the next test starts without a default handler, whatever the plug-in or the
		// test installed.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void uncaughtExceptionIsShownInAnErrorDialog() throws Exception
	{
		context.getPlugInManager().startPlugIn(ThrowableSink.class.getName());
		Thread worker = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				throw new IllegalStateException("broken on purpose");
			}
		}, "worker");

		// The exception leaves run uncaught, so the JVM hands it to the default uncaught exception
		// handler for the worker thread.
		worker.start();

		JOptionPane pane = waitForErrorDialog();
		String message = String.valueOf(pane.getMessage());
		// The message begins with a German sentence naming the thread worker and the exception's
		// simple class name, and ends with the exception's own message.
		assertTrue(message, message.startsWith("Im Thread 'worker' ist ein(e) IllegalStateException aufgetreten."));
		assertTrue(message, message.endsWith("broken on purpose"));
		final JOptionPane shown = pane;
		SwingUtilities.invokeAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				// Setting the pane's value on the event thread answers the dialog as a click on OK
				// would.
				shown.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
			}
		});
		// The worker must have ended within five seconds once the dialog is answered.
		worker.join(5000);
		assertFalse(worker.isAlive());
	}

	@Test
	public void anotherHandlerIsNeitherReplacedNorRemoved() throws Exception
	{
		UncaughtExceptionHandler other = new UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread aThread, Throwable aException)
			{
				// stands for a handler that someone else installed
			}
		};
		Thread.setDefaultUncaughtExceptionHandler(other);

		context.getPlugInManager().startPlugIn(ThrowableSink.class.getName());
		// The plug-in started on top of another handler must leave that handler as the default,
		// and its shutdown must not remove it either.
		assertSame(other, Thread.getDefaultUncaughtExceptionHandler());
		context.getPlugInManager().shutdownPlugIn(ThrowableSink.class.getName());
		assertSame(other, Thread.getDefaultUncaughtExceptionHandler());
	}

	private static JOptionPane waitForErrorDialog() throws InterruptedException
	{
		// Polls up to 100 times at 100 ms, about ten seconds in all, because the worker's
		// exception is handled on its own thread while this one waits.
		for (int i = 0; i < 100; i++)
		{
			for (Window w : Window.getWindows())
			{
				if (w instanceof JDialog && w.isShowing())
				{
					JOptionPane pane = find(((JDialog) w).getContentPane());
					// Only a pane of the error message type counts, so other open dialogs are
					// passed over.
					if (pane != null && pane.getMessageType() == JOptionPane.ERROR_MESSAGE)
					{
						return pane;
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no error dialog shown");
	}

	private static JOptionPane find(Container aContainer)
	{
		// Depth first: each child is checked before its own children are searched, the first pane
		// found wins, and null means the container holds none.
		for (Component c : aContainer.getComponents())
		{
			if (c instanceof JOptionPane)
			{
				return (JOptionPane) c;
			}
			if (c instanceof Container)
			{
				JOptionPane pane = find((Container) c);
				if (pane != null)
				{
					return pane;
				}
			}
		}
		return null;
	}
}

/*
 * Starts the full editor context on a system that is not Mac OS X and checks that the
 * StartupDecider does not start MacOSX_Integration, and that starting it by name throws
 * PlugInException with a fixed message and leaves it unstarted. On Mac OS X the whole class is
 * skipped.
 */
package tordalor.system.mac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeFalse;

import java.nio.file.Files;
import java.util.Locale;

import org.apache.commons.lang.SystemUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.MacOSX_Integration;

import seeme.plugin.PlugInException;
import seeme.plugin.StartupDecider;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * The Mac integration in the editor's context on a system that is not Mac OS X: the editor does
 * not start it, and starting it by hand is refused.
 */
public class MacOSXIntegrationTest
{
	private static SeeMeContext context;

	@BeforeClass
	public static void startEditorContext() throws Exception
	{
		// A failed assumption in @BeforeClass skips every test of the class and leaves context
		// null, which the shutdown checks for.
		assumeFalse(SystemUtils.IS_OS_MAC_OSX);
		// The context then works under a fresh temporary home directory instead of the real
		// user's.
		System.setProperty("user.home", Files.createTempDirectory("macosx").toString());
		Locale.setDefault(Locale.GERMAN);
		SeeMeContextFactory.createAndRegister(MacOSXIntegrationTest.class.getClassLoader(), "/META-INF/spring/editor-context.xml");
		context = SeeMeContextFactory.getContext();
	}

	@AfterClass
	public static void shutdownEditorContext()
	{
		if (context != null)
		{
			SeeMeContextFactory.shutdown();
		}
	}

	@Test
	public void editorDoesNotStartItHere()
	{
		// Takes the first StartupDecider bean of the context; with none, next throws
		// NoSuchElementException.
		StartupDecider decider = context.getBeansOfType(StartupDecider.class).values().iterator().next();

		assertFalse(decider.isStartedOnStartup(context.getPlugInManager().getDescriptor(MacOSX_Integration.class.getName())));
	}

	@Test
	public void startingItByHandIsRefused()
	{
		try
		{
			context.getPlugInManager().startPlugIn(MacOSX_Integration.class.getName());
			// Reached only if startPlugIn returned normally.
			throw new AssertionError("started on " + SystemUtils.OS_NAME);
		}
		catch (PlugInException e)
		{
			assertEquals("This plugIn requires MacOSX.", e.getMessage());
		}
		// The refused start must leave the plug-in not started.
		assertFalse(context.getPlugInManager().isPlugInStarted(MacOSX_Integration.class));
	}
}

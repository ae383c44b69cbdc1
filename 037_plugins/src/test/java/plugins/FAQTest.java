/*
 * Starts the editor's Spring context once, with a fresh temporary user home and German as the
 * default locale, and shuts it down after all tests. Each test starts the FAQ plug-in and shuts it
 * down again. One test asks the help manager for "faq" and finds the JHelp component in the open
 * windows. The other checks that the plug-in's help set is present among the IHelpContent services
 * only while the plug-in runs.
 */
package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import javax.help.JHelp;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.help.DefaultHelpContent;
import seeme.help.IHelpContent;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * The FAQ plug-in started in the editor's context and its page asked for through the editor's
 * help.
 */
public class FAQTest
{
	private static SeeMeContext context;

	@BeforeClass
	public static void startEditorContext() throws Exception
	{
		// Anything the context stores under the user's home goes into a new temporary directory.
		System.setProperty("user.home", Files.createTempDirectory("faq").toString());
		Locale.setDefault(Locale.GERMAN);
		SeeMeContextFactory.createAndRegister(FAQTest.class.getClassLoader(), "/META-INF/spring/editor-context.xml");
		context = SeeMeContextFactory.getContext();
	}

	@AfterClass
	public static void shutdownEditorContext()
	{
		SeeMeContextFactory.shutdown();
	}

	@Test
	public void helpShowsTheFaqPage() throws Exception
	{
		context.getPlugInManager().startPlugIn(FAQ.class.getName());
		try
		{
			context.getHelpManager().showHelp(null, "faq");

			JHelp help = shownHelp();
			assertEquals("faq", help.getModel().getCurrentID().id);
			assertTrue(help.getModel().getCurrentURL().toString().endsWith("help-content/faq/faq.html"));
			// Closing the help window keeps a later search from finding this one.
			SwingUtilities.getWindowAncestor(help).dispose();
		}
		finally
		{
			// The shutdown is in finally, so a failed assertion still leaves the plug-in stopped
			// for the next test.
			context.getPlugInManager().shutdownPlugIn(FAQ.class.getName());
		}
	}

	@Test
	public void shutdownTakesTheHelpSetBackOut() throws Exception
	{
		context.getPlugInManager().startPlugIn(FAQ.class.getName());
		DefaultHelpContent faq = new DefaultHelpContent(FAQ.class.getClassLoader(), "help-content/FAQ.hs");
		// contains compares with equals, so this passes only if a new DefaultHelpContent with the
		// same loader and path counts as equal to the registered one.
		assertTrue(helpContents().contains(faq));

		context.getPlugInManager().shutdownPlugIn(FAQ.class.getName());

		assertFalse(helpContents().contains(faq));
	}

	private static List<IHelpContent> helpContents()
	{
		return context.getServiceManager().getServices(IHelpContent.SERVICE_NAME, IHelpContent.class);
	}

	private static JHelp shownHelp()
	{
		for (Window w : Window.getWindows())
		{
			// Hidden windows are skipped, so help windows that were disposed are not searched.
			JHelp help = w.isShowing() ? find(w) : null;
			if (help != null)
			{
				return help;
			}
		}
		throw new AssertionError("no help window shown");
	}

	/**
	 * A depth-first search through nested containers that returns the first JHelp it finds, or
	 * null if there is none.
	 */
	private static JHelp find(Container aContainer)
	{
		for (Component c : aContainer.getComponents())
		{
			if (c instanceof JHelp)
			{
				return (JHelp) c;
			}
			JHelp help = c instanceof Container ? find((Container) c) : null;
			if (help != null)
			{
				return help;
			}
		}
		return null;
	}
}

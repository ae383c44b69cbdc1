/*
 * Starts the editor's Spring context once, with a fresh temporary user home and German as the
 * default locale, and shuts it down after all tests. Each test starts the General Help plug-in and
 * shuts it down again. Two help IDs are shown through the help manager and checked against the
 * page the JHelp component displays. The third test checks that the help set is among the
 * IHelpContent services only while the plug-in runs.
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
 * The General Help plug-in started in the editor's context and its pages asked for through the editor's
 * help.
 */
public class GeneralHelpTest
{
	private static SeeMeContext context;

	@BeforeClass
	public static void startEditorContext() throws Exception
	{
		// Anything the context stores under the user's home goes into a new temporary directory.
		System.setProperty("user.home", Files.createTempDirectory("generalhelp").toString());
		Locale.setDefault(Locale.GERMAN);
		SeeMeContextFactory.createAndRegister(GeneralHelpTest.class.getClassLoader(), "/META-INF/spring/editor-context.xml");
		context = SeeMeContextFactory.getContext();
	}

	@AfterClass
	public static void shutdownEditorContext()
	{
		SeeMeContextFactory.shutdown();
	}

	@Test
	public void helpShowsTheGeneralPage() throws Exception
	{
		assertShows("general", "help-content/general/general.html");
	}

	@Test
	public void helpOfThePlugInPreferencesShowsItsSection() throws Exception
	{
		// This help ID leads to a section of the general page, so the expected URL carries the
		// anchor "#plug-ins".
		assertShows("plug-in-2", "help-content/general/general.html#plug-ins");
	}

	/**
	 * Starts the plug-in and shows aHelpId. It then checks that the shown ID equals aHelpId and
	 * that the URL ends with aPage. Because the check uses endsWith, an anchor must match too.
	 */
	private static void assertShows(String aHelpId, String aPage) throws Exception
	{
		context.getPlugInManager().startPlugIn(GeneralHelp.class.getName());
		try
		{
			context.getHelpManager().showHelp(null, aHelpId);

			JHelp help = shownHelp();
			assertEquals(aHelpId, help.getModel().getCurrentID().id);
			assertTrue(help.getModel().getCurrentURL().toString().endsWith(aPage));
			// Closing the help window keeps the next call from finding this one.
			SwingUtilities.getWindowAncestor(help).dispose();
		}
		finally
		{
			// The shutdown is in finally, so each call leaves the plug-in stopped even when an
			// assertion fails.
			context.getPlugInManager().shutdownPlugIn(GeneralHelp.class.getName());
		}
	}

	@Test
	public void shutdownTakesTheHelpSetBackOut() throws Exception
	{
		context.getPlugInManager().startPlugIn(GeneralHelp.class.getName());
		DefaultHelpContent general = new DefaultHelpContent(GeneralHelp.class.getClassLoader(), "help-content/General.hs");
		// contains compares with equals, so this passes only if a new DefaultHelpContent with the
		// same loader and path counts as equal to the registered one.
		assertTrue(helpContents().contains(general));

		context.getPlugInManager().shutdownPlugIn(GeneralHelp.class.getName());

		assertFalse(helpContents().contains(general));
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

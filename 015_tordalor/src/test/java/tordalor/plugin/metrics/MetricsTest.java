/*
 * Starts the editor's Spring context once, with user.home pointing at a new temporary directory
 * and German as the default locale. The Metrics plug-in is started before the initial model is set
 * up. One test adds two entities and an activity to the current model, clicks the plug-in's
 * "Metrics" menu item, and reads the table in the shown frame as a map from label to value. The
 * other runs a SimpleCounter directly on a model of its own and checks that visible and invisible
 * roles are counted under separate keys.
 */
package tordalor.plugin.metrics;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.Metrics;

import seeme.model.structure.BasicElement;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

import tordalor.plugin.metrics.metrics.SimpleCounter;

/**
 * The plug-in started in the editor's context before the first model opens, as the editor starts
 * it, and its metrics shown from the plug-in menu.
 */
public class MetricsTest
{
	private static SeeMeContext context;

	@BeforeClass
	public static void startEditorContext() throws Exception
	{
		// Set before the context is created, so the whole run sees the temporary directory as the
		// home folder.
		System.setProperty("user.home", Files.createTempDirectory("metrics").toString());
		Locale.setDefault(Locale.GERMAN);
		SeeMeContextFactory.createAndRegister(MetricsTest.class.getClassLoader(), "/META-INF/spring/editor-context.xml");
		context = SeeMeContextFactory.getContext();
		// Started before setupInitialModel, in the same order the editor uses.
		context.getPlugInManager().startPlugIn(Metrics.class.getName());
		context.getSeeMeController().setupInitialModel();
	}

	@AfterClass
	public static void shutdownEditorContext()
	{
		SeeMeContextFactory.shutdown();
	}

	@Test
	public void menuShowsTheCountsOfTheCurrentModel() throws Exception
	{
		BasicElement.createEntity(model(), 10, 10);
		BasicElement.createEntity(model(), 10, 200);
		BasicElement.createActivity(model(), 200, 10);

		// The item is looked up by its text in the menu of the plug-in's host.
		menuItem("Metrics").doClick();

		JTable table = table();
		// Values are compared with Integer objects, so a row holding another number type would not
		// match.
		assertEquals(Integer.valueOf(2), rows(table).get("Entity (visible)"));
		assertEquals(Integer.valueOf(1), rows(table).get("Activity (visible)"));
		assertEquals(model().getName(), rows(table).get("Model Name"));
	}

	@Test
	public void hiddenElementsAreCountedApart()
	{
		Model model = new Model("hidden");
		BasicElement role = BasicElement.createRole(model, 10, 10);
		BasicElement.createRole(model, 10, 200);
		// One of the two roles is hidden, so one role is expected under each key.
		role.setVisible(false);
		MetricConfiguration configuration = new MetricConfiguration();
		configuration.model = model;
		SimpleCounter counter = new SimpleCounter();
		// The counter is given a configuration whose model is set before evaluate is called.
		counter.init(configuration);

		Map<String, Object> result = counter.evaluate();

		assertEquals(1, result.get("Role (visible)"));
		assertEquals(1, result.get("Role (invisible)"));
	}

	private static Map<Object, Object> rows(JTable aTable)
	{
		Map<Object, Object> rows = new HashMap<Object, Object>();
		for (int i = 0; i < aTable.getRowCount(); i++)
		{
			// Column 0 is the label and column 1 the value; a label that repeats keeps the later
			// row's value.
			rows.put(aTable.getValueAt(i, 0), aTable.getValueAt(i, 1));
		}
		return rows;
	}

	/** The metrics window: a frame that holds only the table. */
	private static JTable table()
	{
		for (Window w : Window.getWindows())
		{
			// The window is recognised only by its shape: a visible JFrame whose content pane
			// holds exactly one component, a JTable. The first such frame found wins.
			if (w instanceof JFrame && w.isVisible() && ((JFrame) w).getContentPane().getComponentCount() == 1
					&& ((JFrame) w).getContentPane().getComponent(0) instanceof JTable)
			{
				return (JTable) ((JFrame) w).getContentPane().getComponent(0);
			}
		}
		throw new AssertionError("no metrics window shown");
	}

	private static Model model()
	{
		return context.getSeeMeProjectManager().getCurrentModel().getModel();
	}

	private static JMenuItem menuItem(String aText)
	{
		// Only the menu's top level is searched; items inside submenus are not found.
		JMenu plugInMenu = context.getPlugInManager().getPlugInHost(Metrics.class).getPlugInMenu();
		for (Component c : plugInMenu.getMenuComponents())
		{
			if (c instanceof JMenuItem && aText.equals(((JMenuItem) c).getText()))
			{
				return (JMenuItem) c;
			}
		}
		throw new AssertionError("no menu item " + aText);
	}
}

/*
 * Starts the editor's full Spring context once for the class, with an initial model and the
 * SnapToGrid plug-in. The tests then click the plug-in's menu items and check the positions and
 * sizes of entities created off the grid.
 */
package tordalor.snaptogrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.SnapToGrid;

import seeme.model.structure.BasicElement;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * The plug-in started in the editor's context and its menu items clicked on a model with an
 * element off the grid.
 */
public class SnapToGridTest
{
	private static SeeMeContext context;

	@BeforeClass
	public static void startEditorContext() throws Exception
	{
		// A fresh temporary directory as user.home keeps whatever the editor writes under the
		// user's home out of the real one.
		System.setProperty("user.home", Files.createTempDirectory("snaptogrid").toString());
		Locale.setDefault(Locale.GERMAN);
		SeeMeContextFactory.createAndRegister(SnapToGridTest.class.getClassLoader(), "/META-INF/spring/editor-context.xml");
		context = SeeMeContextFactory.getContext();
		// The initial model is set up before the plug-in starts; model() reads the current model
		// through the project manager on each call.
		context.getSeeMeController().setupInitialModel();
		context.getPlugInManager().startPlugIn(SnapToGrid.class.getName());
	}

	@AfterClass
	public static void shutdownEditorContext()
	{
		SeeMeContextFactory.shutdown();
	}

	@Test
	public void snapAllMovesElementsOntoTheGridAndSwitchesTheGridOn()
	{
		// The grid is switched off first so the test can show that snapping everything switches it
		// on.
		context.getController().getGridController().setGridActive(false);
		BasicElement entity = BasicElement.createEntity(model(), 13, 29);
		entity.setWidth(107);

		menuItem("Snap all elements").doClick();

		assertTrue(context.getController().getGridController().isGridActive());
		// Worked through: the entity placed at 13,29 must land at 20,20, and its width of 107 must
		// become 100.
		assertEquals(new Point2D.Double(20, 20), entity.getPosition());
		assertEquals(100, entity.getWidth(), 0);
	}

	@Test
	public void snapSelectionLeavesUnselectedElementsWhereTheyAre()
	{
		// With nothing selected, the entity created afterwards must stay at 213,331 when only the
		// selected elements are snapped.
		model().deselectElements();
		BasicElement entity = BasicElement.createEntity(model(), 213, 331);

		menuItem("Snap selected elements").doClick();

		assertEquals(new Point2D.Double(213, 331), entity.getPosition());
	}

	private static Model model()
	{
		return context.getSeeMeProjectManager().getCurrentModel().getModel();
	}

	private static JMenuItem menuItem(String aText)
	{
		JMenu plugInMenu = context.getPlugInManager().getPlugInHost(SnapToGrid.class).getPlugInMenu();
		// Looks for the submenu Snap to grid among the plug-in menu's entries, then for the item
		// whose text equals aText exactly, so a text differing in case is not found.
		for (Component c : plugInMenu.getMenuComponents())
		{
			if (c instanceof JMenu && "Snap to grid".equals(((JMenu) c).getText()))
			{
				for (Component item : ((JMenu) c).getMenuComponents())
				{
					if (aText.equals(((JMenuItem) item).getText()))
					{
						return (JMenuItem) item;
					}
				}
			}
		}
		// A missing item fails the test, with the text that was looked for in the message.
		throw new AssertionError("no menu item " + aText);
	}
}

/*
 * Runs the SeeMetrics plug-in inside a full editor context and checks the numbers its window shows
 * for a small model. The setup builds two entities both named "Kunde" and one activity "bestellen"
 * that is related only to the first of them. It then clicks the plug-in's menu item and keeps the
 * window's table in a static field. All tests read that one table through the helpers: column 0 is
 * the measure name, column 1 the value and column 2 the weight. Because the table is shared, a
 * weight typed in one test stays in place for the tests that run after it.
 */
package tordalor.seemetrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.MetricMeasurements;
import plugins.MetricMeasurementsDefaultData;

import seeme.controller.message.CreateBasicRelationMessage;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * The plug-in started in the editor's context and its window opened from the plug-in menu on a
 * model with one activity that changes one of two entities of the same name.
 */
public class SeeMetricsFensterTest
{
	/**
	 * Created once for the whole class and shared by the tests and the menu helper; released in
	 * the after-class method.
	 */
	private static SeeMeContext context;

	/**
	 * Found after the menu click in the setup and shared by every test, so an edit made by one
	 * test is seen by the tests that run later.
	 */
	private static JTable table;

	@BeforeClass
	public static void startEditorContext() throws Exception
	{
		// Points the home folder at a new empty temp directory, so whatever the editor stores
		// below the home folder starts fresh on each run.
		System.setProperty("user.home", Files.createTempDirectory("seemetrics").toString());
		// Set before the context is created; the menu and row texts looked up by these tests are
		// German.
		Locale.setDefault(Locale.GERMAN);
		SeeMeContextFactory.createAndRegister(SeeMetricsFensterTest.class.getClassLoader(), "/META-INF/spring/editor-context.xml");
		context = SeeMeContextFactory.getContext();
		// Must come before getCurrentModel below, which reads the model this call sets up.
		context.getSeeMeController().setupInitialModel();
		context.getPlugInManager().startPlugIn(MetricMeasurements.class.getName());

		Model model = context.getSeeMeProjectManager().getCurrentModel().getModel();
		BasicElement customer = BasicElement.createEntity(model, 10, 10);
		customer.setName("Kunde");
		// This second entity has the same name as the first but gets no relation, so the model
		// holds one related and one unrelated "Kunde".
		BasicElement.createEntity(model, 10, 300).setName("Kunde");
		BasicElement order = BasicElement.createActivity(model, 300, 10);
		order.setName("bestellen");
		// The relation runs from the activity to the first entity and is created through the
		// model's message controller; the trailing list of points is empty.
		model.getMessageController().process(
				new CreateBasicRelationMessage("STANDARDRELATION", order, customer, 0, 10, 100, 10, new ArrayList<Number>()));
		// get(0) is the relation created just above, since it is the only one in the model.
		Modifier.createRelationModifier(model, 200, 30, model.getAllRelations().get(0)).addSpecification("NAME", "ändert");

		// The click has to come first, because shownTable only finds a window that is already
		// showing.
		menuItem("SeeMetrics Übersicht").doClick();
		table = shownTable();
	}

	@AfterClass
	public static void shutdownEditorContext()
	{
		SeeMeContextFactory.shutdown();
	}

	@Test
	public void windowShowsTheMeasuresOfTheCurrentModel()
	{
		// The delta is 0, so each cell must hold exactly the rounded Double written here, for
		// example 0.667.
		assertEquals(0.25, value("Relationenkomplexität"), 0);
		assertEquals(0.667, value("Redundanz"), 0);
		assertEquals(1.0, value("Zugriffsrate verändernd"), 0);
		assertEquals(0.667, value("Abhängigkeit (V)"), 0);
		assertEquals(0.5, value("Änderbarkeit (KF)"), 0);
		// The weight is compared with the default constant because the settings start empty under
		// the temp home folder.
		assertEquals(MetricMeasurementsDefaultData.w_MZ_A, weight("Querverweise"), 0);
	}

	@Test
	public void totalIsTheWeightedMeanOfTheFourShares()
	{
		// A plain mean of the four shares; the tolerance of 0.001 allows for the shown values
		// being rounded.
		double expected = (value("Komplexität (Z)") + value("Abhängigkeit (V)") + value("Änderbarkeit (KF)")
				+ value("Datenveränderung (VT)")) / 4;

		assertEquals(expected, value("SeeMetrics-Gesamtmaß"), 0.001);
	}

	@Test
	public void typedWeightIsKeptAndWhatIsNoWeightIsDropped()
	{
		int row = row("Redundanz");

		// The weight is typed as text in column 2; it must come back as the Double 3 and must also
		// be stored in the plug-in settings under w_MZ_M.
		table.setValueAt("3", row, 2);
		assertEquals(3, weight("Redundanz"), 0);
		assertEquals(3, context.getPlugInManager().getPlugInHost(MetricMeasurements.class).getPlugInSettings()
				.getDouble("w_MZ_M", 0), 0);

		// Neither the non-number "viel" nor the negative "-1" is taken, so the weight of 3 from
		// the step above stays.
		table.setValueAt("viel", row, 2);
		assertEquals(3, weight("Redundanz"), 0);
		table.setValueAt("-1", row, 2);
		assertEquals(3, weight("Redundanz"), 0);
	}

	private static double value(String aName)
	{
		// The cast assumes the cell holds a Double; any other type fails with a
		// ClassCastException.
		return ((Double) table.getValueAt(row(aName), 1)).doubleValue();
	}

	private static double weight(String aName)
	{
		return ((Double) table.getValueAt(row(aName), 2)).doubleValue();
	}

	/**
	 * Scans the rows in order and returns the first whose name cell matches; the AssertionError
	 * names the row that is missing.
	 */
	private static int row(String aName)
	{
		for (int i = 0; i < table.getRowCount(); i++)
		{
			if (aName.equals(table.getValueAt(i, 0)))
			{
				return i;
			}
		}
		throw new AssertionError("no row " + aName);
	}

	private static JTable shownTable()
	{
		for (Window w : Window.getWindows())
		{
			// Takes the first SeeMetrics window that is showing and ignores hidden ones.
			if (w instanceof SeeMetricsFenster && w.isShowing())
			{
				// Expects the table to be the view of a scroll pane that is the first component of
				// the content pane.
				JScrollPane pane = (JScrollPane) ((SeeMetricsFenster) w).getContentPane().getComponent(0);
				return (JTable) pane.getViewport().getView();
			}
		}
		throw new AssertionError("no SeeMetrics window shown");
	}

	private static JMenuItem menuItem(String aText)
	{
		JMenu plugInMenu = context.getPlugInManager().getPlugInHost(MetricMeasurements.class).getPlugInMenu();
		for (Component c : plugInMenu.getMenuComponents())
		{
			// The items sit in a submenu titled "SeeMetrics" inside the plug-in menu, so two
			// levels are searched.
			if (c instanceof JMenu && "SeeMetrics".equals(((JMenu) c).getText()))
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
		throw new AssertionError("no menu item " + aText);
	}
}

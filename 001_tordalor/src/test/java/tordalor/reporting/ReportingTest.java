/*
 * Starts the editor once from a test context, starts its plug-ins and keeps the Reporting
 * inspector in a static field that every test drives. Before each test a role, an activity and an
 * entity are added to the current model. The report a click wrote is found as the Report-*.html
 * file that was not in the temp directory before the click.
 */
package tordalor.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.Reporting;

import seeme.gui.inspector.Inspector;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * The Reporting plug-in started by the editor's plug-in manager: a report of the open model is
 * made from the shipped template through the button of its inspector.
 */
public class ReportingTest {

	/**
	 * Set once by startEditor and asserted non-null there, because find reads its components in
	 * every test.
	 */
	private static ReportingInspector inspector;

	/**
	 * The editor's current model, taken before each test so the heading check can use its name.
	 */
	private Model model;

	@BeforeClass
	public static void startEditor() {
		// the editor's default language, so the first start asks no question
		Locale.setDefault(Locale.GERMAN);
		// The context must be registered before getContext can return it.
		SeeMeContextFactory.createAndRegister(ReportingTest.class.getClassLoader(), "tordalor/reporting/test-editor-context.xml");
		SeeMeContext context = SeeMeContextFactory.getContext();
		context.getPlugInManager().startPlugIns();
		// On failure, the message lists the ids of the plug-ins that crashed while starting.
		assertTrue(context.getPlugInManager().getCrashedPlugInIds().toString(),
				context.getPlugInManager().isPlugInStarted(Reporting.class));
		context.getSeeMeController().setupInitialModel();
		// If several inspectors are ReportingInspector, the last one found is kept.
		for (Inspector each : context.getInspectorPanel().getInspectorList()) {
			if (each instanceof ReportingInspector) {
				inspector = (ReportingInspector) each;
			}
		}
		assertNotNull(inspector);
	}

	@AfterClass
	public static void shutdown() {
		SeeMeContextFactory.shutdown();
	}

	@Before
	public void createModel() {
		model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
		BasicElement role = BasicElement.createRole(model, 20, 20);
		// The ampersand checks that names are HTML-escaped, since the report must contain Customer
		// &amp; Co.
		role.setName("Customer & Co");
		BasicElement activity = BasicElement.createActivity(model, 300, 20);
		activity.setName("Order goods");
		BasicElement entity = BasicElement.createEntity(model, 300, 200);
		entity.setName("Invoice");
	}

	@Test
	public void writesTheReportOfTheOpenModelFromTheChosenTemplate() throws IOException {
		JList templates = find(JList.class);
		// Only element 0 is compared, so ModelOverview must be first; further templates after it
		// would not fail this.
		assertEquals(Arrays.asList("ModelOverview"), Arrays.asList(templates.getModel().getElementAt(0)));
		templates.setSelectedIndex(0);

		File report = createReport();

		assertNotNull("no report written", report);
		String html = FileUtils.readFileToString(report, Charset.defaultCharset());
		assertTrue(html, html.contains("<h1>Report: " + model.getName() + "</h1>"));
		assertTrue(html, html.contains("<td>Customer &amp; Co</td>"));
		assertTrue(html, html.contains("<td>Order goods</td>"));
		assertTrue(html, html.contains("<td>Invoice</td>"));
		assertTrue(html, html.contains("<h2>Roles (1)</h2>"));
		// The trailing comma keeps a count such as 30 from matching 3.
		assertTrue(html, html.contains("Basic elements in the model: 3,"));
		// every reference was resolved by the helpers in the context
		assertTrue(html, !html.contains("$"));
	}

	@Test
	public void makesNoReportWithoutAChosenTemplate() throws IOException {
		// With no template selected the click must write nothing, so createReport finds no new
		// file and returns null.
		find(JList.class).clearSelection();

		assertEquals(null, createReport());
	}

	@Test
	public void ordersRolesSideBySideFromLeftToRight() {
		// The x values are 100, 100.9 and 101.5, while the y values run the other way (99.3, 99.5,
		// 100), so ordering by y would give right, middle, left.
		Model sorted = new Model("sorted");
		BasicElement right = BasicElement.createRole(sorted, 101.5, 99.3);
		BasicElement middle = BasicElement.createRole(sorted, 100.9, 99.5);
		BasicElement left = BasicElement.createRole(sorted, 100, 100);

		assertEquals(Arrays.asList(left, middle, right), new ReportingAPI().getElementsSorted(sorted, "ROLE", true, true));
	}

	/**
	 * Presses the inspector's button and returns the report file it wrote, or null.
	 */
	private File createReport() {
		FileFilter reports = new FileFilter() {
			public boolean accept(File file) {
				return file.getName().startsWith("Report-") && file.getName().endsWith(".html");
			}
		};
		File tmp = new File(System.getProperty("java.io.tmpdir"));
		// A snapshot of the report files present before the click; File equality compares paths.
		Set<File> before = new HashSet<File>(Arrays.asList(tmp.listFiles(reports)));
		try {
			// doClick runs the button's listeners on this thread before it returns.
			find(JButton.class).doClick();
		} catch (UnsupportedOperationException e) {
			// no desktop here to open the report with; it is written before
		}
		// The first file missing from the snapshot is returned; if two appeared, the order of
		// listFiles decides which one.
		for (File file : tmp.listFiles(reports)) {
			if (!before.contains(file)) {
				// Marked so that the report is removed when the test JVM exits.
				file.deleteOnExit();
				return file;
			}
		}
		return null;
	}

	/**
	 * Looks only at the direct children of the inspector body, unwrapping a scroll pane to its
	 * view, so a list inside a JScrollPane is found but a deeper component is not.
	 */
	private static <T extends Component> T find(Class<T> type) {
		for (Component each : inspector.getInspectorBody().getComponents()) {
			Component c = each instanceof JScrollPane ? ((JScrollPane) each).getViewport().getView() : each;
			if (type.isInstance(c)) {
				return type.cast(c);
			}
		}
		// An AssertionError makes JUnit report a missing component as a test failure.
		throw new AssertionError("no " + type.getSimpleName() + " in the inspector");
	}
}

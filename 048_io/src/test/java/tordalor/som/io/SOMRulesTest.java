/*
 * Checks through SOMTestSupport the rules that writing and reading SOM rest on: somIDs stay the
 * same when a read model is written again, a duplicated UUID stops the export before any byte is
 * written, and a file without its geometric block, or one that is no SOM, is refused with an
 * ImportException. Each test starts from a small model with a role placed within the area of an
 * activity.
 */
package tordalor.som.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static tordalor.som.io.SOMTestSupport.create;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.ImportException;
import seeme.io.export.DefaultExportOptions;
import seeme.io.export.IExporter;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * The rules that writing and reading SOM rest on, and how a broken model or file is refused.
 */
public class SOMRulesTest {

	@Before
	public void setUp() {
		SOMTestSupport.register();
	}

	private static Model embeddingModel() {
		Model model = new Model("rules");
		create(model, "ACTIVITY", 100, 100, 300, 200, "work");
		create(model, "ROLE", 150, 150, 80, 40, "clerk");
		return model;
	}

	/** Every element, relation and embedding keeps its SOM id when a read file is written again. */
	@Test
	public void idsStayWhenAReadModelIsWrittenAgain() throws Exception {
		String first = new String(SOMTestSupport.write(embeddingModel()), "UTF-8");
		String second = new String(SOMTestSupport.write(SOMTestSupport.read(first.getBytes("UTF-8")).getModel()),
				"UTF-8");
		List<String> ids = somIDs(first);
		// This model gives 11 somIDs; the sorted lists are compared, so only the set of IDs and
		// their counts matter, not their order.
		assertEquals(11, ids.size());
		assertEquals(ids, somIDs(second));
	}

	@Test
	public void modelWithADuplicateIdIsNotWritten() throws Exception {
		Model model = embeddingModel();
		Element a = create(model, "ENTITY", 500, 100, 100, 50, "a");
		Element b = create(model, "ENTITY", 700, 100, 100, 50, "b");
		// Giving b the UUID of a makes the export fail; as the exporter converts the whole model
		// before it marshals, nothing reaches the stream.
		b.getIdentifiableComponent().setUUID(a.getIdentifiableComponent().getUUID());
		DefaultExportOptions options = new DefaultExportOptions();
		options.setExporterID(SOMExporter.ID);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			SOMTestSupport.service(IExporter.SERVICE_NAME, IExporter.class).export(model, out, options, null);
			fail("written with a duplicate id");
		} catch (ExportException e) {
			assertEquals(0, out.size());
		}
	}

	@Test
	public void fileWithoutGeometryIsRefused() throws Exception {
		String som = new String(SOMTestSupport.write(embeddingModel()), "UTF-8");
		// (?s) lets the dot match line breaks, and the greedy match removes everything from the
		// first opening to the last closing geometric tag; the length check proves the block was
		// there.
		String withoutGeometry = som.replaceAll("(?s)<geometric>.*</geometric>", "");
		assertTrue(withoutGeometry.length() < som.length());
		try {
			SOMTestSupport.read(withoutGeometry.getBytes("UTF-8"));
			fail("read without geometry");
		} catch (ImportException e) {
			// The message must name the missing geometric data.
			assertTrue(e.getMessage(), e.getMessage().contains("geometrischen Daten"));
		}
	}

	@Test(expected = ImportException.class)
	public void fileThatIsNoSomIsRefused() throws Exception {
		// Well-formed XML without a SOM root element must still end in an ImportException.
		SOMTestSupport.read("<html><body>no model</body></html>".getBytes("UTF-8"));
	}

	private static List<String> somIDs(String aSom) {
		List<String> ids = new ArrayList<String>();
		// Collects the value of every somID attribute, so a duplicated ID would appear twice in
		// the list.
		Matcher m = Pattern.compile("somID=\"([^\"]+)\"").matcher(aSom);
		while (m.find()) {
			ids.add(m.group(1));
		}
		Collections.sort(ids);
		return ids;
	}
}

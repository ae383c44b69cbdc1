/*
 * Tests the local tag search against a temporary folder tree. Before each test a test importer for
 * .tagtest files is registered and an empty root folder is made. The test writes models with
 * element and model tags, stores the roots in the plug-in settings, scans, and checks the tag list
 * and the model lookup. After each test the importer, the roots setting and the folder are
 * removed, so one test's roots never reach another's scan.
 */
package tordalor.tagging.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.Tagging;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.IImportOptions;
import seeme.commons.io.export.ImportException;
import seeme.gui.SeeMeModel;
import seeme.io.cme.CMEUtils;
import seeme.io.export.IImporter;
import seeme.io.export.impl.AbstractImporterBase;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.tagging.TaggingFixture;
import tordalor.tagging.ui.input.TaggingUtils;

/**
 * The local tag search reads the models below the folders of the settings with the editor's
 * importers and finds the models carrying a tag; files it cannot read and roots that are no
 * folders are passed over.
 */
public class LocalTagSearchTest {

	/**
	 * Reads models kept as serialized objects, as the editor's cme files hold them.
	 */
	private static final IImporter IMPORTER = new AbstractImporterBase() {
		public String getID() {
			return "tagtest";
		}

		public String getName() {
			return "tagtest";
		}

		public String getDescription() {
			return "tagtest";
		}

		public SeeMeFileFilter getFileFilter() {
			return new SeeMeFileFilter("tagtest");
		}

		// Reads the raw cme form that save writes with writeModel_cmeRaw; broken.tagtest holds
		// plain text instead, which the scan is expected to pass over.
		public SeeMeModel read(InputStream in, IImportOptions options, URL baseURL) throws IOException, ImportException {
			SeeMeModel seeMeModel = new SeeMeModel();
			seeMeModel.setModel(CMEUtils.readModel_cmeRaw(in, Model.class));
			return seeMeModel;
		}

		public String getContentType() {
			return "x-application/tagtest";
		}
	};

	private File root;

	@BeforeClass
	public static void startEditor() throws Exception {
		TaggingFixture.startEditor();
	}

	@Before
	public void registerImporter() throws IOException {
		SeeMeContextFactory.getContext().getServiceManager().registerService(IImporter.SERVICE_NAME, IMPORTER, null);
		// createTempFile only yields a unique name, so the file is deleted and a folder of that
		// name is made in its place to serve as the root.
		root = File.createTempFile("tagsearch", "");
		root.delete();
		root.mkdirs();
	}

	@After
	public void unregisterImporter() throws IOException {
		SeeMeContextFactory.getContext().getServiceManager().unregisterService(IImporter.SERVICE_NAME, IMPORTER);
		// Dropping the roots setting keeps this test's folder out of any later scan.
		TaggingUtils.getSettingsStore().remove(LocalTagSearch.SEARCH_ROOTS);
		FileUtils.deleteDirectory(root);
	}

	private static void save(File file, String elementTag, String modelTag) throws Exception {
		Model model = new Model("m");
		BasicElement activity = BasicElement.createActivity(model, 100, 100);
		// The element carries its words under FTAG and the model, through its canvas connector,
		// under TAG, so the scan has to read both.
		Tagging.getTaggingExtension(activity).putValue(Tagging.FTAG, elementTag);
		Tagging.getTaggingExtension(model.getCanvasConnector()).putValue(Tagging.TAG, modelTag);
		// Makes sub/ for the nested file, which checks that the scan descends into subfolders.
		file.getParentFile().mkdirs();
		CMEUtils.writeModel_cmeRaw(new FileOutputStream(file), model);
	}

	@Test
	public void findsTheModelsCarryingATagBelowTheRoots() throws Exception {
		File first = new File(root, "first.tagtest");
		File second = new File(root, "sub/second.tagtest");
		save(first, "important customer", "sales");
		save(second, "Customer", "");
		FileUtils.writeStringToFile(new File(root, "broken.tagtest"), "no model", "UTF-8");
		FileUtils.writeStringToFile(new File(root, "notes.txt"), "customer", "UTF-8");
		// Roots are joined with the platform path separator; the second names a folder that does
		// not exist and must be skipped.
		TaggingUtils.getSettingsStore().put(LocalTagSearch.SEARCH_ROOTS,
				root.getPath() + File.pathSeparator + new File(root, "missing").getPath());

		LocalTagSearch.scanRoots();

		// Tags come back lower-cased, split into words, each once and sorted: "important customer"
		// gives two words, "Customer" merges with "customer", and the empty model tag of the
		// second file adds none.
		assertEquals(Arrays.asList("customer", "important", "sales"), LocalTagSearch.getTags());
		// The lookup ignores case and must list first before second.
		assertEquals(Arrays.asList(first, second), Arrays.asList(LocalTagSearch.findModels("CUSTOMER").toArray()));
		assertEquals(Collections.singleton(first), LocalTagSearch.findModels("sales"));
		assertTrue(LocalTagSearch.findModels("unknown").isEmpty());
	}

	@Test
	public void withoutRootsNothingIsFound() throws Exception {
		TaggingUtils.getSettingsStore().remove(LocalTagSearch.SEARCH_ROOTS);

		// Since test order is not fixed, this also requires that tags of an earlier scan in the
		// same run do not survive this one.
		LocalTagSearch.scanRoots();

		assertTrue(LocalTagSearch.getRoots().isEmpty());
		assertTrue(LocalTagSearch.getTags().isEmpty());
	}
}

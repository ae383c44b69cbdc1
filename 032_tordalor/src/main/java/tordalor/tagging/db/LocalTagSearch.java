package tordalor.tagging.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import plugins.Tagging;

import seeme.commons.io.export.DefaultImportOptions;
import seeme.commons.io.export.ImportException;
import seeme.gui.SeeMeModel;
import seeme.io.export.IImporter;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.tagging.ui.input.TaggingUtils;

/**
 * Index of the tags of the models kept in local folders (the search roots of the settings):
 * which models carry which tag. {@link #scanRoots()} reads every model below the roots that
 * one of the editor's importers accepts.
 */
public class LocalTagSearch {

	private static final Logger LOGGER = Logger.getLogger(LocalTagSearch.class);

	/**
	 * Key of the setting holding the search roots, separated by {@link File#pathSeparator}.
	 */
	public static final String SEARCH_ROOTS = "searchRoots";

	/**
	 * Model files by tag; tags in lower case, so "Foo" and "foo" are one tag.
	 */
	private static Map<String, Set<File>> index = new TreeMap<String, Set<File>>();

	/**
	 * Rebuilds the index from the models below the search roots. Roots that are no folders
	 * are skipped, as are files that cannot be read.
	 */
	public static synchronized void scanRoots() {
		// Built aside and swapped in at the end, so a scan that throws leaves the previous index
		// in place.
		Map<String, Set<File>> newIndex = new TreeMap<String, Set<File>>();
		for (File root : getRoots()) {
			if (root.isDirectory()) {
				scan(root, newIndex);
			} else {
				LOGGER.warn("Search root is no folder: " + root);
			}
		}
		index = newIndex;
		LOGGER.info("Local tag search found " + index.size() + " tags.");
	}

	/**
	 * @return the search roots of the settings
	 */
	public static List<File> getRoots() {
		List<File> roots = new ArrayList<File>();
		// An empty setting gives no roots.
		String value = TaggingUtils.getSettingsStore().get(SEARCH_ROOTS, "");
		// split drops empty pieces, so "a::b" gives two paths. isNotBlank drops pieces that are
		// only spaces.
		for (String path : StringUtils.split(value, File.pathSeparator)) {
			if (StringUtils.isNotBlank(path)) {
				roots.add(new File(path.trim()));
			}
		}
		return roots;
	}

	/**
	 * @return the tags found by the last scan, sorted
	 */
	public static synchronized List<String> getTags() {
		return new ArrayList<String>(index.keySet());
	}

	/**
	 * @param tag
	 *            a tag, in any case
	 * @return the model files carrying the tag, sorted; empty if none does
	 */
	public static synchronized Set<File> findModels(String tag) {
		// Lower-cased the same way as in scan, so the lookup ignores case. A null tag throws.
		Set<File> files = index.get(tag.toLowerCase());
		if (files == null) {
			return Collections.emptySet();
		}
		// The set stays valid after a rescan, because scanRoots builds new sets instead of
		// changing the old ones.
		return Collections.unmodifiableSet(files);
	}

	private static void scan(File dir, Map<String, Set<File>> newIndex) {
		File[] files = dir.listFiles();
		// listFiles returns null on an I/O error; that folder is skipped.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				scan(file, newIndex);
			} else {
				// The first importer whose filter accepts the file wins. The importers are looked
				// up again for every file.
				IImporter importer = findImporter(file);
				if (importer != null) {
					for (String tag : readTags(file, importer)) {
						Set<File> models = newIndex.get(tag.toLowerCase());
						if (models == null) {
							models = new TreeSet<File>();
							newIndex.put(tag.toLowerCase(), models);
						}
						// A TreeSet keeps the files sorted and each one once, even when "Foo" and
						// "foo" both occur in the model.
						models.add(file);
					}
				}
			}
		}
	}

	/**
	 * @return the importer whose file filter accepts the file; null if none does
	 */
	private static IImporter findImporter(File file) {
		List<IImporter> importers = SeeMeContextFactory.getContext().getServiceManager()
				.getServices(IImporter.SERVICE_NAME, IImporter.class);
		for (IImporter importer : importers) {
			if (importer.getFileFilter() != null && importer.getFileFilter().accept(file)) {
				return importer;
			}
		}
		return null;
	}

	/**
	 * @return the tags of the model in the file and of all its elements; empty if the file
	 *         cannot be read
	 */
	private static Set<String> readTags(File file, IImporter importer) {
		Set<String> tags = new TreeSet<String>();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			SeeMeModel seeMeModel = importer.read(in, new DefaultImportOptions(importer.getID()), file.toURI().toURL());
			Model model = seeMeModel.getModel();
			Tagging tagging = Tagging.getTagging();
			for (Element element : model.getAllElements()) {
				tags.addAll(tagging.getTagsOfElement(element));
			}
			// Tags on the canvas connector count as the model's own tags.
			tags.addAll(tagging.getTagsOfElement(model.getCanvasConnector()));
		} catch (IOException e) {
			// Only these two are caught. Any other exception ends the whole scan and keeps the old
			// index.
			LOGGER.warn("Cannot read " + file + ": " + e.getMessage());
		} catch (ImportException e) {
			LOGGER.warn("Cannot read " + file + ": " + e.getMessage());
		} finally {
			// Closes the stream on every path; in is still null when opening failed.
			IOUtils.closeQuietly(in);
		}
		return tags;
	}
}

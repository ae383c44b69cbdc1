/*
 * Collects the names of elements in every model file under a chosen folder, counts how often each
 * name occurs, and shows the counts as a cloud of sized labels in a TagCloudFrame.
 * generateTagCloud gathers files through getAllSeeMeFiles and reads each one into a Model. It
 * tallies names, records the source files in the static namesToFiles map, groups names by count
 * and passes them to generateLabels. getTableData reads namesToFiles when a label is clicked, so
 * generateTagCloud must have run first.
 */
package tordalor.tagging.ui;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

import seeme.io.cme.CMEUtils;
import seeme.io.export.IImporter;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

public class TagCloud {

	private static final Logger LOGGER = Logger.getLogger(TagCloud.class);

	/**
	 * Filled by generateTagCloud and read by getTableData; maps each element name to the files it
	 * came from, one entry per element occurrence.
	 */
	static HashMap<String, List<File>> namesToFiles = null;
	static HashMap<String, List<File>> tagsToFiles = null;


	/**
	 * Diese Methode fasst alle Tags, die in allen als cme-Dateien geladenen und unter dem übergebenen Ordner 
	 * liegenden Dateien enthalten sind, zu einer Statistik zusammen.
	 * Auf dieser Basis wird dann das Fenster der Tag-Cloud erzeugt und angezeigt.
	 * 
	 * @param root Ordner, der zur Analyse der enthaltenen Tags ausgewählt wurde
	 */
	public static void generateTagCloud(File root) {
		// Each call replaces the map, so results from an earlier folder are dropped.
		namesToFiles = new HashMap<String, List<File>>();
		HashMap<String, Integer> nameTags =
			new HashMap<String, Integer>(); // maps the Tagnames (e.g. 'bigFive') to the number of occurences
		// Starts at 1 and only grows when a name's count is raised above it, so it ends as the
		// highest count, or 1 if no name repeats.
		int maxNameTags = 1;
		tagsToFiles =
			new HashMap<String, List<File>>();
		List<File> files = new ArrayList<File>();
		// A root that is not a directory leaves the list empty, and the frame then shows no
		// labels.
		if (root.isDirectory()) {
			files = getAllSeeMeFiles(root, files);
		}
		IImporter importer =
			(IImporter) SeeMeContextFactory.getContext().getImportManager().getImporters().get("cme");
		for (Iterator<File> iter = files.iterator(); iter.hasNext();) {
			File modelFile = iter.next();
			LOGGER.debug(modelFile.getAbsolutePath());
			Model temp = null;
			// Any malformed URL, read failure or null pointer while reading is logged and leaves
			// temp null, so that file is skipped and the loop goes on.
			try {
				LOGGER.debug("Opening File: " + modelFile.toURI().toURL().toString());
				LOGGER.debug("modelFile.toURI().toURL(): " + modelFile.toURI().toURL());
				InputStream logStream = modelFile.toURI().toURL().openStream();
				LOGGER.debug("modelFile.toURI().toURL().openStream(): " + logStream);
				logStream.close();
				LOGGER.debug(importer == null);
				temp =
					(Model) CMEUtils
							.readModel_cmeRaw(modelFile.toURI().toURL().openStream(), Model.class);
			} catch (MalformedURLException e) {
				LOGGER.error(e, e);
			} catch (IOException e) {
				LOGGER.error(e, e);
			} catch (NullPointerException npe) {
				LOGGER.error(npe, npe);
			}
			if (temp != null) {
				List<Element> elements = temp.getAllElements();
				for (Iterator<Element> elIter = elements.iterator(); elIter.hasNext();) {
					Element elem = elIter.next();
					// Elements without a name object, and with a null or empty name text, are not
					// counted.
					if (elem.getName() != null) {

						// erst mal zählen, wie oft diese Namen verwendet werden
						String name = elem.getName().getText();
						if (name != null && !name.equalsIgnoreCase("")) {
							// For example, a name met three times ends with count 3, and
							// maxNameTags becomes at least 3.
							if (nameTags.containsKey(name)) {
								Integer value = nameTags.get(name);
								int v = value.intValue();
								v++;
								if (v > maxNameTags) {
									maxNameTags = v;
								}
								nameTags.put(name, new Integer(v));
							} else {
								nameTags.put(name, new Integer(1));
							}

							// zweiten Schritt durchführen: hier wird festgehalten, welche Tags
							// mit welchen Dateien in Verbindung stehen
							if (namesToFiles.containsKey(name)) {
								List<File> list = namesToFiles.get(name);
								list.add(modelFile);
								namesToFiles.put(name, list);
							} else {
								List<File> list = new ArrayList<File>();
								list.add(modelFile);
								namesToFiles.put(name, list);
							}
						}
					}
				}
			}
		}
		// This pass only logs names that occur more than once; it changes nothing.
		Set<String> keys = nameTags.keySet();
		for (Iterator<String> keyIter = keys.iterator(); keyIter.hasNext();) {
			String key = keyIter.next();
			Integer value = nameTags.get(key);
			int i = value.intValue();
			if (i > 1) {
				LOGGER.debug(key + " ist " + i + "-mal vorhanden");
			}
		}
		// ==========================================================
		// Erzeugung des Fensters
		// ==========================================================

		int bound = 100; // maximale Anzahl an Labels
		Set<Map.Entry<String, Integer>> entries = nameTags.entrySet();

		// Inverts the counts into count to names, so generateLabels can walk from the highest
		// count down; names sharing a count keep HashMap iteration order.
		Map<Integer, List<String>> sortedEntries = new HashMap<Integer, List<String>>();
		for (Iterator<Map.Entry<String, Integer>> entryIter = entries.iterator(); entryIter.hasNext();) {
			Map.Entry<String, Integer> entry = entryIter.next();
			Integer count = entry.getValue();
			int c = count.intValue();
			if (sortedEntries.containsKey(c)) {
				List<String> list = sortedEntries.get(c);
				list.add(entry.getKey());
				sortedEntries.put(c, list);
			} else {
				List<String> list = new ArrayList<String>();
				list.add(entry.getKey());
				sortedEntries.put(c, list);
			}
		}

		List<JLabel> labels = generateLabels(sortedEntries, bound, maxNameTags);

		TagCloudFrame frame = new TagCloudFrame(labels);
		frame.setVisible(true);

	}

	/**
	 * Builds at most bound labels, highest counts first, and sizes each font by its count relative
	 * to max.
	 */
	private static List<JLabel> generateLabels(Map<Integer, List<String>> sortedEntries, int bound,
		int max) {
		final int FONT_EXTRA_TINY = 12;
		final int FONT_TINY = 18;
		final int FONT_EXTRA_SMALL = 24;
		final int FONT_SMALL = 30;
		final int FONT_MEDIUM = 36;
		final int FONT_LARGE = 42;
		final int FONT_EXTRA_LARGE = 48;
		// Skalierungsfaktor: die Trefferzahlen werden auf sieben Schriftgrößen verteilt
		int scale = Math.max(1, max / 7);
		List<JLabel> labels = new ArrayList<JLabel>();
		// Counts with no names are skipped, and every count from max down to 1 is tried.
		for (int i = max; i > 0; i--) {
			if (sortedEntries.get(i) != null) {
				List<String> list = sortedEntries.get(i);
				// bound is shared across all counts, so at most 100 labels are made in total, and
				// the rest of the lower counts are dropped.
				for (Iterator<String> lIter = list.iterator(); lIter.hasNext() && bound > 0;) {
					LOGGER.debug("Listengröße: " + bound);
					bound--;
					String tag = lIter.next();
					int rank = i;
					int fontsize = FONT_EXTRA_SMALL;

					// With max 21, scale is 3, so count 21 gives factor 7 and size 48, count 5
					// gives factor 1 and size 18, and count 2 gives factor 0 and size 12.
					int factor = Math.min(7, rank / scale);
					LOGGER.debug("Scale: " + rank + " durch " + scale + " ergibt " + factor);
					// When max is below 14, scale is 1, so factor equals the count up to the cap
					// of 7, which gives the largest size.
					switch (factor) {
						case 0:
							fontsize = FONT_EXTRA_TINY;
							break;
						case 1:
							fontsize = FONT_TINY;
							break;
						case 2:
							fontsize = FONT_EXTRA_SMALL;
							break;
						case 3:
							fontsize = FONT_SMALL;
							break;
						case 4:
							fontsize = FONT_MEDIUM;
							break;
						case 5:
							fontsize = FONT_LARGE;
							break;
						case 6:
							fontsize = FONT_EXTRA_LARGE;
							break;
						case 7:
							fontsize = FONT_EXTRA_LARGE;
							break;
					}

					LOGGER.debug(tag + " in size " + fontsize);
					// TagCloudFrame cuts the last three characters off this text to get the tag
					// back on a click, so this suffix must stay three characters long.
					String text = tag + " * ";
					JLabel label = new JLabel();
					label.setText(text);
					label.setFont(new Font("Arial", Font.PLAIN, fontsize));
					// The tooltip shows the occurrence count followed by an asterisk.
					label.setToolTipText(rank + "*");
					labels.add(label);
				}
			}
		}

		return labels;
	}

	/**
	 * Walks the tree depth first, adding to the passed list and returning it. A null listing, as
	 * for a non-directory or an unreadable folder, returns the list unchanged.
	 */
	private static List<File> getAllSeeMeFiles(File root, List<File> files) {
		File[] subDirs = root.listFiles();
		if (subDirs == null) {
			return files;
		}
		LOGGER.debug("Found " + subDirs.length + " subDirs.");
		for (int i = 0; i < subDirs.length; i++) {
			if (subDirs[i].isDirectory()) {
				LOGGER.debug("Found dir: " + subDirs[i].getAbsolutePath());
				getAllSeeMeFiles(subDirs[i], files);
			} else {
				LOGGER.debug("Found file: " + subDirs[i].getAbsolutePath());
				// The test is on the name ending, not on a dot extension, so any file whose name
				// ends in those three letters is taken.
				if (subDirs[i].getName().endsWith("cme")) {
					LOGGER.debug("Ich bin SeeMe.");
					files.add(subDirs[i]);
				} else if (subDirs[i].getName().endsWith("som")) {
				}
			}
		}
		LOGGER.debug("Found total of " + files.size() + " files.");
		return files;
	}


	/**
	 * Returns one row per entry in namesToFiles for the tag: the absolute path, and the row's
	 * position as text.
	 */
	public static Object[][] getTableData(String tag) {

		LOGGER.debug("Suche nach Liste für " + tag + "|");
		List<File> list = namesToFiles.get(tag);
		LOGGER.debug("Suche ergab " + list.size() + " Treffer");
		Object[][] data = new Object[list.size()][2];
		int i = 0;
		for (Iterator<File> iter = list.iterator(); iter.hasNext();) {
			File file = iter.next(); // das File
			data[i][0] = file.getAbsolutePath();
			LOGGER.debug("File ist: " + file.getAbsolutePath());
			// The second column holds the zero-based row index as a string, for example "0", "1".
			data[i][1] = ("" + i);
			i++;
		}
		for (int u = 0; u < list.size(); u++) {
			LOGGER.debug("Reihe " + u + " besteht aus Datei " + data[u][0] + " und " + data[u][1]);
		}
		return data;
	}
}

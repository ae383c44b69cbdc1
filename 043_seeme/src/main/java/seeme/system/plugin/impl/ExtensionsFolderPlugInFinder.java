package seeme.system.plugin.impl;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInFinder;

/**
 * Finds PlugIns in an extensions folder. Each entry of the folder is one extension, with
 * its own {@link ExtensionClassLoader}, kept in the {@link ExtensionClassLoaderRepository}
 * under the extension id:
 * <ul>
 * <li>a jar file: extension id is the file name without ".jar";</li>
 * <li>a folder: a class folder, together with the jars directly inside it; extension id
 * is the folder name.</li>
 * </ul>
 */
public class ExtensionsFolderPlugInFinder implements IPlugInFinder {
	private static final Logger LOGGER = Logger.getLogger(ExtensionsFolderPlugInFinder.class);

	private static final FileFilter JARS = new FileFilter() {
		@Override
		public boolean accept(File aFile) {
			// Case-insensitive, so "A.JAR" counts. A folder named "x.jar" does not.
			return aFile.isFile() && aFile.getName().toLowerCase().endsWith(".jar");
		}
	};

	private final ClassLoader itsParentClassLoader;
	private final File itsFolder;

	public ExtensionsFolderPlugInFinder(final ClassLoader aParentClassLoader, final File aFolder) {
		Validate.notNull(aParentClassLoader, "Parameter 'aParentClassLoader' must not be null.");
		Validate.notNull(aFolder, "Parameter 'aFolder' must not be null.");
		itsParentClassLoader = aParentClassLoader;
		itsFolder = aFolder;
	}

	@Override
	public Collection<IPlugInDescriptor> findPlugIns() throws ParserConfigurationException {
		Collection<IPlugInDescriptor> plugInDescriptors = new HashSet<IPlugInDescriptor>();
		// A missing folder is the usual case, not an error.
		if (!itsFolder.isDirectory()) {
			LOGGER.info("Extensions folder '" + itsFolder + "' does not exist.");
			return plugInDescriptors;
		}
		// Null on an I/O error, or if the folder vanished after the check above.
		File[] entries = itsFolder.listFiles();
		if (entries == null) {
			LOGGER.info("Extensions folder '" + itsFolder + "' is not readable.");
			return plugInDescriptors;
		}
		// sorted, so the extensions are always registered in the same order
		Arrays.sort(entries);
		for (File entry : entries) {
			try {
				if (entry.isDirectory()) {
					findInExtensionFolder(plugInDescriptors, entry);
				} else if (JARS.accept(entry)) {
					findInExtensionJar(plugInDescriptors, entry);
				}
			} catch (MalformedURLException e) {
				// Only a malformed URL is caught, and it costs only that entry.
				LOGGER.error("Extension '" + entry + "' skipped.", e);
			}
		}
		return plugInDescriptors;
	}

	private void findInExtensionJar(Collection<IPlugInDescriptor> aPlugInDescriptors, File aJar)
			throws MalformedURLException {
		// The base name drops only the last suffix: "pdf-tools.jar" gives "pdf-tools". A folder
		// "x" and a jar "x.jar" share the id "x". Sorting puts "x" first, so the jar's loader
		// replaces the folder's.
		String extensionId = FilenameUtils.getBaseName(aJar.getName());
		ExtensionClassLoader loader = ExtensionClassLoaderRepository.getImpl().createClassLoader(
				itsParentClassLoader, extensionId, aJar.toURI().toURL());
		new PlugInClassFilesInClassPathPlugInFinder(loader, aJar.getPath()).findInArchive(aPlugInDescriptors, aJar);
	}

	private void findInExtensionFolder(Collection<IPlugInDescriptor> aPlugInDescriptors, File aFolder)
			throws MalformedURLException {
		String extensionId = aFolder.getName();
		List<URL> urls = new ArrayList<URL>();
		// The folder's own URL comes first, followed by its jars in sorted order.
		urls.add(aFolder.toURI().toURL());
		// Only jars directly inside are used; subfolders are not searched. If the listing fails,
		// the folder alone forms the class path.
		File[] jars = aFolder.listFiles(JARS);
		if (jars != null) {
			Arrays.sort(jars);
			for (File jar : jars) {
				urls.add(jar.toURI().toURL());
			}
		}
		ExtensionClassLoader loader = ExtensionClassLoaderRepository.getImpl().createClassLoader(
				itsParentClassLoader, extensionId, urls.toArray(new URL[0]));
		// One loader and one finder serve the folder and all its jars, under one extension id.
		PlugInClassFilesInClassPathPlugInFinder finder = new PlugInClassFilesInClassPathPlugInFinder(loader, aFolder.getPath());
		finder.findInFolder(aPlugInDescriptors, aFolder);
		if (jars != null) {
			for (File jar : jars) {
				finder.findInArchive(aPlugInDescriptors, jar);
			}
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + itsFolder + "]";
	}
}

/*
 * Turns a class path string into plug-in descriptors by scanning its directory entries for class
 * files. findPlugIns splits the path, and for each readable directory findInFolder lists the
 * .class files and converts their relative paths to class names. It then hands those names to
 * filter, which keeps the classes PlugInUtils.isPlugInClass accepts and adds a PlugInDescriptor
 * for each. When the loader is an ExtensionClassLoader, filter also registers each found plug-in's
 * direct dependencies on it. Both scanning steps add their elapsed time to a shared counter.
 */
package seeme.system.plugin.impl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.RegexFileFilter;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInFinder;

/**
 * Finds PlugIn classes in the directories of a class path.
 * 
 * HINT: archives on the class path are not scanned.
 */
public class PlugInClassFilesInClassPathPlugInFinder implements IPlugInFinder {
	private static final Logger LOGGER = Logger.getLogger(PlugInClassFilesInClassPathPlugInFinder.class);
	private static final char DOT = '.';
	
	private final String itsClassPath;
	private final ClassLoader itsClassLoader;
	/**
	 * Milliseconds spent in findInFolder and filter, summed over every call on this finder; it is
	 * only ever added to.
	 */
	private long timeSpendScanning;

	public PlugInClassFilesInClassPathPlugInFinder(final ClassLoader aClassLoader, final String aClassPath) {
		Validate.notNull(aClassLoader, "Parameter 'aClassLoader' must not be null.");		
		Validate.notNull(aClassPath, "Parameter 'aClassPath' must not be null.");
		itsClassLoader = aClassLoader;
		itsClassPath = aClassPath;
		LOGGER.debug("created: path=" + aClassPath);
	}

	@Override
	public Collection<IPlugInDescriptor> findPlugIns() throws ParserConfigurationException {
		Collection<IPlugInDescriptor> plugInDescriptors = new HashSet<IPlugInDescriptor>();
		// Each element is handled on its own: an unreadable one is logged at info and skipped, and
		// a readable non-directory is only logged, so archives add no descriptors.
		String[] pathElements = itsClassPath.split(File.pathSeparator);

		LOGGER.debug("Suche nach Verzeichnissen im CLASSPATH. (Situation: Entwicklung)");
		for (String pathElement : pathElements) {
			File path = new File(pathElement);
			if (!path.canRead()) {
				LOGGER.info("Classpath-Eintrag '" + pathElement + "' ist Ordner, aber nicht lesbar.");
			} else if (path.isDirectory()) {
				LOGGER.debug("Classpath-Eintrag '" + pathElement + "' ist ein Ordner.");
				findInFolder(plugInDescriptors, path);
			} else {
				LOGGER.debug("Classpath-Eintrag '" + pathElement + "' ist ein Archiv.");
			}
		}
		return plugInDescriptors;
	}

	/**
	 * Collects class names from every non-directory .class entry of a jar, then filters them like
	 * a folder scan.
	 */
	protected void findInArchive(Collection<IPlugInDescriptor> plugInDescriptors, File aArchive) {
		JarFile jarFile = null;
		List<String> classNames = new ArrayList<String>();		
		try {
			jarFile = new JarFile(aArchive);
			Enumeration<JarEntry> entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				JarEntry jEntry = entries.nextElement();
				if (jEntry.isDirectory()) {
					continue;
				}
				String raw = jEntry.getName();
				if (!raw.endsWith(".class")) {
					continue;
				}
				raw = StringUtils.removeEnd(raw, ".class");
				// Jar entry names always use '/', so "a/b/C.class" becomes "a.b.C" whatever the
				// platform separator is.
				raw = raw.replace('/', DOT);
				classNames.add(raw);
			}
		} catch (IOException e) {
			LOGGER.info(e, e);
		} finally {
			if (jarFile != null) {
				try {
					jarFile.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}

		// Runs after the finally block, so names collected before an IOException are still
		// checked.
		filter(plugInDescriptors, classNames.toArray(new String[0]));
	}

	protected void findInFolder(Collection<IPlugInDescriptor> plugInDescriptors, final File aClasspathFolder) {
		// Starting from the negated clock and adding the clock later yields the elapsed time, e.g.
		// -1000 + 1250 = 250 ms.
		long time = -System.currentTimeMillis();

		// only descend into directories whose names can be package names
		IOFileFilter dirFilter = new RegexFileFilter("^[A-Za-z_][A-Za-z_0-9]*$");
		IOFileFilter fileFilter = new WildcardFileFilter("*.class");

		// Files matching *.class are collected at any depth, but only through accepted
		// directories, so "META-INF" (hyphen) or "1x" (leading digit) are never entered.
		Collection<File> list = FileUtils.listFiles(aClasspathFolder, fileFilter, dirFilter);
		File[] listFiles = list.toArray(new File[0]);

		// file path relative to the class path folder => class name
		String[] classNames = new String[listFiles.length];
		for (int i = 0; i < listFiles.length; i++) {
			// For folder /cp and file /cp/a/b/C.class this yields "/a/b/C.class", then
			// "a/b/C.class", then "a/b/C", then "a.b.C".
			String raw = listFiles[i].getAbsolutePath();
			raw = StringUtils.substringAfter(raw, aClasspathFolder.getAbsolutePath());
			raw = StringUtils.removeStart(raw, File.separator);
			raw = StringUtils.removeEnd(raw, ".class");
			raw = raw.replace(File.separatorChar, '.');
			classNames[i] = raw;
		}
		
		time += System.currentTimeMillis();
		// Covers only listing and name conversion; filter adds its own time afterwards.
		this.timeSpendScanning += time;
		LOGGER.debug("Time spend scanning and checking: " + time);

		filter(plugInDescriptors, classNames);
	}

	protected void filter(Collection<IPlugInDescriptor> plugInDescriptors, String[] classNames) {
		long time  = -System.currentTimeMillis();
		for (String className : classNames) {
			Class<?> c = PlugInUtils.isPlugInClass(className, itsClassLoader);
			if (c == null) {
				continue;
			}
			// The set is a HashSet and descriptors compare by id and loader, so a class name found
			// in two folders yields one descriptor.
			plugInDescriptors.add(new PlugInDescriptor(className, itsClassLoader));
			if (itsClassLoader instanceof ExtensionClassLoader) {
				ExtensionClassLoader exCL = (ExtensionClassLoader) itsClassLoader;
				Set<String> obtainDirectDependentPlugIns = PlugInUtils.obtainDirectDependentPlugIns(className, itsClassLoader);
				for (String f : obtainDirectDependentPlugIns) {
					exCL.addRequiredPlugIn(f);
				}
			}
		}
		time += System.currentTimeMillis();
		this.timeSpendScanning += time;
		// Logs the running total for this finder, unlike the per-call figure logged by
		// findInFolder.
		LOGGER.debug("Time spend scanning and checking: " + timeSpendScanning);
	}
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}

package seeme.system.plugin.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInFinder;

/**
 * Finds PlugIns named in the XML files {@value #PLUGINS_XML} on the class path of the
 * given class loader, e.g. for plug-ins packed in jars, which the class path scan skips:
 * <pre>
 * &lt;plugins&gt;
 *   &lt;plugin class="plugins.Example"/&gt;
 * &lt;/plugins&gt;
 * </pre>
 * A named class counts only if it passes the same checks as a found class file.
 */
public class PlugInBeanXmlPlugInFinder implements IPlugInFinder {
	private static final Logger LOGGER = Logger.getLogger(PlugInBeanXmlPlugInFinder.class);

	/**
	 * Class path resource naming plug-in classes.
	 */
	public static final String PLUGINS_XML = "META-INF/plugins.xml";

	private final ClassLoader itsClassLoader;

	public PlugInBeanXmlPlugInFinder(final ClassLoader aClassLoader) {
		Validate.notNull(aClassLoader, "Parameter 'aClassLoader' must not be null.");
		itsClassLoader = aClassLoader;
	}

	@Override
	public Collection<IPlugInDescriptor> findPlugIns() throws ParserConfigurationException {
		Collection<IPlugInDescriptor> plugInDescriptors = new HashSet<IPlugInDescriptor>();
		// One builder is reused for every file, parsing one after another.
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Enumeration<URL> resources;
		try {
			// Yields every matching file visible to the loader, e.g. one per jar.
			resources = itsClassLoader.getResources(PLUGINS_XML);
		} catch (IOException e) {
			// If the files cannot be listed, the result is empty rather than an exception.
			LOGGER.info(e, e);
			return plugInDescriptors;
		}
		while (resources.hasMoreElements()) {
			URL url = resources.nextElement();
			LOGGER.debug("reading " + url);
			InputStream in = null;
			try {
				in = url.openStream();
				Document document = builder.parse(in);
				NodeList plugIns = document.getElementsByTagName("plugin");
				for (int i = 0; i < plugIns.getLength(); i++) {
					// Spaces around the attribute value are dropped.
					String className = StringUtils.trim(((Element) plugIns.item(i)).getAttribute("class"));
					// Classes that fail the plug-in check are skipped without a log entry.
					if (PlugInUtils.isPlugInClass(className, itsClassLoader) != null) {
						plugInDescriptors.add(new PlugInDescriptor(className, itsClassLoader));
					}
				}
			} catch (IOException e) {
				// a broken file costs only its own plug-ins
				LOGGER.error("Cannot read " + url, e);
			} catch (SAXException e) {
				// Malformed XML also costs only that file's plug-ins.
				LOGGER.error("Cannot read " + url, e);
			} finally {
				// Runs after a parse failure too; in is still null if openStream threw.
				IOUtils.closeQuietly(in);
			}
		}
		return plugInDescriptors;
	}
}

/*
 * System properties info section that prints every JVM system property as key: value, with keys
 * sorted in their natural order.
 */
package seeme.gui.info.impl;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import seeme.gui.info.InfoSectionBase;

public class SystemPropertiesSection extends InfoSectionBase
	{

	public SystemPropertiesSection()
		{
		}

	@SuppressWarnings("unchecked")
	public void insert(final PrintWriter aWriter)
		{
		final Properties props = System.getProperties();

		// Copying the keys into a list lets them be sorted without touching the live Properties
		// object.
		final List<? extends Comparable> v = new Vector(props.keySet());
		Collections.sort(v);

		final Iterator<? extends Comparable> iter = v.iterator();

		aWriter.println(" ======== System Properties ========");
		while (iter.hasNext())
			{
			final String key = iter.next().toString();
			// getProperty returns null for a non-String value, so such an entry prints as "key:
			// null".
			aWriter.println(key + ": " + props.getProperty(key));
			}
		}

	}

/*
 * Manifest info section that opens seeme.jar in the SeeMe directory and prints each named manifest
 * entry followed by its attributes as name: value lines.
 */
package seeme.gui.info.impl;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import seeme.commons.Toolbox;
import seeme.gui.info.InfoSectionBase;

public class ManifestSection extends InfoSectionBase
{

public ManifestSection()
	{
	}

public void insert(final PrintWriter aWriter)
	{
	aWriter.println(" ======== Manifest ========");

	// When no SeeMe directory is known, only the header is written.
	if (Toolbox.getSeeMeDir() != null)
		try (final JarFile jar = new JarFile(new File(Toolbox.getSeeMeDir(), "seeme.jar")))
			{
			final Manifest mf = jar.getManifest();
			if (mf != null)
				{
				final Map<String, Attributes> entries = mf.getEntries();
				String s;
				for (final Iterator<? extends Object> iterc = entries.keySet().iterator(); iterc.hasNext();)
					{
					s = iterc.next().toString();
					aWriter.println(s + ":");
					final Attributes atts = entries.get(s);

					for (final Iterator<Object> iter2 = atts.keySet().iterator(); iter2.hasNext();)
						{
						final String s2 = iter2.next().toString();
						// Attribute keys are Attributes.Name objects; their string form is used to
						// look up the value.
						aWriter.println(s2 + ": " + atts.getValue(s2));
						}
					}
				}
			}
		catch (final IOException e)
			{
			// A missing or unreadable jar leaves this marker line under the header instead of an
			// error.
			aWriter.println(" (nicht verfügbar)");
			}
	}

}

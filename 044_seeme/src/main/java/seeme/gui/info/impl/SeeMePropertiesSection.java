/*
 * Info section that prints the release date, version and switches reported by Starter, each on its
 * own labeled line under a header.
 */
package seeme.gui.info.impl;

import java.io.PrintWriter;

import seeme.Starter;
import seeme.gui.info.InfoSectionBase;

public class SeeMePropertiesSection extends InfoSectionBase
	{

	public SeeMePropertiesSection()
		{
		}

	public void insert(final PrintWriter aWriter)
		{
		aWriter.println(" ======== SeeMe Properties ========");
		aWriter.println("Starter.releaseDate: " + Starter.getReleaseDate());
		aWriter.println("Starter.version: " + Starter.getVersion());
		aWriter.println("Starter.switches: " + Starter.getSwitches());
		}

	}

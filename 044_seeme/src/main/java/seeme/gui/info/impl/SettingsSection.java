/*
 * Settings info section that writes a header and then lets the injected settings store dump its
 * own contents to the same writer.
 */
package seeme.gui.info.impl;

import java.io.PrintWriter;

import javax.annotation.Resource;

import seeme.gui.info.InfoSectionBase;
import seeme.utils.settings.SettingsStore;

public class SettingsSection extends InfoSectionBase
	{
	/**
	 * Injected by the container; insert throws NullPointerException if it was never set.
	 */
	@Resource
	private SettingsStore itsSettingsStore;

	public SettingsSection()
		{
		}

	public void insert(final PrintWriter aWriter)
		{
		aWriter.println(" ======== Settings ========");

		this.itsSettingsStore.dump(aWriter);
		}

	}

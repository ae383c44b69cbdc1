/*
 * Memory info section that prints the runtime's free, maximum and total heap in bytes, with labels
 * padded so the colons and right-aligned numbers line up.
 */
package seeme.gui.info.impl;

import java.io.PrintWriter;

import seeme.gui.info.InfoSectionBase;

public class MemorySection extends InfoSectionBase
	{

	public MemorySection()
		{
		}

	public void insert(final PrintWriter aWriter)
		{
		aWriter.println(" ======== Memory ========");
		aWriter.println(" free: " + this.formatMemory(Runtime.getRuntime().freeMemory()));
		aWriter.println("  max: " + this.formatMemory(Runtime.getRuntime().maxMemory()));
		aWriter.println("total: " + this.formatMemory(Runtime.getRuntime().totalMemory()));
		}

	}

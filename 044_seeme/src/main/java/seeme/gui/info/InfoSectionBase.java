/*
 * Base class for info sections, each of which writes a block of text to a PrintWriter, with a
 * shared helper that formats byte counts.
 */
package seeme.gui.info;

import java.io.PrintWriter;
import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;

abstract public class InfoSectionBase implements IInfoSection
	{
	public InfoSectionBase()
	{
	}

	abstract public void insert(final PrintWriter aWriter);

	/**
	 * Groups digits in the default locale and right-aligns the result in 20 characters, e.g.
	 * 1234567 becomes "1,234,567 Bytes" padded with five leading spaces.
	 */
	protected String formatMemory(final long memsize)
	{
	return StringUtils.leftPad(MessageFormat.format("{0, number, #,##0} Bytes", memsize), 20);
	}
	}

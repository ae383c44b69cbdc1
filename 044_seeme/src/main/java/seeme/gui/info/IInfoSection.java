package seeme.gui.info;

import java.io.PrintWriter;

/**
 * Service: a section of the information about the running editor (memory, settings, system
 * properties, ...), written as plain text when the user copies the information.
 *
 * @see SeeMeInfo
 */
public interface IInfoSection
	{
	/**
	 * The fully qualified interface name, used as the service name of the sections.
	 */
	String SERVICE_NAME = IInfoSection.class.getName();

	/**
	 * Writes the section: a header line and its lines.
	 */
	void insert(PrintWriter aWriter);
	}

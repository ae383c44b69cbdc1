/*
 * Imaging info section that writes a header and then each image format name ImageIO can write, one
 * per line.
 */
package seeme.gui.info.impl;

import java.io.PrintWriter;

import javax.imageio.ImageIO;

import seeme.gui.info.InfoSectionBase;

public class ImagingSection extends InfoSectionBase
{

public ImagingSection()
	{
	}

public void insert(final PrintWriter aWriter)
	{
	aWriter.println(" ======== ImageIO.getWriterFormatNames() ========");

	final String[] formats = ImageIO.getWriterFormatNames();
	for (final String s1 : formats)
		{
		aWriter.println(s1);
		}

	}

}

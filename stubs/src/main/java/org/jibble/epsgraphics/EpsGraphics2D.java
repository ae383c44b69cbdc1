/*
 * Stand-in for org.jibble.epsgraphics.EpsGraphics2D (not served by any registry): a Graphics2D
 * that writes Encapsulated PostScript. Hands the work on to net.sf.epsgraphics.
 */
package org.jibble.epsgraphics;

import java.io.IOException;
import java.io.OutputStream;

import net.sf.epsgraphics.ColorMode;
import net.sf.epsgraphics.EpsGraphics;

public class EpsGraphics2D extends EpsGraphics
{
	public EpsGraphics2D(final String aTitle, final OutputStream anOut, final int aMinX, final int aMinY,
			final int aMaxX, final int aMaxY) throws IOException
	{
		super(aTitle, anOut, aMinX, aMinY, aMaxX, aMaxY, ColorMode.COLOR_RGB);
	}
}

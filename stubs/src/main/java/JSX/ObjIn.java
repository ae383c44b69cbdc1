/*
 * Stand-in for the JSX library's ObjIn (not served by any registry): reads objects written by
 * ObjOut. Hands the work on to XStream's object input stream; a stream that XStream cannot read is
 * reported as an IOException, as an object input stream reports it.
 */
package JSX;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Reader;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.security.AnyTypePermission;

public class ObjIn
{
	private final ObjectInputStream itsIn;

	public ObjIn(final Reader aReader) throws IOException
	{
		final XStream xstream = new XStream();
		xstream.addPermission(AnyTypePermission.ANY);
		try
		{
			itsIn = xstream.createObjectInputStream(aReader);
		}
		catch (final XStreamException e)
		{
			throw new IOException(e);
		}
	}

	public Object readObject() throws IOException, ClassNotFoundException
	{
		try
		{
			return itsIn.readObject();
		}
		catch (final XStreamException e)
		{
			throw new IOException(e);
		}
	}

	public void close() throws IOException
	{
		itsIn.close();
	}
}

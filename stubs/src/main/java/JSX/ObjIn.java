/*
 * Stand-in for the JSX library's ObjIn (not served by any registry): reads objects written by
 * ObjOut. Hands the work on to XStream's object input stream.
 */
package JSX;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Reader;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.AnyTypePermission;

public class ObjIn
{
	private final ObjectInputStream itsIn;

	public ObjIn(final Reader aReader) throws IOException
	{
		final XStream xstream = new XStream();
		xstream.addPermission(AnyTypePermission.ANY);
		itsIn = xstream.createObjectInputStream(aReader);
	}

	public Object readObject() throws IOException, ClassNotFoundException
	{
		return itsIn.readObject();
	}

	public void close() throws IOException
	{
		itsIn.close();
	}
}

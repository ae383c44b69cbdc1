/*
 * Stand-in for the JSX library's ObjOut (not served by any registry): writes objects as XML.
 * Hands the work on to XStream's object output stream.
 */
package JSX;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Writer;

import com.thoughtworks.xstream.XStream;

public class ObjOut
{
	private final ObjectOutputStream itsOut;

	public ObjOut(final Writer aWriter) throws IOException
	{
		itsOut = new XStream().createObjectOutputStream(aWriter);
	}

	public void writeObject(final Object anObject) throws IOException
	{
		itsOut.writeObject(anObject);
	}

	public void close() throws IOException
	{
		itsOut.close();
	}
}

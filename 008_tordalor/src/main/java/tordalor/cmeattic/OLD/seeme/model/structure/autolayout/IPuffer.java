/*
 * Deprecated Puffer subclass with no own fields; serialization does the default step and then
 * passes the stream and this class to CMEAtticSupport.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class IPuffer extends Puffer
{
	/**
	 * Fixed so that earlier streams of this class keep loading; changing it breaks them.
	 */
	private static final long serialVersionUID = -2479604646071928870L;

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, IPuffer.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, IPuffer.class);
	}
}

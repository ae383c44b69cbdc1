/*
 * Deprecated Puffer subclass with no fields of its own; its serialization hooks run the default
 * step and then pass the stream and this class to CMEAtticSupport.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class BPuffer extends Puffer
{
	private static final long serialVersionUID = 6750757544266687976L;

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, BPuffer.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		// Same order as readObject, so both sides stay aligned.
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, BPuffer.class);
	}
}

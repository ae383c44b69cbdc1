/*
 * Deprecated Puffer subclass adding no fields; readObject and writeObject call CMEAtticSupport
 * with this class after the default field step.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class NeighPuffer extends Puffer
{
	private static final long serialVersionUID = 3496196826508360256L;

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		// Comes first because writeObject puts the default fields ahead of the CMEAtticSupport
		// data.
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, NeighPuffer.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, NeighPuffer.class);
	}
}

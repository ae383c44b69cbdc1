/*
 * Deprecated Puffer subclass with no fields of its own, serialized by the default step followed by
 * a CMEAtticSupport call that names this class.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class NextPuffer extends Puffer
{
	private static final long serialVersionUID = 8084549923117882202L;

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, NextPuffer.class);
	}

	/**
	 * Writes in the order readObject expects: default fields first, then the CMEAtticSupport data.
	 */
	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, NextPuffer.class);
	}
}

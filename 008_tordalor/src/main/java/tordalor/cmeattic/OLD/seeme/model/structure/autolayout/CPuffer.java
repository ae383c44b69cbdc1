/*
 * Deprecated Puffer subclass adding no fields, whose readObject and writeObject each call
 * CMEAtticSupport with this class once the default field step is done.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class CPuffer extends Puffer
{
	private static final long serialVersionUID = 5700293349907392989L;

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		// Must follow defaultReadObject, matching the order that writeObject used.
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, CPuffer.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, CPuffer.class);
	}
}

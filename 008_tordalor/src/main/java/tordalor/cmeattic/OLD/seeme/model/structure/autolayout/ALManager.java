/*
 * Deprecated Manager subclass holding one ALTree reference, which default serialization writes and
 * reads before the stream goes to CMEAtticSupport with this class.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.model.structure.Manager;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class ALManager extends Manager
{
	private static final long serialVersionUID = -5864358115878988606L;

	public ALManager()
	{
		// Passes null to the Manager constructor and leaves alTree null.
		super(null);
	}

	/**
	 * Its place after the constructor does not change how default serialization stores it.
	 */
	ALTree alTree;

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, ALManager.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, ALManager.class);
	}
}

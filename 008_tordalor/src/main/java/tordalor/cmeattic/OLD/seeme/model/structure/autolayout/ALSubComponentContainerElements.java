/*
 * Deprecated Kompositum subclass with no fields of its own; it supplies a public no-argument
 * constructor and serialization hooks that call CMEAtticSupport with this class after the default
 * field step.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.model.structure.Kompositum;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class ALSubComponentContainerElements extends Kompositum
{
	public ALSubComponentContainerElements()
	{
		// Hands null to the Kompositum constructor, which is the only setup this class does.
		super(null);
	}

	private static final long serialVersionUID = -1063879111275527488L;

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, ALSubComponentContainerElements.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, ALSubComponentContainerElements.class);
	}
}

/*
 * Deprecated serializable holder for a root ALNode and an initialized flag; both are stored by
 * default serialization before the stream is passed to CMEAtticSupport.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class ALTree implements Serializable
{
	private static final long serialVersionUID = -2219148137225808343L;

	/**
	 * On deserialization this initializer does not run, so the flag takes whatever value the
	 * stream holds.
	 */
	boolean initialized = false; // Wert, ob der (alComponent-)Baum schon initialisiert wurde (true), oder nicht (false)

	ALNode root;

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, ALTree.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, ALTree.class);
	}

}

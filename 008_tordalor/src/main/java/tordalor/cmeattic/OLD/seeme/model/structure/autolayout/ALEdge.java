package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class ALEdge implements Serializable
{
	/**
	 * Top of this serializable hierarchy. CEdge's fields and hook follow this class's part in the
	 * stream.
	 */
	private static final long serialVersionUID = -1042726808516407623L;

	ALSidenode source;
	ALSidenode destination;
	/**
	 * Independent booleans. Nothing here stops several flags from being true at once.
	 */
	boolean isSibblingEdge;
	boolean isParentEdge; // Info, ob es sich um ein Eltern-Kind-Verbinder handelt
	boolean isChildEdge;
	boolean isSelfEdge; // Info, ob es sich um ein (Knoten-)Verbinder auf sich selbst handelt

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, ALEdge.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, ALEdge.class);
	}

}

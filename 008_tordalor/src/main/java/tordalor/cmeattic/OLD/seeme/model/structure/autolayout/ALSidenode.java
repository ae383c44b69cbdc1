package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class ALSidenode extends ALNode
{
	/**
	 * Extends ALNode, so each sidenode carries its own succs and sidenodes arrays. The stream
	 * resolves cycles between nodes by back reference.
	 */
	private static final long serialVersionUID = -998708592273541074L;

	/**
	 * A plain String, so nothing here rejects values outside NORTH, EAST, SOUTH and WEST.
	 */
	String orientation; // 4 String-Werte: entweder NORTH oder EAST oder SOUTH oder WEST
	Vector<?> cEdgesIn; // Vector mit Verbindern (Verweisen auf andere Knoten), die auf diesen Knoten zeigen
	Vector<?> cEdgesOut; // Vector mit Verbindern (Verweisen auf andere Knoten), die von diesem Knoten auf externe
												// Knoten zeigen
	int minBorderDistance; // Abstand zu demjenigen ausgehenden Verbinder, der den geringsten Abstand benoetigt

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, ALSidenode.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, ALSidenode.class);
	}
}

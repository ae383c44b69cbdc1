package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class ALNode implements Serializable
{
	private static final long serialVersionUID = 267501101831584179L;

	ALComponent alComponent; // Komponente, zu der dieser Knoten gehoert
	/**
	 * Null when there is no predecessor. Back references like this and alComponent are restored as
	 * shared objects, not copies.
	 */
	ALNode pred; // Vorgaenger-Knoten (ggf. keiner)
	ALTree alTree;
	/**
	 * The element type is open. Every entry must itself be serializable, or writing fails with
	 * NotSerializableException.
	 */
	Vector<?> succs[]; // Vectoren fuer alle ausgehenden Kanten (=Kinder), einer fuer jede Seite eines Knotens
	ALSidenode sidenodes[]; // Knoten fuer jede Seite eines Knotens

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, ALNode.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, ALNode.class);
	}
}

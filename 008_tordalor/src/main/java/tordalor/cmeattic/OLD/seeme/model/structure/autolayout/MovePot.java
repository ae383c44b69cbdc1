package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class MovePot implements Serializable
{
	private static final long serialVersionUID = -6912700264248897813L;

	/**
	 * The sign gives the direction: 5 moves right, -5 moves left. The value counts only once
	 * initialized is true.
	 */
	int value; // Wert des Potentials (>0 == rechts, <0 == links)
	boolean initialized; // Wert, ob das Potential initialisiert (auf einen Wert gesetzt) wurde, oder nicht
	/**
	 * A back reference to the owning edge. The stream restores the CEdge-MovePot cycle without
	 * duplicating either side.
	 */
	CEdge cedge; // Verbinder, der das Potential verursacht hat

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, MovePot.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, MovePot.class);
	}

}

/*
 * Deprecated ALComponent subtype that adds a Residuum reference, serializes it by default, then
 * passes the stream and its own class to CMEAtticSupport.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class ALComponentOfAnchorPoint extends ALComponent
{
	private static final long serialVersionUID = -8871291530938868815L;

	Residuum residuum;

	/**
	 * Java calls ALComponent's readObject first, so this method only sees its own residuum field.
	 */
	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, ALComponentOfAnchorPoint.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, ALComponentOfAnchorPoint.class);
	}
}

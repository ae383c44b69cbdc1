/*
 * Deprecated ALComponent subtype with no fields of its own; its serialization hooks only pass the
 * stream and this class to CMEAtticSupport after the empty default step.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class ALComponentOfCanvasConnector extends ALComponent
{
	private static final long serialVersionUID = -1336506136483075403L;

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, ALComponentOfCanvasConnector.class);
	}

	/**
	 * Writes in the same order that readObject reads, which keeps the stream aligned.
	 */
	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, ALComponentOfCanvasConnector.class);
	}
}

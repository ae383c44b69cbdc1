/*
 * Deprecated ALComponent subtype with no own fields; serialization runs the default step, then
 * hands the stream and this class to CMEAtticSupport.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class ALComponentOfResiduum extends ALComponent
{
	private static final long serialVersionUID = 2526819391196877086L;

	/**
	 * Runs after ALComponent's readObject has restored the inherited fields from the same stream.
	 */
	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, ALComponentOfResiduum.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, ALComponentOfResiduum.class);
	}
}

/*
 * Deprecated ALComponent subtype that adds no fields and only hooks serialization, calling
 * CMEAtticSupport with this class after the default field step.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class ALComponentOfSegment extends ALComponent
{
	private static final long serialVersionUID = 4213888647534591481L;

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		// The default read must come first because writeObject writes the default fields before
		// the CMEAtticSupport data.
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, ALComponentOfSegment.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, ALComponentOfSegment.class);
	}
}

/*
 * Deprecated ALComponent subtype with no added fields; its readObject and writeObject run the
 * default step and then call CMEAtticSupport with this class.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class ALComponentOfContainerElement extends ALComponent
{
	/**
	 * Keeps older streams of this class loadable; a changed value makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 7110653103408913808L;

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, ALComponentOfContainerElement.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, ALComponentOfContainerElement.class);
	}
}

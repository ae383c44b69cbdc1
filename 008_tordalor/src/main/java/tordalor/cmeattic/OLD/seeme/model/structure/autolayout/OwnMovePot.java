/*
 * Deprecated MovePot subclass that adds a Vector of hidden border elements, serialized by default
 * before the stream is passed to CMEAtticSupport with this class.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class OwnMovePot extends MovePot
{
	private static final long serialVersionUID = -1412751768265278168L;

	Vector<?> hiddenBorderElements; // Vector mit verdeckten Elementen, die sich direkt angrenzend befinden und deren
																	// Border-Ausmasse beachtet werden muessen

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		// Java has already run MovePot's readObject for value, initialized and cedge, so this
		// reads only hiddenBorderElements.
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, OwnMovePot.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, OwnMovePot.class);
	}
}

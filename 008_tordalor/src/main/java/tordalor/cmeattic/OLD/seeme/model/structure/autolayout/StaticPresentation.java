/*
 * Deprecated plug-in type with no fields of its own, so its serial form is empty default data
 * followed by whatever CMEAtticSupport reads or writes for this class.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

/**A StaticPresentation represents a static element 
 * in a static layout.
 *@deprecated
 */
@Deprecated
@PlugInClass(extensionName="seeme-plugin-CMEAttic")
class StaticPresentation implements Serializable {

	private static final long serialVersionUID = 116167187895487954L;
	

	// Deserialisation
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		
		// Must come after defaultReadObject, in the order writeObject uses, because a stream is
		// read back in the order it was written.
		CMEAtticSupport.readObject(ois, StaticPresentation.class);
	}

	// Serialisation 
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		
		CMEAtticSupport.writeObject(oos, StaticPresentation.class);
	}

}

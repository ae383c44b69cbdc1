/*
 * Deprecated plug-in variant of MovePot whose only own behaviour is custom stream handling: each
 * write and each read first handles default field data, then passes the stream and this class to
 * CMEAtticSupport.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

/**
 * @deprecated
 */
@Deprecated
@PlugInClass(extensionName="seeme-plugin-CMEAttic")
class PMovePot extends MovePot {

	private static final long serialVersionUID = -6792973039342865765L;

	// Deserialisation
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		
		// Has to follow defaultReadObject, in the same order writeObject uses.
		CMEAtticSupport.readObject(ois, PMovePot.class);
	}

	// Serialisation 
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		
		CMEAtticSupport.writeObject(oos, PMovePot.class);
	}

}

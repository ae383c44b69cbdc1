/*
 * Adds one level to the CompressComponent serialized form. Java serialization calls each class's
 * private readObject and writeObject in turn, superclass first, so this pair covers only its own
 * level, after the CompressComponent pair has run.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.compress;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class CompressComponentOfBasicElement extends CompressComponent {

	private static final long serialVersionUID = 5157335333909466881L;

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, CompressComponentOfBasicElement.class);
	}
	
	private void writeObject(final ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, CompressComponentOfBasicElement.class);
	}	
	
}

/*
 * Extends CompressComponentOfBasicElement by one serialized level that has no fields of its own.
 * The readObject and writeObject pair mirror each other, default fields and then CMEAtticSupport,
 * so a change on one side must be matched on the other.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.compress;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class CompressComponentOfCanvasConnector extends CompressComponentOfBasicElement {

	private static final long serialVersionUID = -7451526954664744392L;

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, CompressComponentOfCanvasConnector.class);
	}
	
	private void writeObject(final ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, CompressComponentOfCanvasConnector.class);
	}	
	
}

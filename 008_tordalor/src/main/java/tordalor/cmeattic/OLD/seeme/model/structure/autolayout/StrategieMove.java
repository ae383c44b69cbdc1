/*
 * Deprecated, field-less subclass of Strategie; serialisation visits the Strategie hooks and then
 * these, each calling the default mechanism before CMEAtticSupport with its own class literal.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

/**A strategy (static layout) to move element.
 *@deprecated
 */
@Deprecated
@PlugInClass(extensionName="seeme-plugin-CMEAttic")
class StrategieMove extends Strategie {

	private static final long serialVersionUID = 5567903605395143103L;
	
	// Deserialisation
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		
		// The fixed literal StrategieMove.class, unlike getClass(), ties this call to this level
		// of the hierarchy.
		CMEAtticSupport.readObject(ois, StrategieMove.class);
	}

	// Serialisation 
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		
		CMEAtticSupport.writeObject(oos, StrategieMove.class);
	}

}

/*
 * Deprecated subclass of Strategie that adds no fields; its serial form is the Strategie part,
 * handled by the base hooks first, then its own default data and a CMEAtticSupport call.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

/**A strategy which uses as much as possible of an Element. 
 *@deprecated
 */
@Deprecated
@PlugInClass(extensionName="seeme-plugin-CMEAttic")
class StrategieMax extends Strategie {

	/**
	 * Kept fixed so that streams written with this class can still be read; a different value
	 * makes reading them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -2905333317804605628L;

	// Deserialisation
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		
		CMEAtticSupport.readObject(ois, StrategieMax.class);
	}

	// Serialisation 
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		
		CMEAtticSupport.writeObject(oos, StrategieMax.class);
	}

}

package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

/**A strategy (static layout) use the layout values of 
 * the model to the drawn elements. 
 *@deprecated
 */
@Deprecated
@PlugInClass(extensionName="seeme-plugin-CMEAttic")
class StrategieStatic extends Strategie {

	/**
	 * Changing this value would break reading stored static strategies.
	 */
	private static final long serialVersionUID = -4623185117014638514L;

	// Deserialisation
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		
		// The Strategie level is restored before this call, so only this class's data remains at
		// this point.
		CMEAtticSupport.readObject(ois, StrategieStatic.class);
	}

	// Serialisation 
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		
		// Same order as readObject: default fields, then the support data.
		CMEAtticSupport.writeObject(oos, StrategieStatic.class);
	}

}

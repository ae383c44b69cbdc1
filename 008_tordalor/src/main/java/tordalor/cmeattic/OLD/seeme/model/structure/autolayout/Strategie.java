/*
 * Deprecated base of the layout strategy classes in this package; it declares no fields and only
 * the private hooks that pair default serialisation with a CMEAtticSupport call for this class.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

/**
 * The general top class for describing 
 * layout strategies to place element presentations.
 *@deprecated
 */
@Deprecated
@PlugInClass(extensionName="seeme-plugin-CMEAttic")
class Strategie implements Serializable {

	private static final long serialVersionUID = 5587177619081542517L;
	
	// Deserialisation
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException {
		// Subclasses such as StrategieMax have their own private hooks, and Java runs this one
		// first when reading or writing them.
		ois.defaultReadObject();
		
		CMEAtticSupport.readObject(ois, Strategie.class);
	}

	// Serialisation 
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		
		CMEAtticSupport.writeObject(oos, Strategie.class);
	}

}

package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

/**
 * This class stores the strategies for all the directions in a table.
 * @deprecated
 */
@Deprecated
@PlugInClass(extensionName="seeme-plugin-CMEAttic")
class StrategieTable implements Serializable {

	/**
	 * Kept fixed so stored strategy tables still deserialise.
	 */
	private static final long serialVersionUID = -3254736947097896326L;

	// The four-dimensional strategy table
	Strategie table[][][][];

	   

	// Deserialisation
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException {
		// Restores the whole nested array together with every Strategie it holds; null entries
		// stay null.
		ois.defaultReadObject();
		
		CMEAtticSupport.readObject(ois, StrategieTable.class);
	}

	// Serialisation 
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		
		// The table is written by defaultWriteObject, so each Strategie in it is serialised
		// through its own writeObject.
		CMEAtticSupport.writeObject(oos, StrategieTable.class);
	}

}

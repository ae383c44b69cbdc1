package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

/**
 * The Stretch class is used to stretch the puffers of
 * an agent element
 *@deprecated
 */
@Deprecated
@PlugInClass(extensionName="seeme-plugin-CMEAttic")
class Stretch implements Serializable {

	/**
	 * Must stay unchanged for stored stretches to be readable.
	 */
	private static final long serialVersionUID = -2755513275634909902L;

	// row in the direction
	int start;

	// column in the direction
	int end;

	/**
	 * Serialised as a plain int along with start and end; nothing in this class links its value to
	 * them.
	 */
	int diff;

	// The orientations
	// NORTH
	// EAST
	// SOUTH
	// WEST
	String direction;
	
	// Deserialisation
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException {
		// Restores start, end, diff and direction before the support call reads what follows them.
		ois.defaultReadObject();
		
		CMEAtticSupport.readObject(ois, Stretch.class);
	}

	// Serialisation 
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		
		// Order matches readObject: default fields first, then the support data.
		CMEAtticSupport.writeObject(oos, Stretch.class);
	}

}

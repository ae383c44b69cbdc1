package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import seeme.model.structure.Element;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

/**
 * A Puffer is placed in between two elements connected using an agent
 * (ElementChain) within a PufferContainer.
 * 
 *@deprecated
 */
@Deprecated
@PlugInClass(extensionName="seeme-plugin-CMEAttic")
class Puffer implements Serializable {

	/**
	 * Keep this value fixed so previously stored puffers can still be read back.
	 */
	private static final long serialVersionUID = -2698655815423596623L;

	// An element which is stored in a puffer
	Element element;

	// The element which is responsible for creating the puffer.
	Element definingElement;

	// An integer value which represents a distance
	int value;

	// Indicates, if a puffer is available.
	boolean available;

	// The orientation of the puffer.
	// The values can be NORTH, EAST, SOUTH, WEST.
	String orientation;
	
	// Deserialisation
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException {
		// Restores the declared fields first; the support call below then reads what writeObject
		// appended after them.
		ois.defaultReadObject();
		
		CMEAtticSupport.readObject(ois, Puffer.class);
	}

	// Serialisation 
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		
		// Must mirror the read side exactly: default fields first, then this call, or older
		// streams become unreadable.
		CMEAtticSupport.writeObject(oos, Puffer.class);
	}
	
}

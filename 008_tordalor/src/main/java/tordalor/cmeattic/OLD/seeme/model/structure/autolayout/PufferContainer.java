package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import seeme.model.structure.Element;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

/**
 * The PufferContainer class is used by the AutoLayout for managing puffers. The
 * puffers are part of the total element model.
 * 
 * @deprecated
 * 
 */
@Deprecated
@PlugInClass(extensionName="seeme-plugin-CMEAttic")
class PufferContainer implements Serializable {

	/**
	 * Changing this value breaks reading containers from existing streams, since every puffer
	 * array is restored with it.
	 */
	private static final long serialVersionUID = -7782398934461648553L;

	// the agent to which the puffers belong.
	Element element;

	// Puffers in the middle of the target direction, but towards the
	// middle of the agent.
	BPuffer[] bPuffer;

	// Puffers in the middle between two puffers of type IPuffer.
	CPuffer[] cPuffer;

	// Puffers on the outside of the agent.
	IPuffer[] iPuffer;

	// Puffers of neighboring elements
	NeighPuffer[] neighPuffer;

	// NextPuffer behind the last IPuffer with distance 1 to it.
	NextPuffer[] nextPuffer;

	/**
	 * Serialised like the other arrays; a null array is written and restored as null.
	 */
	Puffer[] staticPuffer;

	// Deserialisation
	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		ois.defaultReadObject();

		// The arrays are restored by defaultReadObject before this call, so the support read sees
		// the fields already filled in.
		CMEAtticSupport.readObject(ois, PufferContainer.class);
	}

	// Serialisation
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();

		// Write order has to match readObject: default fields, then the support data for this
		// class.
		CMEAtticSupport.writeObject(oos, PufferContainer.class);
	}

}

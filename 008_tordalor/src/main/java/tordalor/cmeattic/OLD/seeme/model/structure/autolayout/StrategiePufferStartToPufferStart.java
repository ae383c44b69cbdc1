/*
 * Deprecated Strategie subclass with no fields of its own; on both reading and writing, the
 * Strategie part of the stream is handled first, then this class's default data, then a
 * CMEAtticSupport call keyed by this class.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

/**Strategy  to implement the PufferStrategy between the 
 * BPuffers of neigbouring ElementChains.
 *@deprecated
 */
@Deprecated
@PlugInClass(extensionName="seeme-plugin-CMEAttic")
class StrategiePufferStartToPufferStart extends Strategie {

	private static final long serialVersionUID = -6753872907217627000L;

	// Deserialisation
		private void readObject(ObjectInputStream ois)
			throws IOException, ClassNotFoundException {
			ois.defaultReadObject();
			
			CMEAtticSupport.readObject(ois, StrategiePufferStartToPufferStart.class);
		}
		
		// Serialisation 
		private void writeObject(ObjectOutputStream oos) throws IOException {
			// Uses the same order as readObject, so the two stay in step.
			oos.defaultWriteObject();
			
			CMEAtticSupport.writeObject(oos, StrategiePufferStartToPufferStart.class);
		}

}

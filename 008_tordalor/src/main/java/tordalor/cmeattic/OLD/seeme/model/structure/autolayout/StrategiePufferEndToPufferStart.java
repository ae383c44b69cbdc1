package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

/**Strategy  to implement the PufferStrategy between the 
 * NEXT-Puffer of the ElementChain preceeding to a ElementChain at which the 
 * target anchorpoint is located.
 *@deprecated
 */
@Deprecated
@PlugInClass(extensionName="seeme-plugin-CMEAttic")
class StrategiePufferEndToPufferStart extends Strategie {

	/**
	 * Kept fixed so stored end-to-start strategies still deserialise.
	 */
	private static final long serialVersionUID = -1313955682206678093L;

	// Deserialisation
		private void readObject(ObjectInputStream ois)
			throws IOException, ClassNotFoundException {
			ois.defaultReadObject();
			
			// Reads the support data for this class level only, after the Strategie level has been
			// handled and its default fields restored.
			CMEAtticSupport.readObject(ois, StrategiePufferEndToPufferStart.class);
		}
		
		// Serialisation 
		private void writeObject(ObjectOutputStream oos) throws IOException {
			oos.defaultWriteObject();
			
			// Written after the default fields and after the superclass data, matching the read
			// order.
			CMEAtticSupport.writeObject(oos, StrategiePufferEndToPufferStart.class);
		}


}

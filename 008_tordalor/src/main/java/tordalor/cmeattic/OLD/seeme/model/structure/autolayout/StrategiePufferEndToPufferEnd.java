package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

/**Strategy  to implement the PufferStrategy between the 
 * NEXT-Puffers of two ElementChains which heading to the opposite 
 * directions.
 *@deprecated
 */
@Deprecated
@PlugInClass(extensionName="seeme-plugin-CMEAttic")
class StrategiePufferEndToPufferEnd extends Strategie {

	/**
	 * Kept fixed so stored end-to-end strategies still deserialise.
	 */
	private static final long serialVersionUID = -4298067163811700166L;

	// Deserialisation
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		
		// Reads the support data for this class level only, after the Strategie level has been
		// handled.
		CMEAtticSupport.readObject(ois, StrategiePufferEndToPufferEnd.class);
	}
	
	// Serialisation 
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		
		// Written after the default fields and after the superclass data, matching the read order.
		CMEAtticSupport.writeObject(oos, StrategiePufferEndToPufferEnd.class);
	}

}

package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class CEdge extends ALEdge
{
	private static final long serialVersionUID = 8591651822118222532L;

	/**
	 * Both potentials are serialized with the edge. MovePot.cedge points back here and comes back
	 * as this same object.
	 */
	PMovePot pMovePot; // einziges Move-Potential, das von superordinierten Knoten (Eltern) hin auf alle anderen
											// Komponenten vererbt wurde
	OwnMovePot ownMovePot; // alle Potentiale, die durch die eigene Verschiebung entstanden sind
	/**
	 * These initializers run only for new edges. Deserialized edges take both flags from the
	 * stream.
	 */
	boolean isNeighEdge = false;
	boolean isNextEdge = false;

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, CEdge.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, CEdge.class);
	}
}

/*
 * A deprecated Manager subclass built with a null argument. Its serialized state is its own
 * fields, followed by a CMEAtticSupport call keyed by this class in both directions.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.compress;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.model.structure.Manager;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class CompressManager extends Manager {

	private static final long serialVersionUID = 7481156079245720575L;
	/**
	 * The field is not transient, so defaultWriteObject stores it, and renaming or retyping it
	 * changes the stream format.
	 */
	boolean arrangeVertical;

	public CompressManager() {
		super(null);
	}

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, CompressManager.class);
	}
	
	private void writeObject(final ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, CompressManager.class);
	}	
	
}

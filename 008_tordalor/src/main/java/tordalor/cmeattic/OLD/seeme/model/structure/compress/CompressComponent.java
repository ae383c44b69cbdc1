/*
 * A deprecated Kompositum subclass whose serialization handles its default fields first and then
 * makes a CMEAtticSupport call keyed by this class, in both directions.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.compress;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.model.structure.Kompositum;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class CompressComponent extends Kompositum {

	/**
	 * Must stay unchanged, or streams that carry this value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2898489149513637276L;

	public CompressComponent() {
		super(null);
	}

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, CompressComponent.class);
	}
	
	private void writeObject(final ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, CompressComponent.class);
	}	

}

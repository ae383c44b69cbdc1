package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

/**A Residuum-element (defect symbol) represents an undefined symbol 
 * which is needed, because a link refers to not existing symbol.
 *@deprecated
 */
@Deprecated
@PlugInClass(extensionName="seeme-plugin-CMEAttic")
class Residuum extends Element {

	/**
	 * Kept fixed so stored residua still match this class on deserialisation.
	 */
	private static final long serialVersionUID = -1127824076260318144L;
	
	// The anchor point to which the residuum is bound
	AnchorPoint anchorPoint;

	// Creates a new instance of Residuum
	/**
	 * @deprecated
	 */
	@Deprecated
	public Residuum() {
		// Passes null to the Element constructor; the anchor point is also left null until set or
		// deserialised.
		super(null);
	}

	
	// Deserialisation
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		
		// The superclass Element handles its own fields before this runs, so only this class's
		// extra data is read here.
		CMEAtticSupport.readObject(ois, Residuum.class);
	}

	// Serialisation 
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		
		// Written after the default fields, in the same order readObject expects them.
		CMEAtticSupport.writeObject(oos, Residuum.class);
	}

}

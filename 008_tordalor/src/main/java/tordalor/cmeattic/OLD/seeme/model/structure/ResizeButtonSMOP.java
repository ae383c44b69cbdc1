/*
 * Package-private Element subclass that old streams naming seeme.model.structure.ResizeButtonSMOP
 * resolve to through the old-model resolver. It declares no fields of its own. Its hooks use
 * default serialization and then log the class name at debug level through CMEAtticSupport.
 */
package tordalor.cmeattic.OLD.seeme.model.structure;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.model.structure.Element;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated @PlugInClass( extensionName = "seeme-plugin-CMEAttic" )
class ResizeButtonSMOP
extends
Element {
	/** Eindeutige CLASS-ID */
	private final static long serialVersionUID = -8335804950517322993L;

	@Deprecated
	public ResizeButtonSMOP(){
		super(null);
	}

	private void readObject(ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject( ois, ResizeButtonSMOP.class );
	}
	
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject( oos, ResizeButtonSMOP.class );
	}
	
}

/*
 * Package-private Serializable class that keeps one Model reference. Old streams naming
 * seeme.model.structure.UserManager resolve here. Default serialization restores the field, and
 * CMEAtticSupport then logs the class at debug level.
 */
package tordalor.cmeattic.OLD.seeme.model.structure;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import seeme.model.structure.Model;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated @PlugInClass( extensionName = "seeme-plugin-CMEAttic" )
class UserManager 
implements 
Serializable {
	
	/** Eindeutige CLASS-ID */
	private static final long serialVersionUID = 468799301487341845L;

	private void readObject(ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject( ois, UserManager.class );
	}
	
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject( oos, UserManager.class );
	}
	
	/**
	 * Set only by default deserialization; nothing in this class assigns it.
	 */
	Model model;
	
}

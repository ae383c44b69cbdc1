/*
 * Package-private Serializable class with no fields of its own. Old streams reach it through the
 * old-model resolver, which maps seeme.model.structure.SeperableKompositum here. Default field
 * handling is followed by a debug log line from CMEAtticSupport, in both directions.
 */
package tordalor.cmeattic.OLD.seeme.model.structure;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated @PlugInClass( extensionName = "seeme-plugin-CMEAttic" )
class SeperableKompositum 
implements
Serializable {
	
	/** Eindeutige CLASS-ID */
	private final static long serialVersionUID = 6723485916991855390L;

	private void readObject(ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject( ois, SeperableKompositum.class );
	}
	
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject( oos, SeperableKompositum.class );
	}
	
}

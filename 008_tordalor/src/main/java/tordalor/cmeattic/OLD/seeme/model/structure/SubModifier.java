/*
 * Package-private Modifier subclass with no fields of its own. Old streams reach it through the
 * old-model resolver in CMEAtticSupport. Each serialization hook performs default field handling
 * first and then emits only a debug log line naming the class.
 */
package tordalor.cmeattic.OLD.seeme.model.structure;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.model.structure.Modifier;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated @PlugInClass( extensionName = "seeme-plugin-CMEAttic" )
class SubModifier
	extends Modifier
	{
	
	/** Eindeutige CLASS-ID */
	private final static long serialVersionUID = 7397299114966243501L;

	protected SubModifier(){
		super(null);
	}
	
	private void readObject(ObjectInputStream ois) throws java.io.IOException, 
														   ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject( ois, SubModifier.class );
	}
	
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject( oos, SubModifier.class );
	}
	
}

/*
 * Package-private Modifier subclass. Old streams naming seeme.model.structure.StandardModifier
 * resolve to it through the old-model resolver. Its single boolean field debugable is filled only
 * by default deserialization. Read and write use default handling and then log through
 * CMEAtticSupport.
 */
package tordalor.cmeattic.OLD.seeme.model.structure;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.model.structure.Modifier;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated @PlugInClass( extensionName = "seeme-plugin-CMEAttic" )
class StandardModifier
	extends Modifier
	{
	
	/** Eindeutige CLASS-ID */
	private final static long serialVersionUID = -4490142057825351607L;
	
	boolean debugable;

	/**
	 * The protected no-argument constructor passes null to the Modifier constructor.
	 */
	protected StandardModifier(){
		super(null);
	}
	

	private void readObject(ObjectInputStream ois) throws java.io.IOException, 
														   ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject( ois, StandardModifier.class );
	}
	
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject( oos, StandardModifier.class );
	}
		
}

/*
 * Package-private Segment subclass. Through the old-model resolver, a stream that names
 * seeme.model.structure.ConditionSegment reads as
 * tordalor.cmeattic.OLD.seeme.model.structure.ConditionSegment. Its serialization hooks use
 * default field handling and then call CMEAtticSupport, which only logs the class name at debug
 * level.
 */
package tordalor.cmeattic.OLD.seeme.model.structure;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.model.structure.Segment;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated  @PlugInClass( extensionName = "seeme-plugin-CMEAttic" )
class ConditionSegment 
extends
Segment {
	
	/** Eindeutige CLASS-ID */
	private final static long serialVersionUID = 3290652410288165535L;

	@Deprecated
	public ConditionSegment(){
		super(null);
	}

	private void readObject(ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException
	{
		// Reads this class's serializable fields before the support call, which only logs.
		ois.defaultReadObject();
		CMEAtticSupport.readObject( ois, ConditionSegment.class );
	}
	
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject( oos, ConditionSegment.class );
	}
	
}

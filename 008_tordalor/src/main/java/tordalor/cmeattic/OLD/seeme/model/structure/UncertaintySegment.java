/*
 * Package-private Segment subclass with no fields of its own. Old streams naming
 * seeme.model.structure.UncertaintySegment resolve here through the old-model resolver. Its hooks
 * perform default serialization and then log only the class name at debug level.
 */
package tordalor.cmeattic.OLD.seeme.model.structure;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.model.structure.Segment;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated @PlugInClass( extensionName = "seeme-plugin-CMEAttic" )
class UncertaintySegment
	extends Segment
	{
	
	
	/** Eindeutige CLASS-ID */
	private final static long serialVersionUID = 3541270801282624586L;

	public UncertaintySegment(){
		super(null);
	}
	
	private void readObject(ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject( ois, UncertaintySegment.class );
	}
	
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject( oos, UncertaintySegment.class );
	}
	
}

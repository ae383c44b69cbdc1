/*
 * Package-private Serializable class holding an int type code, a Relation and a back-reference to
 * a SymbolicSpecContainer. SymbolicSpecContainer in turn points back through its symbolicSpec
 * field. Old streams reach it through the old-model resolver. Default serialization handles the
 * fields, then CMEAtticSupport logs the class name.
 */
package tordalor.cmeattic.OLD.seeme.model.structure;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import seeme.model.structure.Relation;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated @PlugInClass( extensionName = "seeme-plugin-CMEAttic" )
class SymbolicSpec
implements
Serializable {
	
	/** Eindeutige CLASS-ID */
	private final static long serialVersionUID = -6775413480164083585L;
	/**
	 * None of these fields is set in this class, so their values come only from the stream.
	 */
	int symbolicType;
    Relation relation = null;
	SymbolicSpecContainer m_SymbolicSpecContainer = null;
	
	public SymbolicSpec(){
		super();		
	}
	
	private void readObject(ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject( ois, SymbolicSpec.class );
	}
	
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject( oos, SymbolicSpec.class );
	}
	
}

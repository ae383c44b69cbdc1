/*
 * Package-private Element subclass that holds a SymbolicSpec, the other side of the SymbolicSpec
 * back-reference. Old streams naming seeme.model.structure.SymbolicSpecContainer resolve here.
 * Both hooks use default field handling and then log through CMEAtticSupport.
 */
package tordalor.cmeattic.OLD.seeme.model.structure;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.model.structure.Element;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated @PlugInClass( extensionName = "seeme-plugin-CMEAttic" )
class SymbolicSpecContainer
extends 
Element {
	
	/** Eindeutige CLASS-ID */
	private final static long serialVersionUID = 6248765292350685513L;

	SymbolicSpec symbolicSpec;
	public SymbolicSpecContainer(){
		super(null);
	}
	
	private void readObject(ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException {
		ois.defaultReadObject();
		CMEAtticSupport.readObject( ois, SymbolicSpecContainer.class );
	}
	
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject( oos, SymbolicSpecContainer.class );
	}
	
}

/*
 * Serializable holder for eight ResizeButtonSMOP references, one per compass direction, and a
 * vector. Nothing in this class assigns the buttons, so their values come only from the stream.
 * Both serialization hooks run default field handling and then log through CMEAtticSupport.
 */
package tordalor.cmeattic.OLD.seeme.model.structure;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated @PlugInClass( extensionName = "seeme-plugin-CMEAttic" )
class ResizableSMOPComponent 
implements
Serializable {
	
	/** Eindeutige CLASS-ID */
	private static final long serialVersionUID = -6076083407312680680L;

	private void readObject(ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject( ois, ResizableSMOPComponent.class );
	}
	
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject( oos, ResizableSMOPComponent.class );
	}

	ResizeButtonSMOP east;
    ResizeButtonSMOP southEast;
    ResizeButtonSMOP south;
    ResizeButtonSMOP southWest;
    ResizeButtonSMOP west;
    ResizeButtonSMOP northWest;
    ResizeButtonSMOP north;
    ResizeButtonSMOP northEast;
    
    /**
     * Because the nearest non-serializable superclass is Object, this initializer runs only for
     * new instances, and a deserialized instance takes the vector from the stream.
     */
    final Vector<Object> resizeButtonSMOPs = new Vector<Object>();
    
}

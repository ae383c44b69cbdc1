/*
 * Deprecated serializable data holder that keeps a Vector of AttributeComposite parts. It adds a
 * per-class hook to default serialization: right after its own fields, each stream is handed to
 * CMEAtticSupport together with this class.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.attributeable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import seeme.model.structure.attributeable.AttributeComposite;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

/**
 * <p>
 * Data-Package: Laesst sich aus mehreren verschiedenen/gleichen AttributeComposites zusammensetzen.
 * </p>
 */
@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
public class AttributeStructure extends AttributeComposite
{
	/**
	 * Fixed so that streams written with this UID still load; changing it makes older data fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 2174074872393199001L;
	Vector<AttributeComposite> m_AttributeComposites; // Container die bspw in diesem Vector enthalten sein werden

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, AttributeStructure.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, AttributeStructure.class);
	}


}

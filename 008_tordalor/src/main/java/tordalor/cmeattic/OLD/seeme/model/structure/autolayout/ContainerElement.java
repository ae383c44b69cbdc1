/*
 * Deprecated Element subclass holding a parent element, a Vector of children and a border offset,
 * all serialized by default before it calls CMEAtticSupport with this class.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import seeme.model.structure.Element;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class ContainerElement extends Element
{
	private static final long serialVersionUID = -3428027173125085818L;

	public ContainerElement()
	{
		// Passes null to the Element constructor; predElement and childs start as null.
		super(null);
	}

	Element predElement; // highest/closest ancestor
	Vector<?> childs; // contained children
	/**
	 * A non-static final field, so default serialization stores it along with the others.
	 */
	final int BORDER_OFFSET = 1;

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, ContainerElement.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, ContainerElement.class);
	}
}

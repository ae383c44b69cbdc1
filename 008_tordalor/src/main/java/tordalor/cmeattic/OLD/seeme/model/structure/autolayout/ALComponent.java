package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seeme.model.structure.Kompositum;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

/**
 * <p>
 * Logical-Package: Klasse, die von allem ableitet, auf das der Autolayouter irgendwie reagieren koennen soll:
 * Knoten (Elemente), Komponenten, Verbinder
 * </p>
 */
@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class ALComponent extends Kompositum
{
	private static final long serialVersionUID = -4849829536008573246L;

	/**
	 * All fields below are written by defaultWriteObject. Renaming one leaves it null when reading
	 * existing streams.
	 */
	ALNode alNode; // Element auf dem alle Funktionen durchgefuehrt werden + Records an bspw. Scroller
	ALPresentation staticPresentation; // Werte, die die visuelle Darstellung nach dem Layouten enthalten wird
	ALPresentation tmpPresentation; // Werte, die die visuelle Darstellung eines geloeschten/bewegten Kinds enthalten
	PufferContainer pc; // fuer alle noetigen Puffer
	ALSubComponentContainerElements alSubComponentContainerElements; // Container, der alle Kinder enthaelt

	/**
	 * This is the only constructor, so every instance built with new hands null to Kompositum.
	 */
	public ALComponent()
	{
		super(null);
	}

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		// The class literal, not getClass(), names this level. Each subclass hook passes its own
		// class for its part of the stream.
		CMEAtticSupport.readObject(ois, ALComponent.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, ALComponent.class);
	}
}

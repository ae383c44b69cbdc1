package tordalor.cmeattic.OLD.seeme.model.structure.autolayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import seeme.model.structure.Element;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class ALPresentation implements Serializable
{
	/**
	 * Keep this value fixed, or stored presentations fail to read with InvalidClassException.
	 */
	private static final long serialVersionUID = 116167187895487954L;

	/**
	 * New instances start at 0. Deserialized ones skip initialization and take the stored values.
	 */
	int x; // x-Position des Kindes
	int y; // y-Position des Kindes
	int width; // Breite einer ALPresentation (alle nebeneinander hinzugefuegten ALPresentations)
	int height; // Hoehe einer ALPresentation (alle untereinander hinzugefuegten ALPresentations)
	int distance; // Abstand zwischen Pres-Komponenten (Laenge der Verlaengerung, bei Betrachtung einer
								// ALPresentation als Knoten)
	Element element; // Element (DataModel-Komponente), das zu einer ALPresentation gehoert -> Kind, null falls
										// ALPresentation eigentlich ein Container ist

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		// Restores the ints and the element reference first, then the CMEAttic part, matching
		// writeObject.
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, ALPresentation.class);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, ALPresentation.class);
	}

}

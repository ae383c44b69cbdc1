/*
 * A deprecated Presentation subclass, created with a null argument, that logs its creation at
 * debug level. Its serialization writes the default fields, including direction, then calls
 * CMEAtticSupport, and reading follows the same order.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.presentable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

import seeme.model.structure.presentable.Presentation;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class PresentationOfResizeButtonSMOP extends Presentation {
	private final static Logger LOGGER = Logger.getLogger(PresentationOfResizeButtonSMOP.class);
	private static final long serialVersionUID = 2533563216107160184L;

	/**
	 * The field is package-private and not transient, so its String value is part of the default
	 * serialized form and may be null.
	 */
	String direction;

	public PresentationOfResizeButtonSMOP() {
		super(null);

		LOGGER.debug("created.");
	}

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, PresentationOfResizeButtonSMOP.class);
	}
	
	private void writeObject(final ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, PresentationOfResizeButtonSMOP.class);
	}		
}

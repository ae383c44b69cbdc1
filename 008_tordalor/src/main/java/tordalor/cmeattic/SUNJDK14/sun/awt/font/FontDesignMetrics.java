/*
 * Gives a FontMetrics subclass a fixed serialized form made of fourteen named fields that have no
 * Java fields behind them. Reading takes those values from the stream and discards them, while
 * writing emits the same fields with default values. After the fields, both directions call
 * CMEAtticSupport with this class, so the data written by one side lines up with what the other
 * reads.
 */
package tordalor.cmeattic.SUNJDK14.sun.awt.font;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;

import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
public class FontDesignMetrics extends FontMetrics
{

	private static final long serialVersionUID = 4480069578560887773L;

	/**
	 * Defines the field names and types written to and expected from the stream, and readFields
	 * and putFields use this list instead of declared fields.
	 */
	private static final ObjectStreamField[] serialPersistentFields = { new ObjectStreamField("advCache", float[].class), new ObjectStreamField("ascent", Float.TYPE), new ObjectStreamField("cache", int[].class), new ObjectStreamField("descent", Float.TYPE), new ObjectStreamField("devmatrix", double[].class), new ObjectStreamField("font", Font.class), new ObjectStreamField("frc", FontRenderContext.class), new ObjectStreamField("frcTx", AffineTransform.class), new ObjectStreamField("height", Integer.TYPE), new ObjectStreamField("isAntiAliased", Boolean.TYPE), new ObjectStreamField("leading", Float.TYPE), new ObjectStreamField("matrix", double[].class), new ObjectStreamField("maxAdvance", Float.TYPE), new ObjectStreamField("serVersion", Integer.TYPE) };

	public FontDesignMetrics(Font font)
	{
		// Hands the font to FontMetrics, which is the only state this class sets outside
		// serialization.
		super(font);
	}

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
		// This class declares no matching Java fields, so the values are read from the stream but
		// not kept; defaultReadObject would refuse the unmatched fields.
		ois.readFields();
		CMEAtticSupport.readObject(ois, FontDesignMetrics.class);
	}
	
	private void writeObject(final ObjectOutputStream oos) throws IOException {
		// the declared fields are written with their default values
		oos.putFields();
		oos.writeFields();
		CMEAtticSupport.writeObject(oos, FontDesignMetrics.class);
	}		
	
}

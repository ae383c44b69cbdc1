/*
 * Checks that, with the CMEAttic plug-in started, CMEUtils.readModel_cmeRaw reads gzipped object
 * streams that name classes now found only under the attic packages. oldCme serializes an object
 * built from an attic class, and rename swaps the attic class name in the stream bytes for the old
 * name, so the stream looks as an old editor wrote it; reading must resolve the old name to the
 * attic class again. The context and plug-in are started once for the class and shut down after
 * all tests.
 */
package tordalor.cmeattic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.CMEAttic;

import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.io.cme.CMEUtils;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.IPlugInManager;

import tordalor.cmeattic.SUNJDK14.sun.awt.font.FontDesignMetrics;

/**
 * The CMEAttic plug-in started by the plug-in manager: a .cme model written by an old editor,
 * whose classes have since left the editor, is read through the old classes of the attic.
 */
public class CMEAtticTest
{
	private static final String ATTIC = "tordalor.cmeattic.OLD.";

	@BeforeClass
	public static void startPlugIn()
	{
		SeeMeContextFactory.createAndRegister(CMEAtticTest.class.getClassLoader(), "tordalor/cmeattic/test-editor-context.xml");
		IPlugInManager manager = SeeMeContextFactory.getContext().getPlugInManager();
		manager.startPlugIns();
		// The message lists the crashed plug-in ids if CMEAttic did not start, since every test
		// depends on it.
		assertTrue(manager.getCrashedPlugInIds().toString(), manager.isPlugInStarted(CMEAttic.class));
	}

	@AfterClass
	public static void shutdownContext()
	{
		SeeMeContextFactory.shutdown();
	}

	@Test
	public void anOldModelIsReadThroughTheAtticClasses() throws Exception
	{
		Model model = oldModel();
		// The modifier is built from the attic class and written under its old name
		// seeme.model.structure.StandardModifier.
		byte[] cme = oldCme(model, ATTIC + "seeme.model.structure.StandardModifier", "seeme.model.structure.StandardModifier");

		Model read = CMEUtils.readModel_cmeRaw(new ByteArrayInputStream(cme), Model.class);

		assertEquals("old net", read.getName());
		Element activity = find(read, "work");
		// The attic modifier was the last child added to the activity, so lastElement is the one
		// read back, and its class must be the attic class.
		assertEquals(ATTIC + "seeme.model.structure.StandardModifier", activity.getChilds().lastElement().getClass().getName());
	}

	@Test
	public void anOldClassThatTheAtticLacksStopsTheReading() throws Exception
	{
		// StandardModifieX has the same length as the real old name but exists neither in the
		// editor nor in the attic, so the reading must fail with an IOException that names it.
		byte[] cme = oldCme(oldModel(), ATTIC + "seeme.model.structure.StandardModifier", "seeme.model.structure.StandardModifieX");
		try
		{
			CMEUtils.readModel_cmeRaw(new ByteArrayInputStream(cme), Model.class);
			fail("read a model with a class that is nowhere");
		}
		catch (IOException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("The model contains an unknown class"));
			assertTrue(e.getMessage(), e.getMessage().contains("seeme.model.structure.StandardModifieX"));
		}
	}

	@Test
	public void fontMetricsOfTheOldJavaAreReadThroughTheAttic() throws Exception
	{
		byte[] cme = oldCme(new FontDesignMetrics(new Font("Dialog", Font.PLAIN, 12)),
				"tordalor.cmeattic.SUNJDK14.sun.awt.font.FontDesignMetrics", "sun.awt.font.FontDesignMetrics");

		Serializable read = CMEUtils.readModel_cmeRaw(new ByteArrayInputStream(cme), Serializable.class);

		assertEquals(FontDesignMetrics.class, read.getClass());
	}

	/** A model with an activity that holds a modifier of a class the editor no longer has. */
	private static Model oldModel() throws Exception
	{
		Model model = new Model("old net");
		CreateBasicElementMessage create = new CreateBasicElementMessage("ACTIVITY", 20, 20);
		model.getMessageController().process(create);
		Element activity = create.getCreatedElement();
		activity.setWidth(200);
		activity.setHeight(100);
		model.getMessageController().process(new SetNameMessageWithAlignment(activity, true, "work", 0, null, true));

		// getDeclaredConstructor also finds a non-public no-argument constructor and setAccessible
		// lets newInstance call it; the cast to Element is what addChild needs.
		Constructor<?> constructor = Class.forName(ATTIC + "seeme.model.structure.StandardModifier").getDeclaredConstructor();
		constructor.setAccessible(true);
		activity.addChild((Element) constructor.newInstance());
		return model;
	}

	/**
	 * Writes the object as an old editor wrote a .cme file: a gzipped object stream in which the
	 * attic class still has its old name.
	 */
	private static byte[] oldCme(Object aObject, String aAtticName, String aOldName) throws IOException
	{
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		// Java serialization writes each class name in its class descriptor after a two-byte
		// length, which rename relies on.
		ObjectOutputStream out = new ObjectOutputStream(raw);
		out.writeObject(aObject);
		out.close();
		// Example: the attic name has 60 characters, so it is found after the bytes 0 and 60, and
		// the old name of 38 characters is written after 0 and 38.
		byte[] renamed = rename(raw.toByteArray(), aAtticName, aOldName);

		ByteArrayOutputStream cme = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(cme);
		// The .cme stream read here is the object stream compressed with gzip, so the renamed
		// bytes are gzipped, not written as they are.
		gzip.write(renamed);
		gzip.close();
		return cme.toByteArray();
	}

	/** Replaces a class name, written with its two byte length, by another. */
	private static byte[] rename(byte[] aStream, String aFrom, String aTo)
	{
		// Matching name and length together avoids hitting the name inside a longer string, and
		// writing the new length keeps the descriptor consistent when the two names differ in
		// length.
		byte[] from = withLength(aFrom);
		byte[] to = withLength(aTo);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int replaced = 0;
		for (int i = 0; i < aStream.length; i++)
		{
			if (startsWith(aStream, i, from))
			{
				out.write(to, 0, to.length);
				// Skips the rest of the matched bytes; the loop's own i++ steps over the last one.
				i += from.length - 1;
				replaced++;
			}
			else
			{
				out.write(aStream[i]);
			}
		}
		// A name that is not found would leave the stream unchanged and let a test pass without
		// exercising the attic, so at least one replacement is required.
		assertTrue(aFrom + " not in the stream", replaced > 0);
		return out.toByteArray();
	}

	private static byte[] withLength(String aName)
	{
		byte[] name = aName.getBytes(StandardCharsets.UTF_8);
		byte[] result = new byte[name.length + 2];
		// High byte, then low byte, as the stream's unsigned short length; for plain ASCII names
		// the UTF-8 bytes equal those the stream writes.
		result[0] = (byte) (name.length >> 8);
		result[1] = (byte) name.length;
		System.arraycopy(name, 0, result, 2, name.length);
		return result;
	}

	private static boolean startsWith(byte[] aStream, int aOffset, byte[] aPart)
	{
		// A match that would run past the end of the stream is impossible.
		if (aOffset + aPart.length > aStream.length)
		{
			return false;
		}
		for (int i = 0; i < aPart.length; i++)
		{
			if (aStream[aOffset + i] != aPart[i])
			{
				return false;
			}
		}
		return true;
	}

	private static Element find(Model aModel, String aName)
	{
		for (Element element : aModel.getAllElements())
		{
			if (element.hasName() && aName.equals(element.getName().getValue()))
			{
				return element;
			}
		}
		// Throws when the name is missing, so find never returns null.
		throw new IllegalStateException("no element " + aName);
	}
}

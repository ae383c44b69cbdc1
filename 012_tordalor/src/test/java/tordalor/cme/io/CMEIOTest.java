/*
 * Starts every plug-in in a test context, then looks up the CME exporter and importer among the
 * service manager's exporters and importers by CMEExporter.ID and CMEImporter.ID. A model is
 * written to a byte array and read back from it, and the two are compared by the sorted type:name
 * pairs of their named elements, so element order and layout play no part. Bad input, whether
 * foreign XML or a cut-off file, must end in an exception rather than a model.
 */
package tordalor.cme.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.CMEIO;

import seeme.commons.io.export.DefaultImportOptions;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.gui.SeeMeModel;
import seeme.io.cme.CMEFormatException;
import seeme.io.export.DefaultExportOptions;
import seeme.io.export.IExporter;
import seeme.io.export.IImporter;
import seeme.io.export.ITransporter;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.IPlugInManager;

/**
 * The CMEIO plug-in started by the plug-in manager: its exporter and importer are offered as
 * services under the ID "cme" and carry a model to a .cme stream and back.
 */
public class CMEIOTest
{
	@BeforeClass
	public static void startPlugIn()
	{
		SeeMeContextFactory.createAndRegister(CMEIOTest.class.getClassLoader(), "tordalor/cme/io/test-editor-context.xml");
		IPlugInManager manager = SeeMeContextFactory.getContext().getPlugInManager();
		manager.startPlugIns();
		assertTrue(manager.getCrashedPlugInIds().toString(), manager.isPlugInStarted(CMEIO.class));
	}

	@AfterClass
	public static void shutdownContext()
	{
		SeeMeContextFactory.shutdown();
	}

	@Test
	public void aModelWrittenAsCmeIsReadBackWithItsElements() throws Exception
	{
		Model model = new Model("net");
		create(model, "ACTIVITY", 20, 20, "work");
		create(model, "ROLE", 300, 20, "clerk");

		byte[] cme = write(model);
		// The importer reads from the bytes in memory, with the importer's ID in the options and
		// null as the third argument.
		SeeMeModel read = importer().read(new ByteArrayInputStream(cme), new DefaultImportOptions(CMEImporter.ID), null);

		assertEquals("net", read.getModel().getName());
		// Both lists are sorted, so the order in which the elements are read back does not matter.
		assertEquals(names(model), names(read.getModel()));
	}

	@Test
	public void exporterAndImporterNameEachOther()
	{
		// Each transporter names the other one's ID, and both use the same content type.
		assertEquals(importer().getID(), ((ITransporter) exporter()).getOtherID());
		assertEquals(exporter().getID(), ((ITransporter) importer()).getOtherID());
		assertEquals(exporter().getContentType(), importer().getContentType());
	}

	@Test
	public void dataThatIsNoCmeFileIsRefused() throws Exception
	{
		try
		{
			// Well-formed XML that is not a model must be refused with a CMEFormatException whose
			// message starts with the expected text.
			importer().read(new ByteArrayInputStream("<som/>".getBytes("UTF-8")), new DefaultImportOptions(CMEImporter.ID), null);
			fail("no .cme data, yet read");
		}
		catch (CMEFormatException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("The file is no valid model"));
		}
	}

	@Test
	public void aTruncatedCmeFileIsRefused() throws Exception
	{
		byte[] cme = write(new Model("cut"));
		// Keeps the first half of the bytes; a 1000-byte file, for example, is cut to its first
		// 500.
		byte[] half = new byte[cme.length / 2];
		System.arraycopy(cme, 0, half, 0, half.length);
		try
		{
			importer().read(new ByteArrayInputStream(half), new DefaultImportOptions(CMEImporter.ID), null);
			fail("half a .cme file, yet read");
		}
		catch (IOException e)
		{
			// Fails with a NullPointerException if the message is null, so the importer must give
			// a message.
			assertFalse(e.getMessage().isEmpty());
		}
	}

	private static byte[] write(Model aModel) throws Exception
	{
		DefaultExportOptions options = new DefaultExportOptions();
		// The exporter ID travels in the options as well as in the choice of exporter.
		options.setExporterID(CMEExporter.ID);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exporter().export(aModel, out, options, null);
		return out.toByteArray();
	}

	private static IExporter exporter()
	{
		// Returns the first exporter with the CME ID and throws IllegalStateException when none is
		// registered.
		for (IExporter exporter : SeeMeContextFactory.getContext().getServiceManager().getServices(IExporter.SERVICE_NAME, IExporter.class))
		{
			if (CMEExporter.ID.equals(exporter.getID()))
			{
				return exporter;
			}
		}
		throw new IllegalStateException("no cme exporter");
	}

	private static IImporter importer()
	{
		for (IImporter importer : SeeMeContextFactory.getContext().getServiceManager().getServices(IImporter.SERVICE_NAME, IImporter.class))
		{
			if (CMEImporter.ID.equals(importer.getID()))
			{
				return importer;
			}
		}
		throw new IllegalStateException("no cme importer");
	}

	private static void create(Model aModel, String aType, double x, double y, String aName)
	{
		CreateBasicElementMessage create = new CreateBasicElementMessage(aType, x, y);
		aModel.getMessageController().process(create);
		Element element = create.getCreatedElement();
		// The size is set on the element directly, not through a message.
		element.setWidth(120);
		element.setHeight(80);
		aModel.getMessageController().process(new SetNameMessageWithAlignment(element, true, aName, 0, null, true));
	}

	private static List<String> names(Model aModel)
	{
		List<String> names = new ArrayList<String>();
		for (Element element : aModel.getAllElements())
		{
			if (element.hasName())
			{
				// Each entry reads as type and name, for example "ACTIVITY:work"; elements without
				// a name are left out.
				names.add(element.getType() + ":" + element.getName().getValue());
			}
		}
		// After sorting, "ACTIVITY:work" comes before "ROLE:clerk" in both lists, whatever order
		// getAllElements returned.
		Collections.sort(names);
		return names;
	}
}

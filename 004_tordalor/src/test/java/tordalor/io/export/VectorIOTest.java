/*
 * Starts the plug-ins from a test context file once, checks that VectorIO is running, and builds a
 * new model with an activity and a role before each test. Exporters are found by id among the
 * services registered under IExporter.SERVICE_NAME, and write itsModel into a byte array or a
 * file. The SVG output is parsed as XML and searched for the element texts. The EPS output is read
 * as text for its header, bounding box and fill commands. The PostScript settings of the running
 * plug-in are changed to test refusing a preview.
 */
package tordalor.io.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

import plugins.VectorIO;

import seeme.commons.io.export.ExportException;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.io.export.DefaultExportOptions;
import seeme.io.export.IExporter;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.IPlugInManager;

import tordalor.io.export.eps.PostScriptExporter;
import tordalor.io.export.eps.PostScriptSettings;
import tordalor.io.export.svg.SVGExporter;

/**
 * The VectorIO plug-in started by the plug-in manager: its SVG and EPS exporters are offered as
 * services and write the model; its PostScript settings steer the EPS preview.
 */
public class VectorIOTest
{
	/**
	 * Replaced before each test. The export helper always writes whatever this field holds at the
	 * time.
	 */
	private Model itsModel;

	@BeforeClass
	public static void startPlugIn()
	{
		SeeMeContextFactory.createAndRegister(VectorIOTest.class.getClassLoader(), "tordalor/io/export/test-editor-context.xml");
		IPlugInManager manager = SeeMeContextFactory.getContext().getPlugInManager();
		manager.startPlugIns();
		assertTrue(manager.getCrashedPlugInIds().toString(), manager.isPlugInStarted(VectorIO.class));
	}

	@AfterClass
	public static void shutdownContext()
	{
		SeeMeContextFactory.shutdown();
	}

	@Before
	public void createModel()
	{
		itsModel = new Model("vector net");
		create(itsModel, "ACTIVITY", 20, 20, "work");
		create(itsModel, "ROLE", 300, 20, "clerk");
	}

	@Test
	public void theSvgFileShowsTheModelsTexts() throws Exception
	{
		byte[] svg = export(SVGExporter.ID, null);

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// A Xerces parser feature that stops the parser from loading the external DTD named by the
		// document.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(svg));
		assertEquals("svg", document.getDocumentElement().getNodeName());
		// All text below the root element, so element texts at any depth count.
		String text = document.getDocumentElement().getTextContent();
		assertTrue(text, text.contains("work"));
		assertTrue(text, text.contains("clerk"));
	}

	@Test
	public void theEpsFileHoldsTheModelWithAMargin() throws Exception
	{
		Rectangle2D.Double bounds = itsModel.getBounds();
		// ISO-8859-1 maps each byte to one character, so any byte of the EPS can be read as text.
		String eps = new String(export(PostScriptExporter.ID, null), "ISO-8859-1");

		assertTrue(eps, eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
		// The box is the model's bounds plus 30 in each direction, cut to int. For example, a
		// width of 400.5 gives 430.
		assertTrue(eps, eps.contains("%%BoundingBox: 0 0 " + (int) (bounds.width + 30) + " " + (int) (bounds.height + 30)));
		// the elements and their texts are drawn as filled outlines
		Model empty = itsModel;
		itsModel = new Model("empty");
		String emptyEps = new String(export(PostScriptExporter.ID, null), "ISO-8859-1");
		itsModel = empty;
		// The model's export must hold more than two "fill" lines beyond those of an empty model.
		assertTrue(count(eps, "fill\n") > count(emptyEps, "fill\n") + 2);
	}

	@Test
	public void aPreviewWithoutEpstoolIsRefused() throws Exception
	{
		// Changes the settings of the running plug-in, and this test does not set them back.
		settings().setPostscriptPathEPSTOOL("/nowhere/epstool");
		File file = File.createTempFile("vector", ".eps");
		file.deleteOnExit();
		DefaultExportOptions options = options(PostScriptExporter.ID);
		options.setIncludePreview(true);
		OutputStream out = new FileOutputStream(file);
		try
		{
			exporter(PostScriptExporter.ID).export(itsModel, out, options, file.toURI().toURL());
			// Reached only if the export returns without an exception.
			fail("preview attached without epstool");
		}
		catch (ExportException e)
		{
			assertEquals(SeeMeResourceGrabber.getText(VectorIO.class, "exportexception.epspreview-setup"), e.getMessage());
		}
		finally
		{
			// The stream is closed whether or not the export threw, before the file length is
			// read.
			out.close();
		}
		// the EPS itself is written before the preview is attempted
		assertTrue(file.length() > 0);
	}

	@Test
	public void theEpstoolCommandWritesThePreviewBesideTheFile()
	{
		String command = PostScriptExporter.generateEPSCommand("a.eps", new Rectangle2D.Double(0, 0, 130.7, 80.2),
				"epstool", "ppmraw", 144);
		// Output name is the input name plus ".incl-preview.eps", -z names the device, -r the
		// resolution, and -s is the box size cut to int: 130.7 by 80.2 gives 130x80.
		assertEquals("epstool -o\"a.eps.incl-preview.eps\" -zppmraw -r144 -s130x80 -t6u \"a.eps\"", command);
	}

	private byte[] export(String aID, java.net.URL aURL) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exporter(aID).export(itsModel, out, options(aID), aURL);
		return out.toByteArray();
	}

	private static int count(String aText, String aPart)
	{
		int count = 0;
		// The next search starts one character after the previous match, so overlapping matches
		// count: "aa" occurs twice in "aaa".
		for (int i = aText.indexOf(aPart); i >= 0; i = aText.indexOf(aPart, i + 1))
		{
			count++;
		}
		return count;
	}

	private static DefaultExportOptions options(String aID)
	{
		DefaultExportOptions options = new DefaultExportOptions();
		options.setExporterID(aID);
		// Zoom 1.0 for every export in these tests.
		options.setExportZoom(1.0);
		return options;
	}

	private static PostScriptSettings settings()
	{
		return SeeMeContextFactory.getContext().getPlugInManager().getPlugIn(VectorIO.class).getSettings();
	}

	private static IExporter exporter(String aID)
	{
		// Returns the first registered exporter with the given id, and throws when none has it.
		for (IExporter exporter : SeeMeContextFactory.getContext().getServiceManager().getServices(IExporter.SERVICE_NAME, IExporter.class))
		{
			if (aID.equals(exporter.getID()))
			{
				return exporter;
			}
		}
		throw new IllegalStateException("no exporter " + aID);
	}

	private static void create(Model aModel, String aType, double x, double y, String aName)
	{
		// The element is made by processing a message through the model's controller. The new
		// element is read from the message afterwards, sized to 120 by 80 and named with a second
		// message.
		CreateBasicElementMessage create = new CreateBasicElementMessage(aType, x, y);
		aModel.getMessageController().process(create);
		Element element = create.getCreatedElement();
		element.setWidth(120);
		element.setHeight(80);
		aModel.getMessageController().process(new SetNameMessageWithAlignment(element, true, aName, 0, null, true));
	}
}

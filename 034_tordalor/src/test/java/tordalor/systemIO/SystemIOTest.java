/*
 * Tests the SystemIO plug-in's copy and paste actions against an editor that is started once for
 * the whole class. Each test runs an action on the Swing event thread with invokeAndWait, then
 * reads the system clipboard or counts the model's elements. The model is shared by all tests, and
 * pasted copies stay in it, so counts are compared with a value taken just before the action.
 */
package tordalor.systemIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.SystemIO;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;

import tordalor.systemIO.ui.CopyAction;
import tordalor.systemIO.ui.PasteAction;
import seeme.editor.EditorSupport;

/**
 * The SystemIO plug-in started by the editor: its copy action puts the model view on the system
 * clipboard as image, as EPS file and as the model's name; its paste action takes a selection of
 * the editor back and refuses what it cannot paste.
 */
public class SystemIOTest
{
	private static SeeMeContext itsContext;

	private Model itsModel;

	@BeforeClass
	public static void startEditor() throws Exception
	{
		itsContext = EditorSupport.start();
		// The failure message lists the crashed plug-in IDs, which shows why SystemIO did not
		// start.
		assertTrue(itsContext.getPlugInManager().getCrashedPlugInIds().toString(),
				itsContext.getPlugInManager().isPlugInStarted(SystemIO.class));
	}

	@Before
	public void createModel()
	{
		itsModel = itsContext.getSeeMeProjectManager().getCurrentModel().getModel();
		// The context and its model persist across tests, so "work" and "clerk" are created only
		// once, on the first run.
		if (count("work") == 0)
		{
			EditorSupport.create(itsModel, "ACTIVITY", 20, 20, "work");
			EditorSupport.create(itsModel, "ROLE", 300, 20, "clerk");
		}
		// Selects both elements for the copy test. The other tests replace this selection
		// themselves.
		itsModel.selectAll();
	}

	@Test
	public void theCopiedViewIsOnTheClipboardAsImageEpsAndName() throws Exception
	{
		// invokeAndWait returns only after the action has run, so the clipboard is already filled
		// when it is read below.
		SwingUtilities.invokeAndWait(() -> new CopyAction().actionPerformed(null));

		Transferable contents = clipboard().getContents(null);
		BufferedImage image = (BufferedImage) contents.getTransferData(DataFlavor.imageFlavor);
		assertTrue(image.getWidth() > 400);
		assertTrue(image.getHeight() > 80);

		@SuppressWarnings("unchecked")
		List<File> files = (List<File>) contents.getTransferData(DataFlavor.javaFileListFlavor);
		assertEquals(1, files.size());
		assertTrue(files.get(0).getName(), files.get(0).getName().endsWith(".eps"));
		// ISO-8859-1 maps each byte to one character, so any bytes in the file can be decoded and
		// the header check still sees the raw text.
		String eps = new String(Files.readAllBytes(files.get(0).toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(eps, eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));

		// The plain-text flavor of the copy is the model's name, not a description of the
		// elements.
		assertEquals(itsModel.getName(), contents.getTransferData(DataFlavor.stringFlavor));
	}

	@Test
	public void aCopiedSelectionIsPastedIntoTheModel() throws Exception
	{
		Element work = find("work");
		itsModel.deselectElements();
		// Only "work" is selected, so the paste should add exactly one more element named "work".
		itsModel.setSelectedElement(work);
		SwingUtilities.invokeAndWait(() -> new CopyAction().actionPerformed(null));
		// Counted after the copy and before the paste, because earlier tests may already have left
		// pasted copies of "work" in the model.
		int before = count("work");

		SwingUtilities.invokeAndWait(() -> new PasteAction().actionPerformed(null));

		assertEquals(before + 1, count("work"));
	}

	@Test
	public void plainTextOnTheClipboardIsNotPasted() throws Exception
	{
		StringSelection text = new StringSelection("just text");
		// The selection is also its own clipboard owner.
		clipboard().setContents(text, text);
		int elements = itsModel.getAllElements().size();

		SwingUtilities.invokeAndWait(() -> new PasteAction().actionPerformed(null));

		// Refusing the paste means the total number of elements stays unchanged.
		assertEquals(elements, itsModel.getAllElements().size());
	}

	@Test
	public void anImageIsNotPastedWithoutTheImageProfiles() throws Exception
	{
		final BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		// Offers only the image flavor, and returns the 20 by 10 image for whatever flavor is
		// asked.
		Transferable imageOnly = new Transferable()
		{
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { DataFlavor.imageFlavor }; }
			public boolean isDataFlavorSupported(DataFlavor aFlavor) { return DataFlavor.imageFlavor.equals(aFlavor); }
			public Object getTransferData(DataFlavor aFlavor) { return image; }
		};
		clipboard().setContents(imageOnly, null);
		itsModel.deselectElements();
		// Exactly one selected element is the condition under which an image could be pasted at
		// all.
		itsModel.setSelectedElement(find("clerk"));
		int elements = itsModel.getAllElements().size();

		// an image and one selected element, but the image profiles (plugins.ImageProfileSupport)
		// do not run: nothing is pasted
		assertFalse(itsContext.getPlugInManager().isPlugInStarted("plugins.ImageProfileSupport"));
		SwingUtilities.invokeAndWait(() -> new PasteAction().actionPerformed(null));

		assertEquals(elements, itsModel.getAllElements().size());
	}

	private static Clipboard clipboard()
	{
		return Toolkit.getDefaultToolkit().getSystemClipboard();
	}

	/**
	 * Returns the first element whose name value equals aName. Unnamed elements are skipped, and a
	 * missing name makes the test fail.
	 */
	private Element find(String aName)
	{
		for (Element element : itsModel.getAllElements())
		{
			if (element.hasName() && aName.equals(element.getName().getValue()))
			{
				return element;
			}
		}
		throw new IllegalStateException("no element " + aName);
	}

	/**
	 * Uses the same name match as find, but counts every match, so duplicates from earlier pastes
	 * are included.
	 */
	private int count(String aName)
	{
		int count = 0;
		for (Element element : itsModel.getAllElements())
		{
			if (element.hasName() && aName.equals(element.getName().getValue()))
			{
				count++;
			}
		}
		return count;
	}
}

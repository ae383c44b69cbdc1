/*
 * Checks ChangeTextContainerFormatMessage on the name texts of two elements, a role and an entity,
 * in a model created fresh before each test. Each change goes through the model's message
 * controller and covers both containers at once, as the format bar sends it. The editor context is
 * built once for the class from a test context file and shut down after the last test.
 */
package tordalor.quickformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

import tordalor.quickformat.message.ChangeTextContainerFormatMessage;

/**
 * The format changes that the format bar's buttons send, each on the text containers of a model.
 */
public class ChangeTextContainerFormatMessageTest
{
	private Model model;
	/**
	 * clerk and file are the display text containers of the element names, not the elements
	 * themselves.
	 */
	private TextContainer clerk;
	private TextContainer file;

	@BeforeClass
	public static void createContext()
	{
		SeeMeContextFactory.createAndRegister(ChangeTextContainerFormatMessageTest.class.getClassLoader(),
				"tordalor/quickformat/test-editor-context.xml");
	}

	@AfterClass
	public static void shutdownContext()
	{
		SeeMeContextFactory.shutdown();
	}

	@Before
	public void createModel()
	{
		model = new Model("test");
		clerk = name("ROLE", "clerk");
		file = name("ENTITY", "file");
	}

	private TextContainer name(String aType, String aName)
	{
		IElementCreationMessage create = new CreateBasicElementMessage(aType, 100, 100);
		model.getMessageController().process(create);
		Element element = create.getCreatedElement();
		model.getMessageController().process(new SetNameMessageWithAlignment(element, true, aName, 0, null, false));
		// The name's display container is what the message formats, so that container is returned
		// instead of the element.
		return element.getName().getDisplay();
	}

	private void process(int aChanges, int aAlignment, int aSize, Color aColor)
	{
		Collection<TextContainer> both = Arrays.asList(clerk, file);
		model.getMessageController().process(new ChangeTextContainerFormatMessage(both, aChanges, aAlignment, aSize, aColor));
	}

	@Test
	public void styleBitsSetAndClearBoldAndItalicOnly()
	{
		// Both names start bold: 2 clears bold, leaving PLAIN; 4 sets italic, giving ITALIC; 1
		// adds bold back, giving BOLD | ITALIC; 8 clears italic, leaving BOLD.
		process(2, 0, 0, null);
		assertEquals(Font.PLAIN, clerk.getFontStyle());
		process(4, 0, 0, null);
		assertEquals(Font.ITALIC, file.getFontStyle());
		process(1, 0, 0, null);
		assertEquals(Font.BOLD | Font.ITALIC, clerk.getFontStyle());
		process(8, 0, 0, null);
		assertEquals(Font.BOLD, file.getFontStyle());
		// the containers keep their own format from now on
		assertTrue(clerk.isFormatIndependent());
	}

	@Test
	public void sizesAreSetOrSteppedButNeverBelowOne()
	{
		// 64 sets the size to 20; 128 adds 2, giving 22; 256 subtracts 30, giving 22 - 30 = -8,
		// which the message raises to its minimum of 1.
		process(64, 0, 20, null);
		assertEquals(20, clerk.getFontSize());
		process(128, 0, 2, null);
		assertEquals(22, file.getFontSize());
		process(256, 0, 30, null);
		assertEquals(1, clerk.getFontSize());
	}

	@Test
	public void colourAndAlignmentOnlyWhenChosen()
	{
		// Only bit 64 is set, so RIGHT and RED are ignored and the text keeps its left alignment
		// and black colour.
		process(64, Label.RIGHT, 14, Color.RED);
		assertEquals(Label.LEFT, clerk.getFontAlignment());
		assertEquals(Color.BLACK, clerk.getTextColor());

		// 16 | 32 is 48: colour and alignment change, and the size stays at the 14 set above
		// because bit 64 is not set.
		process(16 | 32, Label.CENTER, 0, Color.BLUE);
		assertEquals(Label.CENTER, file.getFontAlignment());
		assertEquals(Color.BLUE, file.getTextColor());
		assertEquals(14, file.getFontSize());
	}

	@Test
	public void alignmentAloneKeepsTheSharedFormat()
	{
		// Alignment alone does not make a container format independent, since changes & ~32 is 0
		// here.
		process(32, Label.RIGHT, 0, null);
		assertEquals(Label.RIGHT, clerk.getFontAlignment());
		assertFalse(clerk.isFormatIndependent());
	}

	@Test
	public void nothingToFormatChangesNothing()
	{
		ChangeTextContainerFormatMessage message = new ChangeTextContainerFormatMessage(
				Collections.<TextContainer>emptyList(), 1, 0, 0, null);
		message.setModel(model);
		// execute reports whether there was any container to format, so an empty list gives false.
		assertFalse(message.execute());
	}
}

/*
 * Runs the QuickFormat plug-in in a test context whose plug-in manager hosts every tool bar item
 * in TestPlugInManager.TOOLBAR and whose project manager holds the one open model. Before each
 * test a new model is opened and focused, so the plug-in's format bar follows that model's
 * selection. Buttons are found by the action they carry, and the colour swatch and size box by
 * their type. Results are read from the model's text containers, which are looked up by their
 * text.
 */
package tordalor.quickformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Label;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.QuickFormat;

import seeme.controller.MessageRecorder;
import seeme.controller.messagerecording.RecordedMessages;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.IPlugInManager;

/**
 * The QuickFormat plug-in started by the plug-in manager: its format bar follows the selection and
 * its buttons format the selected elements' texts in one undo step.
 */
public class QuickFormatTest
{
	private static IPlugInManager itsPlugInManager;

	private Model model;
	private SeeMeModel seeMeModel;

	@BeforeClass
	public static void startPlugIn()
	{
		SeeMeContextFactory.createAndRegister(QuickFormatTest.class.getClassLoader(), "tordalor/quickformat/test-editor-context.xml");
		itsPlugInManager = SeeMeContextFactory.getContext().getPlugInManager();
		itsPlugInManager.startPlugIns();
		assertTrue(itsPlugInManager.getCrashedPlugInIds().toString(), itsPlugInManager.isPlugInStarted(QuickFormat.class));
	}

	@AfterClass
	public static void shutdownContext()
	{
		SeeMeContextFactory.shutdown();
	}

	@Before
	public void openModel()
	{
		model = new Model("test");
		// the recorder of the tape needs the editor's view; this one is not listening
		new MessageRecorder(model, new RecordedMessages());
		seeMeModel = new SeeMeModel();
		seeMeModel.setModel(model);
		((TestProjectManager) SeeMeContextFactory.getContext().getSeeMeProjectManager()).open(seeMeModel);
		// Focusing the model lets the plug-in follow this model's selection.
		SeeMeContextFactory.getContext().getEventCenter().fireModelFocussed(seeMeModel);
	}

	private Element create(String aType, double x, double y, String aName)
	{
		IElementCreationMessage create = new CreateBasicElementMessage(aType, x, y);
		model.getMessageController().process(create);
		Element element = create.getCreatedElement();
		// Each new element is resized to 120 x 60 in one message, with 5 and true passed as given.
		model.getMessageController().process(new ResizeBasicElementsMessage(Collections.singletonList(element),
				Arrays.<Number>asList(120), Arrays.<Number>asList(60), 5, true));
		if (aName != null)
		{
			model.getMessageController().process(new SetNameMessageWithAlignment(element, true, aName, 0, null, false));
		}
		return element;
	}

	/**
	 * Matches the exact Action instance registered under the name; when no button carries it, the
	 * test fails with an AssertionError.
	 */
	private static AbstractButton button(String aActionName)
	{
		for (Component c : TestPlugInManager.TOOLBAR.getComponents())
		{
			if (c instanceof AbstractButton
					&& ((AbstractButton) c).getAction() == SeeMeActions.getSeeMeAction(aActionName).getAction())
			{
				return (AbstractButton) c;
			}
		}
		throw new AssertionError("no button for " + aActionName);
	}

	/**
	 * Returns the first text container whose text equals the name, searching all elements of the
	 * given model.
	 */
	private static TextContainer name(Model aModel, String aName)
	{
		for (Element e : aModel.getAllElements())
		{
			if (e instanceof TextContainer && aName.equals(((TextContainer) e).getText()))
			{
				return (TextContainer) e;
			}
		}
		throw new AssertionError("no text " + aName);
	}

	@Test
	public void formatBarFormatsTheSelectedTextsInOneUndoStep() throws Exception
	{
		Element role = create("ROLE", 100, 100, "clerk");
		Element entity = create("ENTITY", 300, 100, "file");
		// Marks an undo step before the format clicks; the loop below then undoes the three clicks
		// that follow it.
		SeeMeContextFactory.getContext().getUndoRedoManager().addUndoStep(seeMeModel);
		AbstractButton bold = button(QuickFormatManager.ACTIONNAME_BOLD);
		assertFalse("nothing selected", bold.isEnabled());

		model.setSelectedElements(Arrays.asList(role, entity));
		assertTrue(bold.isEnabled());
		// names are bold by default, so the button shows bold and takes it away
		assertTrue(bold.isSelected());
		bold.doClick();
		// Only the BOLD bit is compared, so any other style bits do not matter.
		assertEquals(Font.PLAIN, name(model, "clerk").getFontStyle() & Font.BOLD);
		assertEquals(Font.PLAIN, name(model, "file").getFontStyle() & Font.BOLD);
		assertFalse(bold.isSelected());

		int size = name(model, "clerk").getFontSize();
		button(QuickFormatManager.ACTIONNAME_PLUS).doClick();
		button(QuickFormatManager.ACTIONNAME_ALIGN_RIGHT).doClick();
		// The plus button steps the size by exactly 1.
		assertEquals(size + 1, name(model, "clerk").getFontSize());
		assertEquals(Label.RIGHT, name(model, "file").getFontAlignment());
		// Dirty is set through TestProjectManager.currentModelChanged.
		assertTrue(seeMeModel.isDirty());

		// each click made an undo step: undone three times the names are bold again
		Model undone = model;
		for (int i = 0; i < 3; i++)
		{
			// undo returns a model that is put back into seeMeModel before the next undo. The
			// field model still holds the formatted one, so the checks read from undone.
			undone = SeeMeContextFactory.getContext().getUndoRedoManager().undo(seeMeModel);
			seeMeModel.setModel(undone);
		}
		assertEquals(Font.BOLD, name(undone, "clerk").getFontStyle() & Font.BOLD);
		assertEquals(size, name(undone, "clerk").getFontSize());
	}


	@Test
	public void colourSwatchAndSizeBoxFormatTheSelectedTexts()
	{
		Element role = create("ROLE", 100, 100, "clerk");
		Element entity = create("ENTITY", 300, 100, "file");
		model.setSelectedElements(Arrays.asList(role, entity));

		// the colour swatch applies the colour it shows, the size box the size chosen
		AbstractButton swatch = null;
		JComboBox<?> sizes = null;
		// The swatch is recognised by its BoxButtonIcon, which paints in the button's foreground
		// colour. If either component is missing, the test fails with a NullPointerException
		// below.
		for (Component c : TestPlugInManager.TOOLBAR.getComponents())
		{
			if (c instanceof AbstractButton && ((AbstractButton) c).getIcon() instanceof BoxButtonIcon)
			{
				swatch = (AbstractButton) c;
			}
			else if (c instanceof JComboBox)
			{
				sizes = (JComboBox<?>) c;
			}
		}
		// Setting the foreground sets the colour that the next click applies.
		swatch.setForeground(Color.RED);
		swatch.doClick();
		assertEquals(Color.RED, name(model, "file").getTextColor());
		// Selecting an item in the size box formats the texts without any further click.
		sizes.setSelectedItem(Integer.valueOf(20));
		assertEquals(20, name(model, "clerk").getFontSize());
	}

	@Test
	public void elementsWithoutTextAreNotFormatted()
	{
		// Without a name the element has no text, so there is nothing for the bold button to
		// format.
		Element role = create("ROLE", 100, 100, null);
		model.setSelectedElement(role);
		assertFalse(button(QuickFormatManager.ACTIONNAME_BOLD).isEnabled());

		// the action, run anyway (e.g. by its key), finds no text and makes no undo step
		SeeMeActions.getSeeMeAction(QuickFormatManager.ACTIONNAME_BOLD).getAction().actionPerformed(null);
		// No message was processed, so the model never became dirty.
		assertFalse(seeMeModel.isDirty());
	}

}

/*
 * Loads a test context and starts all plug-ins once, requiring both StandardProfiles and
 * Comparison to be running. An element counts as a difference when the persistent extension under
 * KEY holds "highlighted" as true. The first test draws a small model into an image with the view
 * profile and again with the profile the inspector's button switches on. It then compares pixels
 * inside each element's bounds. The second test checks the predicate directly. The third shuts the
 * plug-in down, looks for its inspector, and restarts the plug-in.
 */
package tordalor.comparison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.Comparison;
import plugins.StandardProfiles;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.gui.inspector.Inspector;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.IPlugInManager;

import tordalor.profiles.predicates.ComparisonHighlightPredicate;

/**
 * The Comparison plug-in started after the StandardProfiles plug-in: its inspector switches the
 * main view to the comparison highlight, which marks the elements marked as different.
 */
public class ComparisonTest
{
	/**
	 * Name of the persistent element extension that carries the "highlighted" flag.
	 */
	private static final String KEY = "tordalor.profiles.ComparisonHighlight";
	private static IPlugInManager itsPlugInManager;

	@BeforeClass
	public static void startPlugIns()
	{
		SeeMeContextFactory.createAndRegister(ComparisonTest.class.getClassLoader(), "tordalor/comparison/test-editor-context.xml");
		itsPlugInManager = SeeMeContextFactory.getContext().getPlugInManager();
		itsPlugInManager.startPlugIns();
		// A failure lists the crashed plug-in ids.
		assertTrue(itsPlugInManager.getCrashedPlugInIds().toString(), itsPlugInManager.isPlugInStarted(StandardProfiles.class));
		assertTrue(itsPlugInManager.getCrashedPlugInIds().toString(), itsPlugInManager.isPlugInStarted(Comparison.class));
	}

	@AfterClass
	public static void shutdownContext()
	{
		SeeMeContextFactory.shutdown();
	}

	@Test
	public void theInspectorShowsTheMarkedDifferences()
	{
		Model model = new Model("compared");
		Element changed = create(model, "ENTITY", 320);
		Element same = create(model, "ACTIVITY", 20);
		// Only the entity is marked, so only its area should change under the highlight.
		changed.getExtensibleComponent().getPersistentElementExtension(KEY).putBoolean("highlighted", true);
		// Reference image drawn with the view profile that is current before the inspector is
		// used.
		BufferedImage plain = draw(model, SeeMeContextFactory.getContext().getProfileManager().getViewProfile());

		Inspector inspector = inspector();
		assertEquals("Modellvergleich", inspector.getTitle());
		// The button is found by its German text anywhere inside the inspector body.
		button(inspector.getInspectorBody(), "Highlight aktivieren").doClick();

		// Clicking the button sets the main view's optional profile; deactivating sets it back to
		// null.
		IProfile highlight = SeeMeContextFactory.getContext().getMainView().getProfileOpt();
		assertNotNull(highlight);
		assertEquals("Modellvergleich Highlight", highlight.getName());
		BufferedImage highlighted = draw(model, highlight);
		// Pixels must differ somewhere inside the marked element and match everywhere inside the
		// unmarked one.
		assertFalse(same(plain, highlighted, bounds(changed)));
		assertTrue(same(plain, highlighted, bounds(same)));

		button(inspector.getInspectorBody(), "Highlight deaktivieren").doClick();
		assertNull(SeeMeContextFactory.getContext().getMainView().getProfileOpt());
	}

	@Test
	public void onlyElementsMarkedAsHighlightedCount()
	{
		Model model = new Model("marks");
		Element unmarked = create(model, "ROLE", 20);
		Element markedFalse = create(model, "ROLE", 170);
		Element marked = create(model, "ROLE", 320);
		// A flag stored as false must count the same as no extension at all.
		markedFalse.getExtensibleComponent().getPersistentElementExtension(KEY).putBoolean("highlighted", false);
		marked.getExtensibleComponent().getPersistentElementExtension(KEY).putBoolean("highlighted", true);

		ComparisonHighlightPredicate predicate = new ComparisonHighlightPredicate();
		assertFalse(predicate.evaluate(unmarked));
		assertFalse(predicate.evaluate(markedFalse));
		assertTrue(predicate.evaluate(marked));
		// asking leaves unmarked elements as they were
		assertFalse(unmarked.getExtensibleComponent().containsPersistentExtension(KEY));
	}

	@Test
	public void shutdownTakesTheInspectorAway() throws Exception
	{
		itsPlugInManager.shutdownPlugIn(Comparison.class.getName());
		try
		{
			for (Inspector inspector : SeeMeContextFactory.getContext().getInspectorPanel().getInspectorList())
			{
				assertFalse(inspector instanceof ComparisonInspector);
			}
		}
		finally
		{
			// Restarted in finally so the shared plug-in manager has Comparison running again even
			// if the check fails.
			itsPlugInManager.startPlugIn(Comparison.class.getName());
		}
		assertNotNull(inspector());
	}

	private static Inspector inspector()
	{
		for (Inspector inspector : SeeMeContextFactory.getContext().getInspectorPanel().getInspectorList())
		{
			if (inspector instanceof ComparisonInspector)
			{
				return inspector;
			}
		}
		return null;
	}

	/**
	 * Depth-first search by exact button text; returns null if no button matches.
	 */
	private static JButton button(Container aContainer, String aText)
	{
		for (Component component : aContainer.getComponents())
		{
			if (component instanceof JButton && aText.equals(((JButton) component).getText()))
			{
				return (JButton) component;
			}
			if (component instanceof Container)
			{
				JButton button = button((Container) component, aText);
				if (button != null)
				{
					return button;
				}
			}
		}
		return null;
	}

	private static Element create(Model aModel, String aType, int aX)
	{
		// All elements share y 20 and differ in x. With the size set below, their bounds must stay
		// inside the 500 by 150 image, or getRGB throws.
		CreateBasicElementMessage create = new CreateBasicElementMessage(aType, aX, 20);
		aModel.getMessageController().process(create);
		Element element = create.getCreatedElement();
		element.setWidth(120);
		element.setHeight(80);
		return element;
	}

	private static Rectangle bounds(Element aElement)
	{
		// The smallest integer rectangle that encloses the element's bounds.
		return aElement.getBounds().getBounds();
	}

	private static BufferedImage draw(Model aModel, IProfile aProfile)
	{
		// The white fill makes pixels that no element paints equal in both images.
		BufferedImage image = new BufferedImage(500, 150, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		aModel.draw(g, new Transformation(), aProfile, null);
		g.dispose();
		return image;
	}

	/**
	 * Compares both images pixel by pixel within the area and returns false at the first
	 * difference.
	 */
	private static boolean same(BufferedImage a, BufferedImage b, Rectangle aArea)
	{
		for (int x = aArea.x; x < aArea.x + aArea.width; x++)
		{
			for (int y = aArea.y; y < aArea.y + aArea.height; y++)
			{
				if (a.getRGB(x, y) != b.getRGB(x, y))
				{
					return false;
				}
			}
		}
		return true;
	}
}

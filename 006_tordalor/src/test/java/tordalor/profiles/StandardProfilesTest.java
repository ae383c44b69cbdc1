/*
 * Starts the plug-ins from a test context file and keeps the plug-in and profile managers in
 * static fields for all tests. Profiles are checked by the names and counts the manager offers per
 * type, and by drawing a test model into a white 1000 by 300 image, pixel by pixel against the
 * Default profile. Other tests cover storing and restoring the view profile, single paint values,
 * and withdrawing the profiles when the plug-in shuts down. Tests that change the view profile or
 * stop the plug-in set it back to Default or start it again, since all tests share the managers.
 */
package tordalor.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.StandardProfiles;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.commons.profile.IProfileProvider;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.profiles.Default;
import seeme.profiles.DefaultProfileManager;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.IPlugInManager;

/**
 * The StandardProfiles plug-in started by the plug-in manager: each of its profiles is offered by
 * the profile manager, can be chosen as the view profile and changes how a model is drawn.
 */
public class StandardProfilesTest
{
	/**
	 * Set once in startPlugIn and shared by every test.
	 */
	private static IPlugInManager itsPlugInManager;
	private static IProfileManager itsProfileManager;

	@BeforeClass
	public static void startPlugIn()
	{
		SeeMeContextFactory.createAndRegister(StandardProfilesTest.class.getClassLoader(), "tordalor/profiles/test-editor-context.xml");
		itsPlugInManager = SeeMeContextFactory.getContext().getPlugInManager();
		itsProfileManager = SeeMeContextFactory.getContext().getProfileManager();
		itsPlugInManager.startPlugIns();
		assertTrue(itsPlugInManager.getCrashedPlugInIds().toString(), itsPlugInManager.isPlugInStarted(StandardProfiles.class));
	}

	@AfterClass
	public static void shutdownContext()
	{
		SeeMeContextFactory.shutdown();
	}

	@Test
	public void everyProfileCanBeChosenAndChangesTheDrawing()
	{
		// the two highlight profiles are not offered for choice (type 0): they draw the elements
		// that they do not highlight as the view profile does, and are set on the view directly
		assertEquals(20, itsProfileManager.getAllProfiles(0).size());
		List<String> names = names(itsProfileManager.getAllProfiles(IProfile.TYPE_VIEW));
		// Of the 20 profiles, 17 are view profiles.
		assertEquals(names.toString(), 17, names.size());
		assertTrue(names.toString(), names.containsAll(Arrays.asList("Dotted", "Gradient", "Element shadows", "No knobs",
				"3D embedding", "Constant text size", "Presentation 1", "Presentation 2", "ASK Proxima projector",
				"Toshiba TDP-TW300 projector", "Brighter entities and roles +40/+20", "No element borders", "Text 2 larger")));
		// the printer's profile is offered for printing only
		assertFalse(names.contains("HP Color LaserJet 2550"));
		assertTrue(names(itsProfileManager.getAllProfiles(IProfile.TYPE_PRINT)).contains("HP Color LaserJet 2550"));

		// The type flags are combined with OR, giving the 17 view profiles plus the printer
		// profile, 18 in all.
		List<IProfileProvider> providers = itsProfileManager.getAllProfiles(IProfile.TYPE_VIEW | IProfile.TYPE_PRINT);
		assertEquals(18, providers.size());
		Model model = createModel();
		// The reference drawing that every chosen profile must differ from.
		BufferedImage plain = draw(model, new Default());
		for (IProfileProvider provider : providers)
		{
			// A new profile made by the provider is set as the view profile and read back. It must
			// keep the provider's template id.
			itsProfileManager.setViewProfile(provider.create());
			IProfile chosen = itsProfileManager.getViewProfile();
			assertEquals(provider.getTemplateID(), chosen.getTemplateID());
			assertFalse(provider.getName() + " draws the model as the default profile does", same(plain, draw(model, chosen)));
		}
		// Set back to Default so that later tests start from the plain profile.
		itsProfileManager.setViewProfile(new Default());
		assertFalse(same(plain, draw(model, ComparisonHighlight.createProfile())));
		assertFalse(same(plain, draw(model, PresentationHighlight.createProfile())));
	}

	@Test
	public void theChosenViewProfileIsRestoredAtTheNextStart()
	{
		// The id is the class's toString followed by "40/20", for example "class
		// tordalor.profiles.BrighterBlueAndRedX40/20".
		itsProfileManager.setViewProfile(new BrighterBlueAndRedX().withDelta(40, 20).withID(BrighterBlueAndRedX.class.toString() + 40 + '/' + 20));
		((DefaultProfileManager) itsProfileManager).beforeExit();
		itsProfileManager.setViewProfile(new Default());

		((DefaultProfileManager) itsProfileManager).afterActivatedPlugInsStarted();

		assertEquals("Brighter entities and roles +40/+20", itsProfileManager.getViewProfile().getName());
		// Default is stored again, so a later start does not find the brighter profile.
		itsProfileManager.setViewProfile(new Default());
		((DefaultProfileManager) itsProfileManager).beforeExit();
	}

	@Test
	public void aProfileOfTheTwoDevicesKeepsToItsOwnColours()
	{
		Model model = createModel();
		Element entity = find(model, "ENTITY");
		// Both devices are given red, but each returns its own colour for the entity.
		Object printer = new tordalor.profiles.imtm.HPCLJ2550().getElementPaint(Color.RED, Transformation.IDENTITY, entity);
		Object projector = new tordalor.profiles.imtm.AskProxima().getElementPaint(Color.RED, Transformation.IDENTITY, entity);
		assertEquals(new Color(120, 216, 240), printer);
		assertEquals(new Color(121, 157, 255), projector);
	}

	@Test
	public void brighterEntitiesAndRolesStopAtWhite()
	{
		Model model = createModel();
		Element activity = find(model, "ACTIVITY");
		Element role = find(model, "ROLE");
		Element entity = find(model, "ENTITY");
		BrighterBlueAndRedX profile = new BrighterBlueAndRedX().withDelta(40, 20);

		// Each channel gains the delta, capped at 255. For the entity (+40), 100,250,0 becomes
		// 140,255,40. For the role (+20) it becomes 120,255,20. The activity is left unchanged.
		assertEquals(new Color(140, 255, 40), profile.getElementPaint(new Color(100, 250, 0), Transformation.IDENTITY, entity));
		assertEquals(new Color(120, 255, 20), profile.getElementPaint(new Color(100, 250, 0), Transformation.IDENTITY, role));
		assertEquals(new Color(100, 250, 0), profile.getElementPaint(new Color(100, 250, 0), Transformation.IDENTITY, activity));
	}

	@Test
	public void theComparisonHighlightMarksOnlyMarkedElements()
	{
		Model model = createModel();
		Element activity = find(model, "ACTIVITY");
		Element entity = find(model, "ENTITY");
		IProfile highlight = ComparisonHighlight.createProfile();

		// the entity is marked, the activity is not: only the marked one gets the gradient
		assertTrue(highlight.getElementPaint(Color.RED, Transformation.IDENTITY, entity) instanceof java.awt.GradientPaint);
		assertEquals(Color.RED, highlight.getElementPaint(Color.RED, Transformation.IDENTITY, activity));
	}

	@Test
	public void shutdownWithdrawsEveryProfile() throws Exception
	{
		itsPlugInManager.shutdownPlugIn(StandardProfiles.class.getName());
		try
		{
			// With the plug-in stopped, no profile of any type is left.
			assertEquals(0, itsProfileManager.getAllProfiles(0).size());
		}
		finally
		{
			// Started again in finally so the other tests, in whatever order they run, have the
			// profiles.
			itsPlugInManager.startPlugIn(StandardProfiles.class.getName());
		}
		assertEquals(20, itsProfileManager.getAllProfiles(0).size());
	}

	/**
	 * An activity, a role and an entity with texts, all selected; the entity is marked as
	 * highlighted for the comparison highlight.
	 */
	static Model createModel()
	{
		Model model = new Model("profiles");
		String[] types = {"ACTIVITY", "ROLE", "ENTITY"};
		for (int i = 0; i < types.length; i++)
		{
			// The x positions are 20, 170 and 320. With a width of 120 this leaves a gap of 30
			// between elements.
			CreateBasicElementMessage create = new CreateBasicElementMessage(types[i], 20 + 150 * i, 20);
			model.getMessageController().process(create);
			Element element = create.getCreatedElement();
			element.setWidth(120);
			element.setHeight(80);
			// Each element is named after its type, which find relies on.
			model.getMessageController().process(new SetNameMessageWithAlignment(element, true, types[i], 0, null, true));
		}
		// Marks only the entity for the comparison highlight, through its persistent extension.
		find(model, "ENTITY").getExtensibleComponent().getPersistentElementExtension("tordalor.profiles.ComparisonHighlight")
				.putBoolean("highlighted", true);
		model.selectAll();
		return model;
	}

	private static List<String> names(List<IProfileProvider> aProviders)
	{
		List<String> names = new ArrayList<String>();
		for (IProfileProvider provider : aProviders)
		{
			names.add(provider.getName());
		}
		return names;
	}

	/**
	 * @return the element of the model with the type and the same text
	 */
	static Element find(Model aModel, String aType)
	{
		// Matches by the element's name text, which createModel sets to the type. Elements without
		// a name are skipped.
		for (Element element : aModel.getAllElements())
		{
			if (element.getName() != null && aType.equals(element.getName().getValue()))
			{
				return element;
			}
		}
		// Thrown when no element has that text.
		throw new IllegalArgumentException(aType);
	}

	/**
	 * Draws the model at zoom 2 with the profile into a new image.
	 */
	static BufferedImage draw(Model aModel, IProfile aProfile)
	{
		BufferedImage image = new BufferedImage(1000, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		// A white background, so anything a profile draws shows up as changed pixels.
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		Transformation transformation = new Transformation();
		transformation.setZoom(2);
		aModel.draw(g, transformation, aProfile, null);
		g.dispose();
		return image;
	}

	static boolean same(BufferedImage a, BufferedImage b)
	{
		// Both images are read up to the size of a. This is sound here because draw always makes
		// 1000 by 300 images. The method returns at the first pixel that differs.
		for (int x = 0; x < a.getWidth(); x++)
		{
			for (int y = 0; y < a.getHeight(); y++)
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

/*
 * Tests the image profile plug-in inside a real editor context that is built once from a test
 * context file, with every plug-in started before the first test and the context shut down after
 * the last. Before each test the plug-in is activated again, so changes that a test makes to the
 * view profile do not reach later tests. Whether an image is visible is checked by drawing rather
 * than by asking the model: png makes a one-colour 40 x 40 picture, and shows draws a model with
 * the current view profile and samples one pixel for that colour.
 */
package tordalor.profiles.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JButton;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.ImageProfileSupport;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.gui.SeeMeModel;
import seeme.gui.props.DefaultPropsPanelProvider;
import seeme.gui.props.IPropPanelProvider;
import seeme.gui.props.IPropsPanel;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.profiles.Default;
import seeme.profiles.Queue;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.IPlugInManager;

/**
 * The ImageProfileSupport plug-in started by the plug-in manager: an element gets an image, shows
 * it in the view profile, and a model opened with images turns the image profile on.
 */
public class ImageProfileSupportTest
{
	/**
	 * Every channel differs from the white background of shows by 55 or more, which is far above
	 * the tolerance of 16, so a blank canvas never counts as showing the image.
	 */
	private static final Color IMAGE_COLOR = new Color(200, 30, 40);
	/**
	 * Static because it is filled in the class-wide setup and read by the static helpers shows and
	 * contains.
	 */
	private static IPlugInManager itsPlugInManager;
	private static IProfileManager itsProfileManager;

	@BeforeClass
	public static void startPlugIn()
	{
		// Registering the context makes SeeMeContextFactory.getContext() return it, which every
		// lookup below relies on.
		SeeMeContextFactory.createAndRegister(ImageProfileSupportTest.class.getClassLoader(), "tordalor/profiles/image/test-editor-context.xml");
		itsPlugInManager = SeeMeContextFactory.getContext().getPlugInManager();
		itsProfileManager = SeeMeContextFactory.getContext().getProfileManager();
		itsPlugInManager.startPlugIns();
		// startPlugIns must run before this check; the failure message lists the IDs of crashed
		// plug-ins, so a failed start names the cause.
		assertTrue(itsPlugInManager.getCrashedPlugInIds().toString(), itsPlugInManager.isPlugInStarted(ImageProfileSupport.class));
	}

	@AfterClass
	public static void shutdownContext()
	{
		// Without shutdown the registered context would outlive this class.
		SeeMeContextFactory.shutdown();
	}

	@Before
	public void activate()
	{
		// Some tests replace the view profile with a plain Default or shut the plug-in down and
		// restart it. Activating here puts the image profile back whatever order JUnit runs the
		// tests in.
		itsPlugInManager.getPlugIn(ImageProfileSupport.class).activate();
	}

	@Test
	public void anElementWithAnImageShowsIt() throws Exception
	{
		// The match works through equals on DefaultPropsPanelProvider built from the panel class,
		// so a fresh instance finds the registered one.
		assertTrue(SeeMeContextFactory.getContext().getServiceManager().getServices(IPropPanelProvider.SERVICE_NAME)
				.contains(new DefaultPropsPanelProvider(ImageProfilePropsPanel.class)));
		Model model = new Model("images");
		Element element = createActivity(model);
		// Before any image is added, the pixel that shows samples must not have the image colour.
		assertFalse(shows(model));

		File file = File.createTempFile("image", ".png");
		try
		{
			FileUtils.writeByteArrayToFile(file, png());
			itsPlugInManager.getPlugIn(ImageProfileSupport.class).addImage(element, file);
		}
		finally
		{
			// The file is deleted in finally even if addImage throws; the assertions that follow
			// run without the file, so the element must already hold the image data.
			file.delete();
		}
		assertTrue(ImageProfileUtils.isAffected(model));
		assertTrue(shows(model));

		// Removing the image has to clear both the affected flag and the drawing.
		itsPlugInManager.getPlugIn(ImageProfileSupport.class).removeImage(element);
		assertFalse(ImageProfileUtils.isAffected(model));
		assertFalse(shows(model));
	}

	@Test
	public void thePropertiesPanelOfAnElementRemovesItsImage() throws Exception
	{
		Model model = new Model("panel");
		Element element = createActivity(model);
		// Here the image is added through ImageProfileUtils directly, without going through the
		// plug-in.
		ImageProfileUtils.addImage(element, png());
		IPropsPanel panel = null;
		// If no provider equals one built for ImageProfilePropsPanel, panel stays null and the
		// next assertion fails with a NullPointerException.
		for (IPropPanelProvider provider : SeeMeContextFactory.getContext().getServiceManager()
				.getServices(IPropPanelProvider.SERVICE_NAME, IPropPanelProvider.class))
		{
			if (provider.equals(new DefaultPropsPanelProvider(ImageProfilePropsPanel.class)))
			{
				panel = provider.create();
			}
		}
		assertEquals("Image", panel.getTitle());
		// The panel must accept the element as its observed object before its buttons reflect that
		// element's image.
		assertTrue(panel.changedObservedObject(element));
		// button searches only the direct children of the panel component and returns null when no
		// button has that text.
		JButton add = button(panel.getJComponent(), "Add image...");
		JButton remove = button(panel.getJComponent(), "Remove image");
		// With an image present, adding is disabled and removing is enabled; the click below must
		// swap both.
		assertFalse(add.isEnabled());
		assertTrue(remove.isEnabled());

		remove.doClick();

		assertFalse(ImageProfileUtils.isAffected(element));
		assertTrue(add.isEnabled());
		assertFalse(remove.isEnabled());
	}

	@Test
	public void aModelOpenedWithImagesTurnsTheImageProfileOn() throws Exception
	{
		// Starting from a plain Default makes it visible when the image profile is switched on.
		itsProfileManager.setViewProfile(new Default());
		// a model as read from a file: the image is only stored in the element's extension
		Model withImage = new Model("read");
		// The bytes are written straight into the persistent extension under the key "image",
		// bypassing addImage, as a model read from a file would hold them.
		createActivity(withImage).getExtensibleComponent().getPersistentElementExtension(ImageProfileImpl.class)
				.putByteArray("image", png());
		SeeMeModel opened = new SeeMeModel();
		opened.setModel(withImage);

		// Opening the model is the only trigger here, so the plug-in must detect the stored image
		// on this event alone.
		SeeMeContextFactory.getContext().getEventCenter().fireModelOpened(opened);

		assertTrue(contains(itsProfileManager.getViewProfile(), ImageProfileImpl.getInstance()));
		assertTrue(shows(withImage));
	}

	@Test
	public void aModelOpenedWithoutImagesLeavesTheViewProfile()
	{
		itsProfileManager.setViewProfile(new Default());
		Model plain = new Model("plain");
		createActivity(plain);
		SeeMeModel opened = new SeeMeModel();
		opened.setModel(plain);

		SeeMeContextFactory.getContext().getEventCenter().fireModelOpened(opened);

		// Without images the profile must stay an equal Default, not a queue that wraps it.
		assertEquals(new Default(), itsProfileManager.getViewProfile());
	}

	@Test
	public void activatingTwiceKeepsOneImageProfile()
	{
		// Together with the activation in the Before method the plug-in is activated three times
		// here; the queue must still hold the image profile once.
		itsPlugInManager.getPlugIn(ImageProfileSupport.class).activate();
		itsPlugInManager.getPlugIn(ImageProfileSupport.class).activate();

		// The cast assumes the view profile is a Queue after activation; any other profile fails
		// with a ClassCastException.
		IProfile[] profiles = ((Queue) itsProfileManager.getViewProfile()).getProfiles();
		assertEquals(Arrays.toString(profiles), 1, count(profiles, ImageProfileImpl.getInstance()));
	}

	@Test
	public void aFileThatIsNoImageIsRefused() throws Exception
	{
		Model model = new Model("broken");
		Element element = createActivity(model);
		try
		{
			// Text bytes cannot be decoded as a picture, so addImage must throw an IOException
			// with a message and leave the element without an image.
			ImageProfileUtils.addImage(element, "no image".getBytes("UTF-8"));
			fail("text accepted as image");
		}
		catch (IOException e)
		{
			assertNotNull(e.getMessage());
		}
		assertFalse(ImageProfileUtils.isAffected(element));
		assertFalse(shows(model));
	}

	@Test
	public void theRotationIsKeptWithTheImageOnly() throws Exception
	{
		Model model = new Model("rotation");
		Element element = createActivity(model);
		// Without an image the rotation is not stored: reading it back gives 0 rather than 90.
		ImageProfileUtils.setRotation(element, 90);
		assertEquals(0, ImageProfileUtils.getRotation(element));

		ImageProfileUtils.addImage(element, png());
		ImageProfileUtils.setRotation(element, 90);
		assertEquals(90, ImageProfileUtils.getRotation(element));
		// The comparison uses a fresh png(), which works because the same picture encodes to the
		// same bytes. Setting the rotation must leave the stored image untouched.
		assertArrayEquals(png(), element.getExtensibleComponent().getPersistentElementExtension(ImageProfileImpl.class).getByteArray("image"));

		ImageProfileUtils.removeImage(element);
		// Removing the image also drops its rotation back to 0.
		assertEquals(0, ImageProfileUtils.getRotation(element));
	}

	@Test
	public void shutdownTakesTheImageProfileOut() throws Exception
	{
		// The plug-in is shut down by its class name. The finally block restarts it so that later
		// tests and the Before method can still use it.
		itsPlugInManager.shutdownPlugIn(ImageProfileSupport.class.getName());
		try
		{
			assertFalse(contains(itsProfileManager.getViewProfile(), ImageProfileImpl.getInstance()));
			assertFalse(SeeMeContextFactory.getContext().getServiceManager().getServices(IPropPanelProvider.SERVICE_NAME)
					.contains(new DefaultPropsPanelProvider(ImageProfilePropsPanel.class)));
		}
		finally
		{
			itsPlugInManager.startPlugIn(ImageProfileSupport.class.getName());
		}
	}

	private static JButton button(Container aContainer, String aText)
	{
		for (Component component : aContainer.getComponents())
		{
			if (component instanceof JButton && aText.equals(((JButton) component).getText()))
			{
				return (JButton) component;
			}
		}
		return null;
	}

	/**
	 * The element is forced to 100 x 100 so that it can cover the pixel (70, 70) that shows
	 * samples.
	 */
	private static Element createActivity(Model aModel)
	{
		CreateBasicElementMessage create = new CreateBasicElementMessage("ACTIVITY", 20, 20);
		aModel.getMessageController().process(create);
		Element element = create.getCreatedElement();
		element.setWidth(100);
		element.setHeight(100);
		return element;
	}

	/**
	 * @return a 40 x 40 PNG in one colour
	 */
	private static byte[] png() throws IOException
	{
		// TYPE_INT_RGB has no alpha channel, so the PNG is fully opaque.
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(IMAGE_COLOR);
		g.fillRect(0, 0, 40, 40);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * @return whether the model drawn with the view profile shows the image's colour
	 */
	private static boolean shows(Model aModel)
	{
		// The image is 200 x 200 and filled white first, so anything the model leaves undrawn
		// reads as white, far from IMAGE_COLOR.
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 200, 200);
		aModel.draw(g, new Transformation(), itsProfileManager.getViewProfile(), null);
		g.dispose();
		// the element's fill lies almost transparent over the image
		Color shown = new Color(image.getRGB(70, 70));
		// For example, a drawn pixel of (210, 38, 50) is off by 10, 8 and 10 and counts as showing
		// the image. Plain white, at (255, 255, 255), is off by 55 in red and does not.
		return Math.abs(shown.getRed() - IMAGE_COLOR.getRed()) < 16 && Math.abs(shown.getGreen() - IMAGE_COLOR.getGreen()) < 16
				&& Math.abs(shown.getBlue() - IMAGE_COLOR.getBlue()) < 16;
	}

	private static boolean contains(IProfile aProfile, IProfile aWanted)
	{
		// A Queue is searched through its members; any other profile must equal the wanted one
		// itself.
		return aProfile instanceof Queue ? count(((Queue) aProfile).getProfiles(), aWanted) > 0 : aProfile.equals(aWanted);
	}

	private static int count(IProfile[] aProfiles, IProfile aWanted)
	{
		int count = 0;
		for (IProfile profile : aProfiles)
		{
			// Matching goes by equals, so an equal instance counts as well as the same one.
			if (profile.equals(aWanted))
			{
				count++;
			}
		}
		return count;
	}
}

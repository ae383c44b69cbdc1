/*
 * Starts the editor with all plug-ins, an initial model and a visible frame. The tests drive the
 * Rating plug-in through its inspector and through mouse events sent straight to the main view's
 * listeners. Each test adds its own activity and makes the rating tool current. Results are read
 * from the element's RatingInfo, from components on the named rating layers, and from pixels of
 * those layers painted into an image. The inspector, multi-user mode and layers are shared, so
 * helpers set the state each test needs.
 */
package tordalor.rating.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.Rating;

import seeme.canvas.MainView;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.gui.inspector.Inspector;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Model;
import seeme.system.ISystemLifecycleAware;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

import tordalor.rating.ConflictFeedback;
import tordalor.rating.RatingInfo;
import tordalor.rating.RatingTracker;
import tordalor.rating.multiuser.ClockFace;
import tordalor.rating.multiuser.ClockFaceManager;
import tordalor.rating.visual.components.BadgeComponent;
import tordalor.rating.visual.components.DotsComponent;
import tordalor.rating.visual.components.HeatmapComponent;

/**
 * The Rating plug-in started with the editor as the program starts it: elements are rated with
 * the tool from its inspector, and the ratings show on the canvas as dots, badges and heat map.
 */
public class RatingTest {

	private static RatingInspector inspector;

	/**
	 * Each test rates an activity of its own, placed beside those of the tests before.
	 */
	private static int activities = 0;

	private BasicElement activity;

	@BeforeClass
	public static void startEditor() throws Exception {
		// the editor's default language, so the first start asks no question
		Locale.setDefault(Locale.GERMAN);
		// The plug-ins are started from the test context; if Rating is not among the started ones,
		// the test fails with the ids of the crashed plug-ins.
		SeeMeContextFactory.createAndRegister(RatingTest.class.getClassLoader(), "tordalor/rating/test-editor-context.xml");
		SeeMeContext context = SeeMeContextFactory.getContext();
		context.getPlugInManager().startPlugIns();
		assertTrue(context.getPlugInManager().getCrashedPlugInIds().toString(),
				context.getPlugInManager().isPlugInStarted(Rating.class));
		// setupInitialModel gives the project manager a current model, and createActivity adds to
		// it.
		context.getSeeMeController().setupInitialModel();
		onEventThread(new Runnable() {
			public void run() {
				// The frame is made visible on the event thread, as Swing expects for work on its
				// components.
				SeeMeContextFactory.getContext().getSeeMeFrame().getFrame().setVisible(true);
			}
		});
		for (ISystemLifecycleAware each : context.getBeansOfType(ISystemLifecycleAware.class).values()) {
			// afterStarted is called here by hand on each lifecycle-aware bean.
			each.afterStarted();
		}
		for (Inspector each : context.getInspectorPanel().getInspectorList()) {
			if (each instanceof RatingInspector) {
				// The loop keeps the last RatingInspector in the list; its tool and toggle buttons
				// drive the tests.
				inspector = (RatingInspector) each;
			}
		}
		assertNotNull(inspector);
	}

	@AfterClass
	public static void shutdown() {
		SeeMeContextFactory.shutdown();
	}

	@Before
	public void createActivity() throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
				// activities counts up once per test, so the activities lie 250 units apart at x
				// 100, 350, 600 and so on.
				activity = BasicElement.createActivity(model, 100 + 250 * activities++, 100);
				activity.setName("Check order");
				// The tool button is clicked only when another tracker is current, so it is not
				// clicked again when the rating tool is already active.
				if (!(SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof RatingTracker)) {
					inspector.getToolButton().doClick();
				}
			}
		});
		assertTrue(SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof RatingTracker);
	}

	@Test
	public void ratesAnElementWithTheToolAndShowsTheRatingInEachVisualForm() throws Exception {
		setMultiUserMode(false);
		Point center = centerOf(activity);

		// Press and release on the same view point make a click, which with a single user adds a
		// rating at once.
		click(center, center);

		assertEquals(1, RatingInfo.getRatingInfo(activity).getRatingCount());
		assertEquals(RatingInfo.DEFAULT_USERNAME, RatingInfo.getRatingInfo(activity).getUser(0, RatingInfo.currentVotingIndex));
		// dots are shown from the start, the single user's in red
		assertTrue(covering("RatingDots", DotsComponent.class, activity.getBounds().getCenterX(), activity.getBounds().getCenterY()));
		// The dot is painted at the element's centre, so the pixel there must be pure red; paint
		// draws the layer on white.
		assertEquals(Color.RED.getRGB(), paint("RatingDots", center).getRGB(center.x, center.y));

		onEventThread(new Runnable() {
			public void run() {
				// Each button switches its layer: these clicks show badges and heat map, and the
				// second pair of clicks below hides them again.
				inspector.badgesButton.doClick();
				inspector.heatmapButton.doClick();
			}
		});
		// the badge sits on the upper right corner of the element
		assertTrue(covering("RatingBadges", BadgeComponent.class, activity.getX() + activity.getWidth(), activity.getY()));
		assertTrue(covering("RatingHeatmaps", HeatmapComponent.class, activity.getBounds().getCenterX(), activity.getBounds().getCenterY()));
		// For one rating getHeatColor gives hue 1/6, that is 255,255,0; drawn at alpha 0.5 over
		// white, blue becomes 0.5 × 255 = 127.5, expected as 127, while red and green stay 255.
		Color heat = new Color(paint("RatingHeatmaps", center).getRGB(center.x, center.y));
		// one rating: yellow, laid half through over the white canvas
		assertEquals(new Color(255, 255, 127), heat);

		onEventThread(new Runnable() {
			public void run() {
				inspector.badgesButton.doClick();
				inspector.heatmapButton.doClick();
			}
		});
		// After the second clicks both layers are hidden again.
		assertFalse(layer("RatingBadges").isVisible());
		assertFalse(layer("RatingHeatmaps").isVisible());
	}

	@Test
	public void letsTheUserChosenOnTheClockFaceRate() throws Exception {
		setMultiUserMode(true);
		ClockFaceManager users = ClockFaceManager.getInstance(activity.getModel());
		// The first user's quota is read before the clicks so the decrease by one can be checked.
		int quota = users.getQuota(0);
		Point center = centerOf(activity);

		// In multi-user mode, a click on the element opens a clock face for choosing the user
		// instead of rating at once, so the count stays 0.
		click(center, center);

		assertEquals(0, RatingInfo.getRatingInfo(activity).getRatingCount());
		List<ClockFace> faces = components("RatingClockFace", ClockFace.class);
		assertEquals(1, faces.size());
		// the first user sits at twelve o'clock, 75 pixels above the middle of the face
		Point twelve = new Point((int) faces.get(0).getCenterX(), (int) faces.get(0).getCenterY() - 75);
		click(twelve, twelve);

		assertEquals(1, RatingInfo.getRatingInfo(activity).getRatingCount());
		assertEquals(users.getUser(0), RatingInfo.getRatingInfo(activity).getUser(0, RatingInfo.currentVotingIndex));
		assertEquals(quota - 1, users.getQuota(0));
		// The clock face is gone once the user has been chosen.
		assertTrue(components("RatingClockFace", ClockFace.class).isEmpty());
	}

	@Test
	public void showsTheQuestionOfTheVotingOnTheCanvas() throws Exception {
		final Point corner = new Point(12, 12);
		onEventThread(new Runnable() {
			public void run() {
				// With an empty text TextComponent draws nothing, so the pixel at 12,12 stays
				// white.
				inspector.getVotingText().setText("");
			}
		});
		assertEquals(Color.WHITE.getRGB(), paint("Feedback", corner).getRGB(corner.x, corner.y));

		onEventThread(new Runnable() {
			public void run() {
				inspector.getVotingText().setText("Where does it take longest?");
			}
		});

		// TextComponent's box starts at 10,10 and its text at 14, so 12,12 lies in the padding and
		// shows the box colour 255,255,225 rather than a letter or the border.
		assertEquals(new Color(255, 255, 225).getRGB(), paint("Feedback", corner).getRGB(corner.x, corner.y));
	}

	@Test
	public void aDragIsNoRating() throws Exception {
		setMultiUserMode(false);
		Point center = centerOf(activity);

		// A release 30 pixels right of and below the press is a drag: it adds no rating, and a
		// ConflictFeedback appears on the Feedback layer.
		click(center, new Point(center.x + 30, center.y + 30));

		assertEquals(0, RatingInfo.getRatingInfo(activity).getRatingCount());
		assertFalse(components("Feedback", ConflictFeedback.class).isEmpty());
	}

	@Test
	public void aClickOnTwoDotsOnTheSameSpotDeletesOnlyOne() throws Exception {
		setMultiUserMode(false);
		// Both ratings lie at 0.5,0.5, fractions of the element's width and height, that is on its
		// centre.
		RatingInfo.getRatingInfo(activity).addRating(0.5, 0.5, RatingInfo.DEFAULT_USERNAME);
		RatingInfo.getRatingInfo(activity).addRating(0.5, 0.5, RatingInfo.DEFAULT_USERNAME);
		Point center = centerOf(activity);

		// The click at the centre lies on both dots, yet only one is removed.
		click(center, center);

		assertEquals(1, RatingInfo.getRatingInfo(activity).getRatingCount());
		assertEquals(RatingInfo.DEFAULT_USERNAME, RatingInfo.getRatingInfo(activity).getUser(0, RatingInfo.currentVotingIndex));
	}

	private static void setMultiUserMode(final boolean multiUser) throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				// The user button toggles the mode, so it is clicked only when the current mode
				// differs from the one wanted.
				if (RatingInfo.multiUserMode != multiUser) {
					inspector.userButton.doClick();
				}
			}
		});
		assertEquals(multiUser, RatingInfo.multiUserMode);
	}

	private static Point centerOf(BasicElement element) {
		MainView view = SeeMeContextFactory.getContext().getMainView();
		// Element bounds are in document coordinates; the main view's transformation turns the
		// centre into the view pixels the mouse events need.
		return view.getTransformation().toView(new Point2D.Double(element.getBounds().getCenterX(), element.getBounds().getCenterY()));
	}

	/**
	 * Presses the mouse on the canvas at one point and releases it at the other.
	 */
	private static void click(final Point press, final Point release) throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				MainView view = SeeMeContextFactory.getContext().getMainView();
				long when = System.currentTimeMillis();
				for (MouseListener each : view.getMouseListeners()) {
					// Each listener gets the event directly rather than through the event queue;
					// the press carries BUTTON1_DOWN_MASK, the release no modifiers, and both
					// share one time stamp and a click count of 1.
					each.mousePressed(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, when, MouseEvent.BUTTON1_DOWN_MASK, press.x, press.y, 1, false, MouseEvent.BUTTON1));
				}
				for (MouseListener each : view.getMouseListeners()) {
					each.mouseReleased(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, when, 0, release.x, release.y, 1, false, MouseEvent.BUTTON1));
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static CanvasLayer<LayerComponent> layer(String name) {
		for (CanvasLayer<? extends LayerComponent> each : SeeMeContextFactory.getContext().getLayerManager().getLayerList()) {
			if (name.equals(each.getName())) {
				// The cast is unchecked; the tests only read and paint the layer's components
				// through it.
				return (CanvasLayer<LayerComponent>) each;
			}
		}
		throw new AssertionError("no layer " + name);
	}

	private static <T> List<T> components(String layerName, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (LayerComponent each : layer(layerName).getAllComponents()) {
			if (type.isInstance(each)) {
				result.add(type.cast(each));
			}
		}
		return result;
	}

	/**
	 * Whether a component of the type on the layer is centred on the point (document coordinates).
	 */
	private static boolean covering(String layerName, Class<? extends LayerComponent> type, double x, double y) {
		for (LayerComponent each : components(layerName, type)) {
			// Centres closer than 0.001 in both axes count as equal, which allows for
			// floating-point rounding.
			if (Math.abs(each.getCenterX() - x) < 0.001 && Math.abs(each.getCenterY() - y) < 0.001) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Paints the layer as the canvas does, on white, as far as the point.
	 */
	private static BufferedImage paint(String layerName, Point upTo) {
		MainView view = SeeMeContextFactory.getContext().getMainView();
		// The image reaches 50 pixels beyond the point in each direction, so the point lies inside
		// it.
		BufferedImage image = new BufferedImage(upTo.x + 50, upTo.y + 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		// The white background stands for the empty canvas, so translucent layers such as the heat
		// map blend to the colours the tests expect.
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		layer(layerName).paint(g, view.getTransformation());
		g.dispose();
		return image;
	}

	private static void onEventThread(Runnable runnable) throws Exception {
		// invokeAndWait blocks until the runnable has run on the event thread; an exception thrown
		// in it comes back as an InvocationTargetException.
		SwingUtilities.invokeAndWait(runnable);
	}
}

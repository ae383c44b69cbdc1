/*
 * Exercises the inspector panel, selection by attribute, links from elements to files, view
 * profiles, the export watermark and canvas gestures against one shared running editor. A
 * temporary folder made at class start holds every file the tests link to, export or load gestures
 * from. Helpers find components by walking container trees and open and fill the link dialog.
 * Others find an element's link child, export a PNG and count its blue pixels, and build mouse
 * strokes to replay as pressed, dragged and released events. The watermark and gesture tests put
 * back the watermark setting, the edit view and gesture mode in finally blocks.
 */
package seeme.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import seeme.canvas.MainView;
import seeme.canvas.editor.LinkDialog;
import seeme.canvas.editor.MouseTrace;
import seeme.canvas.recog.PatternList;
import seeme.controller.message.ShowLinkMessage;
import seeme.gui.GUIHelper;
import seeme.gui.SelectionDialog;
import seeme.gui.inspector.AbstractInspector;
import seeme.gui.inspector.InspectorPanel;
import seeme.gui.prefs.PreferencesDialog;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.profiles.Queue;

/**
 * The inspector panel, attributes, links between models (link dialog, following a link),
 * view profiles, the watermark and gestures drawn on the canvas.
 */
public class InspectorLinksProfilesJobTest {

	/**
	 * Created once in startEditor and shared by all tests; file names differ per test, so no test
	 * reads another's output.
	 */
	private static File folder;

	@BeforeClass
	public static void startEditor() throws Exception {
		Editor.start();
		// The editor is started but no model is made here; tests that need elements begin with
		// their own new model.
		folder = Files.createTempDirectory("links").toFile();
	}

	/** An inspector as plug-ins add them (the navigator does so). */
	static class NoteInspector extends AbstractInspector {
		private static final long serialVersionUID = 1L;

		@Override
		public void initInspector() {
			// The title and body are filled in before the inspector is added, so the panel
			// receives it complete.
			setTitle("Notes");
			inspectorBody.add(new JLabel("a note"));
		}
	}

	@Test
	public void inspectorPanelShowsHidesAndOrdersInspectors() throws Exception {
		InspectorPanel panel = Editor.ctx().getInspectorPanel();
		NoteInspector first = new NoteInspector();
		NoteInspector second = new NoteInspector();
		Editor.onEdt(() -> {
			first.initInspector();
			second.initInspector();
			panel.addInspector(first);
			panel.addInspector(second);
			panel.setInspectorPanelVisible(true);
		});
		assertTrue(panel.isShowing());
		assertTrue(panel.getInspectorList().containsAll(Arrays.asList(first, second)));
		Editor.onEdt(() -> panel.moveInspectorUp(second));
		// Both were added as first then second, so after moving second up it must stand before
		// first in the list.
		assertTrue(panel.getInspectorList().indexOf(second) < panel.getInspectorList().indexOf(first));
		Editor.screenshot("inspector");
		// a double click on the bar at its left edge folds the panel away and back
		java.awt.Component bar = panel.getComponent(0);
		Editor.onEdt(() -> bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				0, 2, 10, 2, false, MouseEvent.BUTTON1)));
		// The first double click folds the panel away and the identical second one must bring it
		// back, so the gesture toggles.
		assertFalse(panel.isInspectorPanelVisible());
		Editor.onEdt(() -> bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				0, 2, 10, 2, false, MouseEvent.BUTTON1)));
		assertTrue(panel.isInspectorPanelVisible());
		// Both inspectors are removed so later tests see the panel without them.
		Editor.onEdt(() -> {
			panel.removeInspector(first);
			panel.removeInspector(second);
		});
		assertFalse(panel.getInspectorList().contains(first));
	}

	@Test
	public void selectByAttribute() throws Exception {
		Editor.newModel();
		Element clerk = Editor.create("ROLE", 50, 50, "clerk");
		Editor.create("ROLE", 300, 50, "manager");
		Editor.create("ACTIVITY", 50, 200, "clerk work");
		Editor.menuLater("action.SelAttribute");
		SelectionDialog dialog = Editor.waitForWindow(SelectionDialog.class);
		assertNotNull("selection dialog", dialog);
		Editor.onEdt(() -> {
			// Every box is cleared except the roles box, so only roles are searched. With the text
			// "clerk", the "manager" role does not match and the activity "clerk work" is not a
			// role, which leaves only the first role selected.
			for (JCheckBox box : boxes(dialog)) {
				box.setSelected(box.getText().equals(seeme.commons.ui.SeeMeResourceGrabber.getText("SelectionDialog.Roles")));
			}
			Editor.find(dialog, JTextField.class).setText("clerk");
		});
		Editor.clickLater(dialog, "OK");
		Thread.sleep(500);
		assertEquals(Arrays.asList(clerk), Editor.model().getAllSelectedElements());
	}

	@Test
	public void selectByAttributeValue() throws Exception {
		Editor.newModel();
		Element store = Editor.create("ENTITY", 50, 50, "store");
		Editor.create("ENTITY", 300, 50, "shop");
		Editor.onEdt(() -> {
			// Gives only the "store" entity an attribute "ort" with value "Lager". Neither
			// entity's name contains "Lager", so selecting store alone shows the search text is
			// matched against attribute values.
			store.getAttributeComponent().createSpecification("ort", "Lager");
		});
		Editor.menuLater("action.SelAttribute");
		SelectionDialog dialog = Editor.waitForWindow(SelectionDialog.class);
		Editor.onEdt(() -> Editor.find(dialog, JTextField.class).setText("Lager"));
		Editor.clickLater(dialog, "OK");
		Thread.sleep(500);
		assertEquals(Arrays.asList(store), Editor.model().getAllSelectedElements());
	}

	/**
	 * Collects check boxes depth first in component order, descending into nested containers but
	 * not into a check box itself, so boxes inside sub-panels are found too.
	 */
	private static List<JCheckBox> boxes(java.awt.Container aContainer) {
		List<JCheckBox> boxes = new ArrayList<JCheckBox>();
		for (java.awt.Component c : aContainer.getComponents()) {
			if (c instanceof JCheckBox) {
				boxes.add((JCheckBox) c);
			}
			else if (c instanceof java.awt.Container) {
				boxes.addAll(boxes((java.awt.Container) c));
			}
		}
		return boxes;
	}

	/** Opens the link dialog on the element as its popup menu does, and fills it in. */
	private static LinkDialog linkDialog(Element anElement, String aName, String aDestination) throws Exception {
		// Queued on the event thread without waiting, so the test thread is free to find the
		// dialog and fill it in while the call runs; the point lies 10 right of and 70 below the
		// element's position.
		javax.swing.SwingUtilities.invokeLater(() -> GUIHelper
				.createLinkChanger(Editor.ctx().getSeeMeFrame().getFrame())
				.modifyLink(anElement, new Point2D.Double(anElement.getX() + 10, anElement.getY() + 70)));
		LinkDialog dialog = Editor.waitForWindow(LinkDialog.class);
		assertNotNull("link dialog", dialog);
		Editor.onEdt(() -> {
			// Text fields are gathered in tree order; the first is taken as the link name and the
			// second as the destination.
			List<JTextField> fields = new ArrayList<JTextField>();
			collect(dialog, fields);
			fields.get(0).setText(aName);
			fields.get(1).setText(aDestination);
		});
		return dialog;
	}

	/**
	 * Same depth-first walk as boxes, but adds to the caller's list instead of building and
	 * merging new ones.
	 */
	private static void collect(java.awt.Container aContainer, List<JTextField> aFields) {
		for (java.awt.Component c : aContainer.getComponents()) {
			if (c instanceof JTextField) {
				aFields.add((JTextField) c);
			}
			else if (c instanceof java.awt.Container) {
				collect((java.awt.Container) c, aFields);
			}
		}
	}

	/**
	 * Returns the element's first child that is a text container holding a link specification, or
	 * null when the element has no link, which the refusal test relies on.
	 */
	private static TextContainer link(Element anElement) {
		for (Element child : anElement.getAllChilds()) {
			if (child instanceof TextContainer
					&& ((TextContainer) child).getSpecification() instanceof LinkSpecification) {
				return (TextContainer) child;
			}
		}
		return null;
	}

	@Test
	public void linkToAnotherModelIsMadeAndFollowed() throws Exception {
		File other = new File(folder, "other.som");
		// The content only has to make the destination an existing file.
		Files.write(other.toPath(), "<som/>".getBytes("UTF-8"));
		Editor.newModel();
		Element clerk = Editor.create("ROLE", 50, 50, "clerk");
		LinkDialog dialog = linkDialog(clerk, "the other model", other.getAbsolutePath());
		Editor.clickLater(dialog, "OK");
		Thread.sleep(500);
		assertFalse(dialog.isShowing());
		TextContainer link = link(clerk);
		assertNotNull("link on the element", link);
		LinkSpecification spec = (LinkSpecification) link.getSpecification();
		// The destination is stored as the absolute path typed into the dialog, unchanged.
		assertEquals(other.getAbsolutePath(), spec.getDestination());
		assertEquals("the other model", spec.getLinkname());
		Editor.screenshot("link");

		// following the link opens the model in this editor
		Editor.LOG.clear();
		// Processing this message is what following the link does; the long sleep leaves time for
		// the model to open or for an answer dialog to appear.
		Editor.onEdt(() -> Editor.model().getMessageController().process(new ShowLinkMessage(link)));
		Thread.sleep(1500);
		// The answer may not come, so its text defaults to empty and it is closed only when
		// present.
		Dialog answer = Editor.waitForDialogQuick();
		String shown = answer == null ? "" : Editor.texts(answer);
		if (answer != null) {
			Editor.close(answer);
		}
		// opened as a SOM model; the SOM reader is a plug-in (048), so in this module's tests the
		// editor answers that the format is not installed
		assertTrue(Editor.LOG + " " + shown, (Editor.LOG + " " + shown).contains("Format 'som'")
				|| Editor.ctx().getSeeMeProjectManager().getCurrentModel().getName().contains("other"));
	}

	/** A link to a file that is no readable image shows a preview with the error icon. */
	@Test
	public void linkToAnUnreadableImageShowsAPreview() throws Exception {
		File image = new File(folder, "notes.png");
		// Named as a PNG but holding plain text, so it cannot be decoded as an image.
		Files.write(image.toPath(), "no picture".getBytes("UTF-8"));
		Editor.newModel();
		Element clerk = Editor.create("ROLE", 50, 50, "clerk");
		Editor.clickLater(linkDialog(clerk, "picture", image.getAbsolutePath()), "OK");
		Thread.sleep(500);
		TextContainer link = link(clerk);
		Editor.onEdt(() -> Editor.model().getMessageController().process(new ShowLinkMessage(link)));
		// Even though the image cannot be read, following the link must leave a preview container
		// for it on the element.
		assertTrue(clerk.getPreviewComponent().linkHasPreviewContainer((LinkSpecification) link.getSpecification()));
	}

	/** A link to an icon file shows the icon in a preview. */
	@Test
	public void linkToAnIconShowsItInAPreview() throws Exception {
		File icon = new File(folder, "logo.ico");
		// A transparent 32 by 32 image is written as an ICO file with image4j; after the link is
		// followed, the image cache must hold a 32-pixel-wide icon under the file's absolute path.
		net.sf.image4j.codec.ico.ICOEncoder.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB), icon);
		Editor.newModel();
		Element clerk = Editor.create("ROLE", 50, 50, "clerk");
		Editor.clickLater(linkDialog(clerk, "logo", icon.getAbsolutePath()), "OK");
		Thread.sleep(500);
		TextContainer link = link(clerk);
		Editor.onEdt(() -> Editor.model().getMessageController().process(new ShowLinkMessage(link)));
		assertEquals(32, Editor.ctx().getImageCache().getFromImageCache(icon.getAbsolutePath()).getIconWidth());
	}

	/** Of the images in an icon file, the one of the greatest colour depth is shown. */
	@Test
	public void iconFileShowsItsDeepestImage() throws Exception {
		File icon = new File(folder, "deep.ico");
		// Two images, 16 by 16 at 4 bits per pixel and 32 by 32 at 32 bits; no link is made, the
		// cache is asked directly.
		net.sf.image4j.codec.ico.ICOEncoder.write(Arrays.asList(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB),
				new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB)), new int[] { 4, 32 }, icon);
		// A width of 32 shows the deeper image was chosen, even though the 16-pixel one comes
		// first in the file.
		assertEquals(32, Editor.ctx().getImageCache().getFromImageCache(icon.getAbsolutePath()).getIconWidth());
	}

	/** An icon given by its URL also shows its image of the greatest colour depth. */
	@Test
	public void iconUrlShowsItsDeepestImage() throws Exception {
		File icon = new File(folder, "deep-url.ico");
		net.sf.image4j.codec.ico.ICOEncoder.write(Arrays.asList(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB),
				new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB)), new int[] { 4, 32 }, icon);
		// Same file layout, but the cache key is the file's URL string rather than its path, so
		// both forms of address must decode the icon the same way.
		assertEquals(32, Editor.ctx().getImageCache().getFromImageCache(icon.toURI().toURL().toString()).getIconWidth());
	}

	/** The harmless mistake: a link without a destination is not taken; the dialog stays open. */
	@Test
	public void linkWithoutDestinationIsRefused() throws Exception {
		Editor.newModel();
		Element clerk = Editor.create("ROLE", 50, 50, "clerk");
		// The destination is whitespace only, so OK must be refused.
		LinkDialog dialog = linkDialog(clerk, "nowhere", "  ");
		Editor.clickLater(dialog, "OK");
		Thread.sleep(500);
		assertTrue(dialog.isShowing());
		// A refused OK adds no link to the element; Cancel is then needed to close the dialog.
		assertEquals(null, link(clerk));
		Editor.clickLater(dialog, "Cancel");
		Thread.sleep(300);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void viewProfileChosenInThePreferences() throws Exception {
		Editor.menuLater("action.PreferencesMenu");
		PreferencesDialog dialog = Editor.waitForWindow(PreferencesDialog.class);
		Editor.onEdt(() -> {
			dialog.setCurrentPanel("profile");
			JTable table = Editor.find(dialog, JTable.class);
			// Column 1 holds the profile provider and column 0 its enabled flag. Each row whose
			// lower-cased name contains "gray" or "grau" is enabled and every other row disabled,
			// so the assertions below expect exactly one such profile.
			for (int row = 0; row < table.getRowCount(); row++) {
				String name = ((seeme.commons.profile.IProfileProvider) table.getModel().getValueAt(row, 1)).getName();
				table.getModel().setValueAt(Boolean.valueOf(name.toLowerCase().contains("gray")
						|| name.toLowerCase().contains("grau")), row, 0);
			}
		});
		Editor.clickLater(dialog, "OK");
		Thread.sleep(500);
		// A notice may follow the save; the quick wait lets the test go on when none comes.
		Dialog notice = Editor.waitForDialogQuick();
		if (notice != null) {
			Editor.close(notice);
		}
		Queue profile = (Queue) Editor.ctx().getProfileManager().getViewProfile();
		assertEquals(1, profile.getProfiles().length);
		assertTrue(profile.getProfiles()[0] instanceof seeme.profiles.Grayscale);
		// A pure red border colour sent through the grayscale profile must come back with equal
		// red, green and blue.
		Color border = profile.getElementBorderColor(Color.RED, null);
		assertTrue(border.toString(), border.getRed() == border.getGreen() && border.getGreen() == border.getBlue());
		Editor.screenshot("grayscale");
	}

	/**
	 * Exports the current model as PNG with the watermark box set as asked. It polls up to 100
	 * times at 100 ms, about 10 seconds, until the file is no longer empty. A further 300 ms
	 * passes before reading, so a file still being written is not read half done.
	 */
	private static BufferedImage exportPng(String aName, boolean aWatermark) throws Exception {
		File file = new File(folder, aName + ".png");
		Editor.actionLater("action.Export");
		Dialog dialog = Editor.waitForDialog();
		Editor.onEdt(() -> {
			Editor.button(dialog, "PNG").doClick();
			JCheckBox watermark = (JCheckBox) Editor.button(dialog, "Watermark");
			watermark.setSelected(aWatermark);
			JFileChooser chooser = Editor.find(dialog, JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		for (int i = 0; i < 100 && file.length() == 0; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(300);
		return ImageIO.read(file);
	}

	/**
	 * Counts pixels whose blue exceeds both red and green by more than 60: (40, 40, 200) counts,
	 * while (100, 100, 150) does not, since 150 minus 100 is only 50.
	 */
	private static int bluePixels(BufferedImage anImage) {
		int count = 0;
		for (int x = 0; x < anImage.getWidth(); x++) {
			for (int y = 0; y < anImage.getHeight(); y++) {
				Color c = new Color(anImage.getRGB(x, y));
				if (c.getBlue() - c.getRed() > 60 && c.getBlue() - c.getGreen() > 60) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void watermarkOnTheExport() throws Exception {
		Editor.newModel();
		Editor.create("ROLE", 50, 50, "clerk");
		Editor.create("ACTIVITY", 300, 150, "file a claim");
		// The watermark becomes the text DRAFT, and the caches are cleared so the export does not
		// reuse a watermark built from the earlier setting.
		Editor.ctx().getSeeMeSettings().setExportWatermarkWML("text:DRAFT");
		Editor.ctx().getWatermarkManager().clearCaches();
		try {
			int without = bluePixels(exportPng("plain", false));
			int with = bluePixels(exportPng("marked", true));
			// The marked export must have more than 20 blue pixels over the plain one, a margin
			// that ignores small differences between two exports of the same model.
			assertTrue(without + " < " + with, with > without + 20);
		}
		finally {
			// Puts back the watermark setting the other tests expect, even when the assertion
			// fails.
			Editor.ctx().getSeeMeSettings().setExportWatermarkWML("mapped:export");
		}
	}

	/** A stroke of the given document points, from left to right. */
	private static MouseTrace trace(double... xy) {
		MouseTrace trace = new MouseTrace();
		for (int i = 0; i < xy.length; i += 2) {
			// The i + 2 check stops the interpolation at the final pair, which has no next point;
			// that point is added once after the loop.
			for (int step = 0; step < 10 && i + 2 < xy.length; step++) {
				trace.addPoint(new Point2D.Double(xy[i] + (xy[i + 2] - xy[i]) * step / 10,
						xy[i + 1] + (xy[i + 3] - xy[i + 1]) * step / 10));
			}
		}
		trace.addPoint(new Point2D.Double(xy[xy.length - 2], xy[xy.length - 1]));
		return trace;
	}

	/** Draws a stroke with the left mouse button on the canvas. */
	private static void draw(double... xy) throws Exception {
		// Each point is turned into view coordinates through the view's transformation, so strokes
		// are given in document units.
		MainView view = Editor.ctx().getMainView();
		MouseTrace trace = trace(xy);
		List<Point2D.Double> points = trace.getTrace();
		for (int i = 0; i < points.size(); i++) {
			final int index = i;
			Editor.onEdt(() -> {
				Point p = view.getTransformation().toView(points.get(index));
				// The first point presses the left button and every later one drags with it held;
				// the last point also gets a release, which ends the stroke.
				int id = index == 0 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_DRAGGED;
				view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
						p.x, p.y, 1, false, MouseEvent.BUTTON1));
				if (index == points.size() - 1) {
					view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
							p.x, p.y, 1, false, MouseEvent.BUTTON1));
				}
			});
		}
	}

	@Test
	public void gesturesDrawnOnTheCanvas() throws Exception {
		// the user's trained gestures: "^" hides the element where it starts, "V" shows one again
		PatternList patterns = new PatternList();
		// Each of the four gestures is trained four times, widened by d = 0, 7, 14 and 21, so the
		// recogniser sees some variation in size.
		for (int i = 0; i < 4; i++) {
			double d = i * 7;
			patterns.addMouseTrace(trace(0, 100 + d, 50, 0, 100 + d, 100), "^");
			patterns.addMouseTrace(trace(0, 0, 50, 100 + d, 100 + d, 0), "V");
			patterns.addMouseTrace(trace(100 + d, 0, 0, 50, 100 + d, 100), "<");
			patterns.addMouseTrace(trace(0, 0, 100 + d, 50, 0, 100), ">");
		}
		File file = new File(folder, "gestures.ser");
		// The patterns are serialised to a file, and the setting points the editor at it to load
		// its gestures.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(patterns);
		}
		Editor.ctx().getSeeMeSettings().setGestureNetworkFileLocation(file.getAbsolutePath());
		// gestures instead of the hide tool in the presentation view (a setting no panel shows)
		Editor.ctx().getSeeMeSettings().setGesturesInPresentationMode(true);

		Editor.newModel();
		Element clerk = Editor.create("ROLE", 100, 100, "clerk");
		Editor.menu("action.PresentationView");
		try {
			Editor.onEdt(() -> Editor.ctx().getSeeMeFrame().setZoom(1.0));
			// the harmless mistake: a stroke that is no gesture changes nothing
			draw(130, 120, 170, 125, 175, 130);
			assertFalse(clerk.isHidden());
			// a "^" that starts inside the role's ellipse
			draw(130, 150, 180, 50, 230, 150);
			assertTrue(clerk.isHidden());
			Editor.screenshot("gesture");
		}
		finally {
			// Returns to the edit view and turns gesture mode off again, so later tests use the
			// normal tools.
			Editor.menu("action.EditView");
			Editor.ctx().getSeeMeSettings().setGesturesInPresentationMode(false);
		}
	}
}

/*
 * Gathers static Swing helpers for the editor: overwrite confirmation callbacks, reflective
 * creation of link editors, file choosers that step aside from the overview window, antialiasing
 * hints, and lazily created shared dialogs. Most helpers read the application context from
 * SeeMeContextFactory. The dialog getters therefore need a context whose main frame is already
 * set, since each new dialog is owned by that frame. The link editor type is registered once in a
 * static block and can be swapped later, and createLinkChanger then builds an instance for
 * whichever window type the caller holds.
 */
package seeme.gui;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import seeme.canvas.ILinkChanger;
import seeme.canvas.ViewOverview;
import seeme.canvas.editor.AttributeDialog;
import seeme.canvas.editor.CardinalityDialog;
import seeme.canvas.editor.DividerFormatDialog;
import seeme.canvas.editor.LinkDialog;
import seeme.canvas.editor.SimpleCardinalityDialog;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.props.PropsDialog;
import seeme.io.OverwriteCallBack;
import seeme.io.print.PrintDialog;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

public class GUIHelper {

	/**
	 * Asks the user once per file with a three-way confirm whose text is built from the file's
	 * name, path, size and modification date.
	 */
	public static class PopupOverwriteCallBack implements
			OverwriteCallBack {
		public boolean overwrite(File aFile) throws Canceled {
			short confirm = SeeMeMessage.getConfirm_cancel(
					SeeMeResourceGrabber.getText(
							"OverwriteModelQuestion",
							new Object[] {
									aFile.getName(),
									aFile.getAbsolutePath(),
									Long.valueOf(aFile.length()),
									new Date(aFile
											.lastModified()) }));


			// A confirm result of 3 yields true, 2 aborts the whole operation through Canceled,
			// and any other value yields false.
			if (confirm == 3) return true;
			if (confirm == 2) throw new Canceled();
			return false;
		}
	}

	/**
	 * Asks only for the first file and replays that answer for every later call on the same
	 * instance, so one instance should serve one batch of files.
	 */
	public static class StateFullOverwriteCallBack extends PopupOverwriteCallBack {
		/**
		 * 0 means not asked yet, 1 replays false, 2 replays true, and 3 replays Canceled.
		 */
		private byte state = 0;

		public boolean overwrite(File aFile) throws Canceled {
			if (state == 1)
				return false;
			if (state == 2)
				return true;
			if (state == 3)
				throw new Canceled();
			if (state == 0) {
				// Set to 3 before asking, so if the prompt throws Canceled the state stays 3 and
				// each later call throws Canceled too.
				state = 3;
				boolean overwrite = super.overwrite(aFile);
				if (overwrite)
					state = 2;
				else
					state = 1;
				return overwrite;
			}
			throw new RuntimeException();
		}
	}
	
	public enum FileChooserType {
		OPEN_MODEL, SAVE_MODEL, EXPORT_MODEL, IMPORT_MODEL
	}

	/**
	 * Dieser GUIHelper ist eine collection von static utility methoden ohne instantiations möglichkeit
	 */
	private GUIHelper() {
	}

	private final static Logger LOGGER = Logger.getLogger(GUIHelper.class);

	private static Class<? extends ILinkChanger> ilinkchanger_class;
	static {
		// Registers the default link editor, so createLinkChanger works without an earlier
		// setLinkChangerImplementation call.
		setLinkChangerImplementation(LinkDialog.class);
	}

	/** kann den linkchanger ersetzen */
	public static void setLinkChangerImplementation(
			Class<? extends ILinkChanger> ilc) {
		//aspekt-anmerkung: pruefen, ob Konstruktoren so vorhanden sind.
		//produktiv: jeder ILinkChanger muss einen Konstruktor mit parameter Frame und mit parameter Dialog besitzen
		try {
			// Both lookups only check that the constructors exist. A missing one becomes an
			// InternalError and leaves the registered type unchanged, because the assignment below
			// is then skipped.
			ilc.getConstructor(new Class[] {Frame.class});
			ilc.getConstructor(new Class[] {Dialog.class});
		} catch (NoSuchMethodException e) {
			LOGGER.error(e,e);
			throw new InternalError(e.getMessage());
		} catch (IllegalArgumentException e) {
			LOGGER.error(e,e);
			throw new InternalError(e.getMessage());
		}
		ilinkchanger_class = ilc;
	}

	/** erstellt einen ilinkchanger anhand des @link{#setLinkChangerImplementation} gesetzten Typs */
	public static ILinkChanger createLinkChanger(Window window) {
		try {
			Constructor<? extends ILinkChanger> c;
			// A null window still uses the Frame constructor and passes null as the owner
			// argument.
			if (window == null) {
				//dann einfach den mit Frame parameter benutzen
				c = ilinkchanger_class.getConstructor(new Class[] {Frame.class});
			} else if (window instanceof Frame) {
				c = ilinkchanger_class.getConstructor(new Class[] {Frame.class});
			} else if (window instanceof Dialog) {
				c = ilinkchanger_class.getConstructor(new Class[] {Dialog.class});
			} else {
				// Windows that are neither Frame nor Dialog are rejected with an InternalError,
				// which the catch blocks below do not wrap.
				throw new InternalError("ungueltiger window-type: " + window);
			}
			// Reflection failures, including an exception thrown by the constructor itself, are
			// rethrown as IllegalStateException.
			ILinkChanger lc = c.newInstance(new Object[]{window});
			return lc;
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The message text is not used; the only effect is a beep, and only when the context has a
	 * main frame.
	 */
	public static void displayMessage(String message) {
		if (SeeMeContextFactory.getContext().getSeeMeFrame() != null) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	public static JFileChooser createFileChooser() {
		JFileChooser fc = new RespectingFileChooser();
		return fc;
	}
	
	/**
	 * erzeugt einen dateiauswahl-dialog, der im angegebenen verzeichnis beginnt.
	 * 
	 * @param currentDirectoryPath
	 */
	public static JFileChooser createFileChooser(String currentDirectoryPath) {
		JFileChooser fc = new RespectingFileChooser(currentDirectoryPath);
		return fc;
	}

	/**
	 * File chooser that keeps the overview window from covering it while the dialog is open.
	 */
	public static class RespectingFileChooser extends JFileChooser {
		private static final long serialVersionUID = 4907866186382616363L;

		public RespectingFileChooser() {
			super();
		}

		public RespectingFileChooser(String currentDirectoryPath) {
			super(currentDirectoryPath);
		}

		public int showDialog(Component parent, String approveButtonText)
				throws HeadlessException {

			ViewOverview ov = SeeMeContextFactory.getContext()
					.getOverView();
			// The overview frame is taken off always-on-top for the duration of the modal dialog
			// and set on top again afterwards, whatever its setting was before.
			if (ov != null) {
				ov.getFrame().setAlwaysOnTop(false);
			}

			int value = super.showDialog(parent, approveButtonText);

			if (ov != null) {
				ov.getFrame().setAlwaysOnTop(true);
			}

			return value;
		}

	}

	/**
	 * Turns antialiasing on when the settings ask for it, and otherwise sets the hint back to the
	 * platform default rather than forcing it off.
	 */
	public static void adjustRenderingHints(Graphics2D g2D) {
		if (SeeMeContextFactory.getContext().getSeeMeSettings().isAntialiasing()) {
			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		} else {
			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_DEFAULT);
		}
	}

	/**
	 * Each dialog below is created on first request and then shared by every caller for the rest
	 * of the run.
	 */
	private static DividerFormatDialog dividerFormatDialog = null;
	private static AttributeDialog attributeDialog;
	private static PropsDialog propsDialog;
	private static SimpleCardinalityDialog simpleCardinalityDialog = null;
	private static CardinalityDialog cardinalityDialog;
	private static PrintDialog printDialog;

	/**
	 * Needs a context whose main frame is set. Settings are applied before init so the dialog can
	 * read them while it builds.
	 */
	public static DividerFormatDialog getDividerFormatDialog() {
		if (dividerFormatDialog == null) {
			SeeMeContext ctx = SeeMeContextFactory.getContext();
			dividerFormatDialog = new DividerFormatDialog(ctx.getSeeMeFrame().getFrame());
			dividerFormatDialog.setSeeMeSettings(ctx.getSeeMeSettings());
			dividerFormatDialog.init();
		}
		return dividerFormatDialog;
	}

	public static AttributeDialog getAttributeDialog() {
		if (attributeDialog == null) {
			SeeMeContext ctx = SeeMeContextFactory.getContext();
			attributeDialog = new AttributeDialog(ctx.getSeeMeFrame().getFrame());
			attributeDialog.setSeeMeSettings(ctx.getSeeMeSettings());
		}
		return attributeDialog;
	}

	/**
	 * The props dialog is centered on the screen, since null is passed to setLocationRelativeTo,
	 * and gets a preferred size of 300 by 150.
	 */
	public static PropsDialog getPropsDialog() {
		if (propsDialog == null) {
			SeeMeContext ctx = SeeMeContextFactory.getContext();
			propsDialog = new PropsDialog(ctx.getSeeMeFrame().getFrame(), false);
			propsDialog.setPropsManager(ctx.getPropsManager());
			propsDialog.init();
			propsDialog.setLocationRelativeTo(null);
			propsDialog.setPreferredSize(new Dimension(300, 150));
		}
		return propsDialog;
	}

	public static SimpleCardinalityDialog getSimpleCardinalityDialog() {
		if (simpleCardinalityDialog == null) {
			SeeMeContext ctx = SeeMeContextFactory.getContext();
			simpleCardinalityDialog = new SimpleCardinalityDialog(ctx.getSeeMeFrame().getFrame());
		}
		return simpleCardinalityDialog;
	}

	public static CardinalityDialog getCardinalityDialog() {
		if (cardinalityDialog == null) {
			SeeMeContext ctx = SeeMeContextFactory.getContext();
			cardinalityDialog = new CardinalityDialog(ctx.getSeeMeFrame().getFrame());
		}
		return cardinalityDialog;
	}

	static PrintDialog getPrintDialog() {
		if (printDialog == null) {
			SeeMeContext ctx = SeeMeContextFactory.getContext();
			printDialog = new PrintDialog(ctx.getSeeMeFrame().getFrame());
		}
		return printDialog;
	}

	/**
	 * Returns the screen size shrunk by 20 pixels in width and 48 in height, so 1920 by 1080 gives
	 * 1900 by 1032. Without a usable display the result is -1 by -1, which callers must check.
	 */
	static Dimension getDefaultScreenDimension() {
		try {
			Dimension dim = new Dimension(Toolkit.getDefaultToolkit().getScreenSize());
			dim.width = dim.width - 20;
			dim.height = dim.height - 48;
			return dim;
		} catch (AWTError e) {
			LOGGER.warn("Offenbar ein System ohne graphisches System.");
		} catch (HeadlessException e) {
			LOGGER.warn("Offenbar ein System ohne graphische Oberfl\u00e4che.");
		}
		return new Dimension(-1,-1);
	}

	/**
	 * Uses the same question text as PopupOverwriteCallBack, but offers only a yes or no answer
	 * with no cancel path.
	 */
	static boolean confirmOverwrite(File file) {
		return SeeMeMessage.getConfirm(SeeMeResourceGrabber.getText(
				"OverwriteModelQuestion",
				new Object[] {file.getName(), file.getAbsolutePath(),
						Long.valueOf(file.length()),
						new Date(file.lastModified()) }));

	}

	/**
	 * Runs at once when already on the event dispatch thread. Otherwise the runnable is only
	 * queued, so it may not have run when this method returns.
	 */
	public static void invokeInEDT(Runnable runnable) {
		if(SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			try {
				SwingUtilities.invokeLater(runnable);
			} catch (Exception e) {
				LOGGER.error(e,e);
			}
		}
	}
}

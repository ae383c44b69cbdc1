/*
 * Writes a model as Encapsulated PostScript and, for local file targets, can have an external
 * epstool program add a preview image in a second file. export pads the model bounds, draws the
 * model and any layers into an EpsGraphics2D bound to the output stream, and closes it. It then
 * calls attachEPSPreview, which runs epstool with device, resolution and program path read from
 * the VectorIO plugin's settings. generateEPSCommand is shared with the preferences panel, which
 * shows the resulting command line as a preview.
 */
package tordalor.io.export.eps;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jibble.epsgraphics.EpsGraphics2D;

import plugins.VectorIO;

import seeme.canvas.LayerManager;
import seeme.canvas.tools.Transformation;
import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.io.export.IExportOptionsPanel;
import seeme.io.export.impl.AbstractExporterBase;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Exportmodul für EPS-Dateien.
 */
public class PostScriptExporter extends AbstractExporterBase {

	private static final Logger LOGGER = Logger.getLogger(PostScriptExporter.class);

	/** Bezeichner. */
	public static final String ID = "eps";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void adjustOptions(IExportOptionsPanel options) {
		options.adjustOptions(false, false, true, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDescription() {
		return "Encapsulated PostScript";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SeeMeFileFilter getFileFilter() {
		return SeeMeFileFilter.EPS;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getID() {
		return ID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return "(E)PS";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void export(Model model, OutputStream out, IExportOptions options, URL url) throws ExportException, IOException {
		// Worked example of the margin below: bounds x=100, y=50, w=200, h=80 become x=85, y=35,
		// w=230, h=110, which is 15 units on each side.
		Rectangle2D.Double rect = model.getBounds();

		// plus ein äußerer Rand
		rect.x -= 15;
		rect.y -= 15;
		rect.height += 30;
		rect.width += 30;

		Transformation trans = new Transformation();
		trans.setZoom(options.getExportZoom());
		// The padded top-left corner becomes the transformation origin, matching the EPS bounding
		// box that starts at 0,0 below.
		trans.setOrigin(new Point2D.Double(rect.getX(), rect.getY()));

		// Width and height are truncated to int, so 230.9 becomes 230.
		EpsGraphics2D epsg2D = new EpsGraphics2D(model.getNativeName(), out, 0, 0, (int)rect.width, (int)rect.height);
		model.draw(epsg2D, trans, SeeMeContextFactory.getContext().getProfileManager().createUnselectedProfile(options.getExportProfile()), null);

		LayerManager layerManager = SeeMeContextFactory.getContext().getLayerManager();
		// Layers are printed only when a layer manager exists, and after the model, so they are
		// painted over it.
		if (layerManager != null) {
			layerManager.printLayers(epsg2D, trans);
		}
		// The EPS is flushed and closed before epstool runs, because epstool reads the finished
		// file from the path.
		epsg2D.flush();
		epsg2D.close();

		// A preview is only attempted for file URLs, since epstool needs a local path; other
		// targets get just the EPS.
		if(url != null && url.getProtocol() != null && url.getProtocol().equalsIgnoreCase("file")) {
			// URLDecoder turns '+' into a space, so literal plus signs are escaped first: a file
			// part of /out/a+b%20c.eps decodes to /out/a+b c.eps instead of /out/a b c.eps.
			String path = URLDecoder.decode(url.getFile().replace("+", "%2B"), "UTF-8");
			String epstool = getSettings().getPostscriptPathEPSTOOL();

			if(options.isIncludePreview()) {
				// Only when a preview was requested: a blank, missing or unreadable epstool path
				// throws the setup ExportException, while I/O failures while running epstool are
				// wrapped in a different message.
				if(epstool != null && epstool.trim().length() > 0 && new File(epstool).exists() && new File(epstool).canRead()) {
					try {
						attachEPSPreview(path, rect);
					} catch (IOException e) {
						throw new ExportException(SeeMeResourceGrabber.getText(VectorIO.class, "exportexception.epspreview-io"), e);
					}
				} else {
					throw new ExportException(SeeMeResourceGrabber.getText(VectorIO.class, "exportexception.epspreview-setup"));
				}
			}
		}
	}

	/**
	 * @return PostScriptSettings
	 */
	protected static PostScriptSettings getSettings() {
		// Settings come from the VectorIO plugin instance; this returns null before its init or
		// after its shutdown.
		return ((VectorIO) SeeMeContextFactory.getContext().getPlugInManager().getPlugIn(VectorIO.class)).getSettings();
	}

	/**
	 * Erstellte den Kommandozeilenaufruf für EPSTOOL.
	 *
	 * @param path der Dateipfad zur EPS-Datei
	 * @param rect die aktuelle Größe des Output-EPS
	 * @param epstool der Pfad zur Binary von EPS - Tool
	 * @param device das Device, was EPS-Tool für die Berechnung des Previews verwenden soll
	 * @param dpi die Auflösung des errechneten Vorschaubildes
	 * @return Kommandozeilenaufruf als String
	 */
	public static String generateEPSCommand(String path, Rectangle2D.Double rect, String epstool, String device, int dpi) {
		// Example: path /x/m.eps, epstool epstool, device ppmraw, dpi 144 and a 230 by 110 box
		// give: epstool -o"/x/m.eps.incl-preview.eps" -zppmraw -r144 -s230x110 -t6u "/x/m.eps".
		StringBuilder command = new StringBuilder();
		command.append(epstool);
		command.append(" -o\"" + path + ".incl-preview.eps\"");
		command.append(" -z" + device);
		command.append(" -r" + dpi);
		command.append(" -s" + (int)rect.width + "x" + (int)rect.height);
		command.append(" -t6u");
		command.append(" \"" + path + "\"");

		return command.toString();
	}

	/**
	 * Ruft das EPS-TOOL auf, um ein Vorschaubild in die EPS-Datei mit einzufügen.
	 *
	 * @throws IOException
	 * @throws ExportException
	 */
	private static void attachEPSPreview(String path, Rectangle2D.Double rect) throws IOException, ExportException
	{
		PostScriptSettings settings = getSettings();
		String epstool = settings.getPostscriptPathEPSTOOL();
		String device  = settings.getPostscriptDevice();
		// The resolution is stored as text, so a non-numeric value entered in the panel makes this
		// throw NumberFormatException.
		int    dpi     = Integer.parseInt(settings.getPostscriptResolution());

		// This string is used only for the log lines below. epstool writes its result to path plus
		// ".incl-preview.eps", so the exported file at path is left as it is.
		String command = generateEPSCommand( path, rect, epstool, device, dpi );
		// The arguments are passed separately, so a path with spaces stays one argument.
		Process process = Runtime.getRuntime().exec(new String[] { epstool, "-o" + path + ".incl-preview.eps",
				"-z" + device, "-r" + dpi, "-s" + (int)rect.width + "x" + (int)rect.height, "-t6u", path });

		int result;
		try {
			// Blocks until epstool exits; an interrupt is turned into an ExportException.
			result = process.waitFor();
		} catch (InterruptedException e) {
			throw new ExportException(SeeMeResourceGrabber.getText(VectorIO.class, "exportexception.epspreview-interrupted"), e);
		}
		// only check when error or debugging
		if(result != 0 || LOGGER.isDebugEnabled())
		{
			Level level;
			// Exit code 0 is logged at DEBUG and any other code at ERROR; for example, code 1 logs
			// at ERROR and then throws below.
			if (result == 0) {
				level = Level.DEBUG;
			} else {
				level = Level.ERROR;
			}
			LOGGER.log(level,"epstool: commandline: " + command);
			LOGGER.log(level,"epstool: result: " + result);

			try {
				StringBuilder sb = new StringBuilder();
				InputStream is = process.getErrorStream();
				// available() counts bytes readable without blocking, so this collects only output
				// already buffered after the process ended, one byte per char.
				while (is.available() > 0) {
					sb.append((char) is.read());
				}
				is.close();
				LOGGER.log(level,"epstool: ERROR-Stream \n" + sb.toString() + "\n");
			} catch (IOException ioe) {
				LOGGER.warn(ioe, ioe);
			}

			try {
				StringBuilder sb = new StringBuilder();
				InputStream is = process.getInputStream();
				while (is.available() > 0) {
					sb.append((char) is.read());
				}
				is.close();
				LOGGER.log(level,"epstool: STDOUT-Stream \n" + sb.toString() + "\n");
			} catch (IOException ioe) {
				LOGGER.warn(ioe, ioe);
			}

			if (result != 0) {
				// Reached only for a nonzero exit code, after both output streams have been
				// logged.
				throw new ExportException("exportexception.epspreview-failed");
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getContentType() {
		return "application/postscript";
	}
}

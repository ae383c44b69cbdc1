package seeme.io.print;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.print.StreamPrintServiceFactory;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

import org.apache.log4j.Logger;

import seeme.canvas.LayerManager;
import seeme.canvas.tools.Transformation;
import seeme.commons.model.IModel;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeMessage;
import seeme.system.SeeMeContextFactory;

/**
 * Page setup and printing of a model. The page format chosen in the page dialog is kept for the
 * following print jobs; the model is printed on one page, scaled down to fit it.
 */
public class PrintDialog
{
	private static final Logger LOGGER = Logger.getLogger(PrintDialog.class);

	private final Frame itsOwner;

	/**
	 * null until the page dialog was confirmed once; then the printer's default format is used.
	 */
	private PageFormat itsPageFormat;

	/**
	 * @param owner the frame error messages are shown on
	 */
	public PrintDialog(Frame owner)
	{
		itsOwner = owner;
	}

	/**
	 * Shows the page setup dialog and keeps the chosen format; cancelling keeps the old one.
	 */
	public void showPageDialog()
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		// Gives the job the same PostScript stream fallback as printing; only the chosen format is
		// kept, the stream is not.
		printToStreamIfNoPrinter(job);
		// pageDialog returns the very format passed in when cancelled, so the old choice stays.
		itsPageFormat = job.pageDialog(getPageFormat(job));
	}

	/**
	 * Shows the print dialog and, if confirmed, prints the model.
	 * 
	 * @param model the model to print
	 * @param jobName the name of the print job
	 */
	public void showPrintDialog(IModel model, String jobName)
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(jobName);
		// Non-null only when the job prints into memory; the bytes are written to a file after
		// printing.
		ByteArrayOutputStream printStream = printToStreamIfNoPrinter(job);
		job.setPrintable(new ModelPrintable(model), getPageFormat(job));
		// A cancelled print dialog prints nothing and writes no file.
		if (job.printDialog())
		{
			try
			{
				job.print();
				if (printStream != null)
				{
					File file = new File(SeeMeContextFactory.getContext().getSeeMeSettings().getWorkingDir(),
							jobName.replaceAll("[^\\w.-]+", "_") + ".ps");
					// Written only after print() has returned, so the stream holds the whole job.
					FileUtils.writeByteArrayToFile(file, printStream.toByteArray());
					LOGGER.info("printed to " + file);
					SeeMeMessage.displayInfo(SeeMeResourceGrabber.getText("PrintDialog.printedToFile",
							new Object[] { file.getAbsolutePath() }));
				}
			}
			catch (IOException e)
			{
				LOGGER.error(e, e);
				JOptionPane.showMessageDialog(itsOwner, e.getLocalizedMessage(), jobName, JOptionPane.ERROR_MESSAGE);
			}
			catch (PrinterException e)
			{
				LOGGER.error(e, e);
				JOptionPane.showMessageDialog(itsOwner, e.getLocalizedMessage(), jobName, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Where no printer is installed, the job prints PostScript into a stream instead, which a
	 * confirmed print writes into a file named after the job in the working folder.
	 * 
	 * @return the stream, or null when the job has a printer
	 */
	private static ByteArrayOutputStream printToStreamIfNoPrinter(PrinterJob job)
	{
		if (job.getPrintService() != null)
		{
			return null;
		}
		StreamPrintServiceFactory[] factories = PrinterJob.lookupStreamPrintServices("application/postscript");
		// With no PostScript stream service, the job is left as it was.
		if (factories.length == 0)
		{
			return null;
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try
		{
			// The first factory found is used; from here on the job prints into the stream.
			job.setPrintService(factories[0].getPrintService(stream));
		}
		catch (PrinterException e)
		{
			LOGGER.warn(e, e);
			return null;
		}
		return stream;
	}

	private PageFormat getPageFormat(PrinterJob job)
	{
		if (itsPageFormat == null)
		{
			// The printer's default is stored and then kept like a chosen format for later jobs.
			itsPageFormat = job.defaultPage();
		}
		return itsPageFormat;
	}

	/**
	 * Prints the whole model with the print profile on a single page.
	 */
	private static class ModelPrintable implements Printable
	{
		private final IModel itsModel;

		ModelPrintable(IModel model)
		{
			itsModel = model;
		}

		public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException
		{
			// The whole model goes on page 0; asking for any later page ends the job.
			if (pageIndex > 0)
			{
				return NO_SUCH_PAGE;
			}
			Graphics2D g = (Graphics2D) graphics;
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// Moves the origin to the printable area, so drawing at (0, 0) leaves the margins
			// free.
			g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

			Rectangle2D bounds = itsModel.getBounds();
			// only scaled down, never enlarged
			double zoom = 1.0;
			// A model with no width or height keeps zoom 1 and avoids a division by zero.
			if (bounds.getWidth() > 0 && bounds.getHeight() > 0)
			{
				// The smaller ratio keeps the proportions, e.g. a 1000 x 500 model on a 500 x 700
				// area gives min(1, min(0.5, 1.4)) = 0.5.
				zoom = Math.min(1.0, Math.min(pageFormat.getImageableWidth() / bounds.getWidth(),
						pageFormat.getImageableHeight() / bounds.getHeight()));
			}
			Transformation transformation = new Transformation();
			transformation.setZoom(zoom);
			transformation.setOrigin(new Point2D.Double(bounds.getX(), bounds.getY()));

			IProfileManager profileManager = SeeMeContextFactory.getContext().getProfileManager();
			IProfile profile = profileManager.createUnselectedProfile(profileManager.getPrintProfile());
			itsModel.draw(g, transformation, profile, null);
			LayerManager layerManager = SeeMeContextFactory.getContext().getLayerManager();
			// Layers are printed only when a layer manager exists, with the same transformation as
			// the model.
			if (layerManager != null)
			{
				layerManager.printLayers(g, transformation);
			}
			return PAGE_EXISTS;
		}
	}
}

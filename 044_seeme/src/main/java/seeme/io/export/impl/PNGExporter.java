/*
 * Exports a model as PNG by rendering it with ExporterUtils.renderModel and handing the image to
 * ImageIO's PNG writer. The remaining methods give the exporter's fixed id, name, description,
 * file filter and content type.
 */
package seeme.io.export.impl;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.io.export.IExportOptionsPanel;
import seeme.model.structure.Model;

public class PNGExporter extends AbstractExporterBase {

	public final static String contentType = "image/png";

	public static final String ID = "png";

	/** @see AbstractExporterBase#adjustOptions(IExportOptionsPanel) */
	public void adjustOptions(IExportOptionsPanel options) {
		// The same option flags as Generic_JAI_IIO_Exporter, unlike GIFExporter, which passes
		// false as the second flag.
		options.adjustOptions(true, true, false, true);
	}

	/** @see AbstractExporterBase#getDescription() */
	public String getDescription() {
		return "Portable Network Graphics";
	}

	/** @see AbstractExporterBase#getFileFilter() */
	public SeeMeFileFilter getFileFilter() {
		return SeeMeFileFilter.PNG;
	}

	/** @see AbstractExporterBase#getID() */
	public String getID() {
		return ID;
	}

	/** @see AbstractExporterBase#getName() */
	public String getName() {
		return "PNG";
	}

	/** @see AbstractExporterBase#export(seeme.model.structure.Model,
	 *  java.io.OutputStream, seeme.commons.io.export.IExportOptions,
	 *  java.net.URL) */
	public void export(final Model model, final OutputStream out,
			final IExportOptions options, final URL url) throws ExportException,
			IOException {
		final BufferedImage image = ExporterUtils.renderModel( model, options );
		// ImageIO picks the writer by the name "PNG", with no write parameters or metadata; the
		// stream is written to but not closed here.
		ImageIO.write(image, "PNG", out);
		// Releases the rendered image's resources once it has been written.
		image.flush();
	}

    public String getContentType() {
        return PNGExporter.contentType;
    }

}

/*
 * Exports a model as a GIF: ExporterUtils.renderModel draws it into an image, and GIFEncoder
 * writes that image to the stream.
 */
package seeme.io.export.impl;

import java.awt.AWTException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.io.export.IExportOptionsPanel;
import seeme.model.structure.Model;

public class GIFExporter extends AbstractExporterBase {

    public final static String contentType = "image/gif";
    
    public static final String ID = "gif";

	public void adjustOptions(IExportOptionsPanel options) {
		
		// The second flag is false here, where PNGExporter and Generic_JAI_IIO_Exporter pass true.
		options.adjustOptions(true, false, false, true);
	}

	public String getDescription() {
		return "Graphics Interchange Format";
	}

	public SeeMeFileFilter getFileFilter() {
		return SeeMeFileFilter.GIF;
	}

	public String getID() {
		return ID;
	}

	public String getName() {
		return "GIF";
	}

	public void export(Model model, OutputStream out,
			IExportOptions options, URL url) throws ExportException, IOException {
		
		BufferedImage image = ExporterUtils.renderModel( model, options );
		try {
			GIFEncoder encoder = new GIFEncoder(image);
			encoder.write(out);
			out.flush();
		} catch (AWTException e) {
			// An encoder AWTException becomes an ExportException with a localized message and
			// keeps the cause.
			throw new ExportException(SeeMeResourceGrabber.getText("exportexception.awt"), e);
		} finally {
			// Runs on success and failure alike, releasing the image's resources; the stream is
			// flushed but never closed here.
			image.flush();
		}
	}

    public String getContentType() {
        return contentType;
    }

}

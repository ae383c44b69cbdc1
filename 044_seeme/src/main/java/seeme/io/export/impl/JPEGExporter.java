/*
 * Exports a model as JPEG through an Image I/O writer with an adjustable compression quality. It
 * takes the id, names and the "jpg" format from Generic_JAI_IIO_Exporter, but overrides export.
 * The override checks that a writer exists, sets explicit compression, and attaches default JPEG
 * metadata built for the rendered image's type.
 */
package seeme.io.export.impl;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.model.structure.Model;

public class JPEGExporter extends Generic_JAI_IIO_Exporter {
    
    private static final Logger LOGGER = Logger.getLogger(JPEGExporter.class);
	
	public static final String ID = "jpeg2";
	
	public static final String contentType = "image/jpg";
	
	/**
	 * Defaults to the top of the allowed range.
	 */
	private float itsQuality = 1.0f;
	
	public JPEGExporter() {
	    super(
	    		ID, // a unique id
	    		"JPG", // the well known format
	    		"Joint Photographic Experts Group", // well known description of the format
	    		"jpg", // the internal name for the JAI IIO API
	    		SeeMeFileFilter.JPG // the well known file suffix
	    		);
	}
	
	/** @param aQuality a float between 0.0f <= aQuality <= 1.0f
	 * @see Validate Parameter 'aQuality' must be 0.0f <= aQuality <= 1.0f */
	public void setQuality(final float aQuality) {
	    // Both ends are inclusive: 0.75 is stored, while 1.5 throws IllegalArgumentException and
	    // leaves the previous quality in place.
	    Validate.isTrue( 0.0f<=aQuality && aQuality<=1.0f, "Parameter 'aQuality' must be 0.0f <= aQuality <= 1.0f" );
	    this.itsQuality  = aQuality;
	}

	/** Writes the rendered model as JPEG with the configured quality.
	 * @see Generic_JAI_IIO_Exporter#export(Model, OutputStream, IExportOptions, URL) */
	public void export(Model model, OutputStream out,
			IExportOptions options, URL url) throws ExportException, IOException {
		final BufferedImage image = ExporterUtils.renderModel( model, options );
		final Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName( this.itsIioType );
		// The model is already rendered at this point; with no writer for "jpg" the export stops
		// with an ExportException.
		if ( !iter.hasNext() ) {
		    throw new ExportException("JPEG not available. Maybe you should install some more JAI IIO!");
		}
		final ImageWriter writer = (ImageWriter) iter.next();
		final MemoryCacheImageOutputStream mcios = new MemoryCacheImageOutputStream(out);
	        writer.setOutput( mcios );
	        // The cast expects the writer's default parameters to be a JPEGImageWriteParam.
	        // MODE_EXPLICIT must be set first, because Image I/O rejects setCompressionQuality in
	        // any other mode.
	        JPEGImageWriteParam imageWriteParam = (JPEGImageWriteParam) writer.getDefaultWriteParam();
	        imageWriteParam.setCompressionMode(JPEGImageWriteParam.MODE_EXPLICIT);
	        imageWriteParam.setCompressionQuality(this.itsQuality);
	        
	        final int imageType = image.getType();
            ImageTypeSpecifier imageTypeSpecifier;
            try {
                // renderModel yields TYPE_INT_RGB, which this accepts; a type such as TYPE_CUSTOM
                // throws IllegalArgumentException, which is logged and turned into an
                // ExportException.
                imageTypeSpecifier = ImageTypeSpecifier.createFromBufferedImageType(imageType);
            } catch (IllegalArgumentException e) {
                LOGGER.warn(e + "; imageType=" + imageType, e);
                throw new ExportException("Internal Export Error. Illegal image type: " + imageType);
            }

	        // The default metadata follows the image type and the chosen parameters, and is passed
	        // both to write and inside the IIOImage.
	        final IIOMetadata metadata = writer.getDefaultImageMetadata(
	                imageTypeSpecifier, imageWriteParam
	                );
		writer.write( metadata, new IIOImage( image, null, metadata ), imageWriteParam );
		writer.dispose();
		// The memory-cached stream is flushed before out, so the encoded bytes reach out before it
		// is flushed; out is not closed.
		mcios.flush();
		out.flush();
		image.flush();
	}

    /* *
     * @return <code>"image/jpg"</code> * @see IExporter#getContentType()
     * @see AbstractExporterBase#getContentType() */
    public String getContentType() {
        return JPEGExporter.contentType;
    }
}

package seeme.io.export.impl;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.commons.lang.Validate;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.io.export.IExportOptionsPanel;
import seeme.model.structure.Model;

/**
 * Generic exporter for all formats that are handled by the JAI IIO 
 * API. That does not mean that the format has to be available, but at
 * least the {@link IExporter} has to be aware of formats that are not 
 * available.
 */
public abstract class Generic_JAI_IIO_Exporter extends AbstractExporterBase {

    protected final String itsId;
    protected final String itsName;
    protected final String itsDescription;
    protected final String itsIioType;
    protected final SeeMeFileFilter itsFileFilter;

    protected Generic_JAI_IIO_Exporter( // 
            final String aId, // 
            final String aName, // 
            final String aDescription, // 
            final String aIioType, // 
            final SeeMeFileFilter aFileFilter // 
    ) //
    {
        // Description is the only argument allowed to be null.
        Validate.notNull( aId, "Parameter 'aId' must not be null." );
        Validate.notNull( aName, "Parameter 'aName' must not be null." );
        Validate.notNull( aFileFilter, "Parameter 'aFileFilter' must not be null." );
        Validate.notNull( aIioType, "Parameter 'aIioType' must not be null." );
        this.itsId = aId;
        this.itsName = aName;
        this.itsDescription = aDescription;
        this.itsIioType = aIioType;
        this.itsFileFilter = aFileFilter;
    }

    /* *
     * @see seeme.io.export.IExporter#adjustOptions(IExportOptionsPanel)
     * @see seeme.io.export.impl.AbstractExporterBase#adjustOptions(IExportOptionsPanel) */
    public void adjustOptions( final IExportOptionsPanel options) {
        // Differs from GIFExporter only in the second flag passed to the panel.
        options.adjustOptions(true, true, false, true);
    }

    /* * @see IExporter#getDescription()
     * @see AbstractExporterBase#getDescription() */
    public String getDescription() {
        return this.itsDescription;
    }

    /* * @see IExporter#getFileFilter()
     * @see AbstractExporterBase#getFileFilter() */
    public SeeMeFileFilter getFileFilter() {
        return this.itsFileFilter;
    }

    /* * @see IExporter#getID()
     * @see AbstractExporterBase#getID() */
    public String getID() {
        return this.itsId;
    }

    /** @return a String that points to the JAI IIO format */
    String getFormat() {
        return this.itsIioType;
    }

    /* * @see IExporter#getName()
     * @see AbstractExporterBase#getName() */
    public String getName() {
        return this.itsName;
    }

    /** @throws OutOfMemoryError */
    public void export(final Model model, final OutputStream out, //
            final IExportOptions options, //
            final URL url //
    ) //
            throws ExportException, IOException //
    {
        final BufferedImage image = ExporterUtils.renderModel( model, options );
        // The type is used as given, without upper-casing, unlike isFormatAvailableByJAI_IIO.
        final Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName( this.itsIioType );
        // If no writer exists for the type, next() throws NoSuchElementException; JPEGExporter
        // checks hasNext first.
        final ImageWriter writer = (ImageWriter) iter.next();
        // Writers such as the JDK's TIFF writer take only an ImageOutputStream, so the stream is
        // wrapped as in JPEGExporter.
        final MemoryCacheImageOutputStream mcios = new MemoryCacheImageOutputStream( out );
        writer.setOutput( mcios );
        // the writer's own default parameters: a bare ImageWriteParam makes writers that
        // compress (TIFF) fail with "Compression not supported"
        final ImageWriteParam param = writer.getDefaultWriteParam();
        writer.write( (IIOMetadata) null, new IIOImage( image, null, null ), param );
        // The writer is disposed only after a successful write; the stream is flushed but left
        // open for the caller.
        writer.dispose();
        mcios.flush();
        out.flush();
        image.flush();
    }

}

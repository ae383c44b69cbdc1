package seeme.io.export.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.commons.canvas.IView;
import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.io.export.IExportOptionsPanel;
import seeme.io.export.IExporter;
import seeme.model.structure.Model;
import seeme.model.structure.snapshotable.SnapshotManager;

public class ZipArchiveExporter extends AbstractExporterBase {
    
    private static final Logger LOGGER = Logger.getLogger(ZipArchiveExporter.class);
    
    public static final String ID = "zip-archive";

    /**
     * Name of the temporary snapshot that holds the view from before the export.
     */
    private final String DUMMY_SNAPSHOTNAME = "--aktuelle Position--";
    
	
	public final static String CONTENT_TYPE_ZIP = "application/zip";
	
	/**
	 * Never null: the constructor sets a GIFExporter and the setter rejects null.
	 */
	private IExporter itsBackExporter;
	
	/** Constructor. Creates a ZipArchiveExporter that delegates for the
	 * export of each image a GIFExporter to render the image. */
	public ZipArchiveExporter() {
		itsBackExporter = new GIFExporter();
	}
	
	/** @param aBackExporter if the backed export delegate changed.
	 * @see Validate Parameter 'aBackExporter' must not be null. */
	public void setBackExporter(IExporter aBackExporter) {
	    Validate.notNull(aBackExporter, "Parameter 'aBackExporter' must not be null.");
	    this.itsBackExporter = aBackExporter;
	}
	
	public void adjustOptions(final IExportOptionsPanel aOptions) {
	    aOptions.adjustOptions(false, false, false, false);
	}

	/**
	 * Exports an image of every snapshot of the model into a zip archive,
	 * using the back exporter to render each image.
	 * @throws ExportException 
	 * @throws IOException 
	 */
	@SuppressWarnings("unchecked")
    public void export(final Model model, final OutputStream aOut,
			final IExportOptions aOptions, final URL aTargetURL) throws ExportException,
			IOException {

	    String snapshotName = "-none-";
	    final StringBuilder description = new StringBuilder();
	    description.append("Snapshots:\n\r");
	    boolean failed = false;
	    ZipOutputStream zout = null;
	    boolean snapshotCreated = false;
	    try {
	       // remember the current position so it can be restored afterwards
	       final IView view = SnapshotManager.deriveViewContext( model );
	       // The current view is saved as a snapshot so the finally block can restore it, because
	       // restoreSnapshot below changes the model.
	       model.makeSnapshot( DUMMY_SNAPSHOTNAME, view);
	       // Marked only after makeSnapshot succeeds, so cleanup never restores a snapshot that
	       // was never created.
	       snapshotCreated = true;
	       zout = new ZipOutputStream(aOut);
		int i = 0;

		// The temporary snapshot is part of getAllSnapshots, so it is exported too.
		for ( final Iterator iterator = model.getAllSnapshots().iterator(); iterator.hasNext(); ) {
		    try{
		    	snapshotName = (String) iterator.next();
		        model.restoreSnapshot(snapshotName, false);
				// The index grows for every snapshot, so after a failure the next snapshot gets
				// its own entry name.
				final ZipEntry zipentry = new ZipEntry("images/image-" + i + "."
						+ itsBackExporter.getFileFilter().getExtension());
				zipentry.setComment("snapshot-name: " + snapshotName);		
				description.append("'images/image-" + i + "."
						+ itsBackExporter.getFileFilter().getExtension() + "'  ---   " + snapshotName + "\n\r");
				
				zout.putNextEntry(zipentry);

				// The back exporter writes into the zip stream and must flush without closing it,
				// otherwise the rest of the archive is lost.
				itsBackExporter.export(model, zout, aOptions, aTargetURL);
			} catch (ExportException e) {
			    LOGGER.error("modelName=" + model.getName() + "; snapshotName= " + snapshotName + "; " + e, e);
			    failed = true;
			} catch (Throwable e) {
			    LOGGER.error("modelName=" + model.getName() + "; snapshotName= " + snapshotName + "; " + e, e);
			    failed = true;
			} finally {
			    // If zout is still null this step cannot run, but the loop only starts after zout
			    // has been assigned.
			    i++;
			    zout.closeEntry();
			}
		}
		zout.setComment(description.toString());
		zout.close();
		
	} catch (ZipException e) {
	    throw new ExportException(SeeMeResourceGrabber.getText("exportexception.gif-zip"), e);
	} catch (IOException e) {
	    throw new ExportException(SeeMeResourceGrabber.getText("exportexception.io"), e);
	} catch (RuntimeException e) {
	    throw new ExportException(SeeMeResourceGrabber.getText("exportexception.gif-zip"), e);
	} finally {
	    // The zip is finished in the try block, which also closes the caller's stream aOut;
	    // here it is only closed if that point was not reached.
	    IOUtils.closeQuietly( zout );
	    if ( snapshotCreated ) {
	        // Restores the view first and then deletes the temporary snapshot, so it is gone from
	        // the model once the export is done.
	        model.restoreSnapshot( DUMMY_SNAPSHOTNAME, false );
	        model.deleteSnapshot( DUMMY_SNAPSHOTNAME );
	    }
	}
	// Thrown after cleanup, so a partial archive is still written when some snapshots failed.
	if (failed)
		throw new ExportException(SeeMeResourceGrabber.getText("exportexception.gif-zip"));
	}

    /* *
     * @return <code>"application/zip"</code> * @see IExporter#getContentType()
     * @see AbstractExporterBase#getContentType() */
    public String getContentType() {
        return CONTENT_TYPE_ZIP;
    }

    /* *
     * @return <code>null</code> * @see IExporter#getDescription()
     * @see AbstractExporterBase#getDescription() */
    public String getDescription() {
        return null;
    }

    /* *
     * @return a new file filter with &quot;images.zip&quot;
     * @see IExporter#getFileFilter() */
    public SeeMeFileFilter getFileFilter() {
        // A new filter instance is created on every call.
        return new SeeMeFileFilter("images.zip");
    }

    /* *
     * @return "<code>zip-archive</code>"
     * @see IExporter#getID()
     * @see AbstractExporterBase#getID() */
    public String getID() {
        return ID;
    }

    /* *
     * @return &quot;ZIP Archive&quot;
     * @see IExporter#getName()
     * @see AbstractExporterBase#getName() */
    public String getName() {
        return "ZIP Archive";
    }
}

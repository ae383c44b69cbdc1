/*
 * Offers the selected part of the model as an EPS file through the file-list flavor. copy only
 * records the model name. The EPS is drawn on the first file-list request into a temp file named
 * from a resource pattern, and that file is reused for later requests. writeEPS draws the selected
 * bounds, padded by a border, at the frame's zoom onto an EpsGraphics2D.
 */
package tordalor.systemIO.impl;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.jibble.epsgraphics.EpsGraphics2D;

import plugins.SystemIO;

import seeme.canvas.editor.UIContext;
import seeme.canvas.tools.Transformation;
import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.commons.profile.IProfile;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.io.export.DefaultExportOptions;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.systemIO.TransferableProviderAdapter;

public class VectorTransferableProvider extends TransferableProviderAdapter {
    /**
     * The log category is the inner VectorTransferable class, not the provider.
     */
    private static final Logger LOGGER = Logger.getLogger(VectorTransferableProvider.VectorTransferable.class);
    private static final DataFlavor[] SUPPORTED_FLAVORS = new DataFlavor[]{DataFlavor.javaFileListFlavor};

    @Override
    public Transferable copy(UIContext aCtx) {
        Model model = aCtx.getModel();
        // Nothing is rendered here. The drawing happens when data is requested and uses the
        // project's current model at that moment, not the model from aCtx.
        return new VectorTransferable(model.getName());
    }

    class VectorTransferable implements Transferable {
        private String modelname;
        private File file;

        VectorTransferable(String aModelname) {
            modelname = aModelname;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return SUPPORTED_FLAVORS;
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            LOGGER.debug("asked for imageFlavor. arg = " + flavor);
            return DataFlavor.javaFileListFlavor.equals(flavor);
        }

        @Override
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
            LOGGER.debug("asked for " + flavor);
            if (flavor.equals(DataFlavor.javaFileListFlavor)) {
                // If the export fails, file stays null and the next request tries to write it
                // again.
                if (file == null) {
                    // den Modelnamen bereinigen (keine CME-Extension):
                    if (modelname.toUpperCase().endsWith(SeeMeFileFilter.CME.getExtension().toUpperCase())) {
                        // Same case-insensitive extension cut as in the image provider; the dot is
                        // removed too.
                        modelname = modelname.substring(0, modelname.length() - SeeMeFileFilter.CME.getExtension().length() - 1);
                    }

                    OutputStream out = null;
                    try {
                        String p = SeeMeResourceGrabber.getText(SystemIO.class, "clip.filename", new Object[]{modelname});
                        File outFile = File.createTempFile(p + "-", ".eps");
                        // The temp file is kept until the JVM exits.
                        outFile.deleteOnExit();
                        LOGGER.debug("out -> " + outFile.getAbsolutePath());
                        out = new FileOutputStream(outFile);

                        Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
                        DefaultExportOptions options = new DefaultExportOptions();
                        options.setExportZoom(SeeMeContextFactory.getContext().getSeeMeFrame().getZoom());
                        writeEPS(model, out, options);
                        // Set only after writeEPS returns, so a failed export leaves no file
                        // recorded.
                        file = outFile;
                    } catch (ExportException e) {
                        LOGGER.warn(e, e);
                    } finally {
                        // The stream is closed after both success and failure.
                        IOUtils.closeQuietly(out);
                    }
                }

                LOGGER.debug("delivering filelist.");
                List<File> l = new Vector<>();
                l.add(file);
                return l;
            }
            throw new UnsupportedFlavorException(flavor);
        }
    }

    private static void writeEPS(Model aModel, OutputStream aOut, IExportOptions aOptions) throws ExportException {
        // The border is in model units, before zoom is applied.
        final int BORDER = 2;

        double zoom = aOptions.getExportZoom();
        IProfile profile = SeeMeContextFactory.getContext().getProfileManager().createUnselectedProfile(aOptions.getExportProfile());

        Rectangle2D.Double rect = aModel.getBoundsSelected();

        // Example: bounds x=10, y=20, w=100, h=50 become x=8, y=18, w=104, h=54; at zoom 2 the EPS
        // box is 208×108, with fractions truncated by the int cast.
        rect.x -= BORDER;
        rect.y -= BORDER;
        rect.height += 2 * BORDER;
        rect.width += 2 * BORDER;

        Transformation trans = new Transformation();
        trans.setZoom(zoom);
        // The origin is put at the padded top-left corner, so the drawing starts at (0, 0) of the
        // EPS page.
        trans.setOrigin(new Point2D.Double(rect.getX(), rect.getY()));

        try {
            EpsGraphics2D epsg2D = new EpsGraphics2D(aModel.getNativeName(), aOut, 0, 0, (int) (rect.width * zoom),
                    (int) (rect.height * zoom));
            aModel.draw(epsg2D, trans, profile, null);
            // Flushed before closing; any IOException is rethrown as ExportException with a
            // localized message.
            epsg2D.flush();
            epsg2D.close();
        } catch (IOException e) {
            throw new ExportException(SeeMeResourceGrabber.getText("exportexception.io"), e);
        }
    }
}

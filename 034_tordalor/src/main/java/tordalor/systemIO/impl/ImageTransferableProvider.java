/*
 * Copies the selected part of the model as a rendered raster image, and pastes a clipboard image
 * onto one selected element. copy renders the selection bounds at the frame's current zoom with a
 * bean-supplied profile, then wraps the image in ImageTransferable. ImageTransferable offers the
 * image directly or as a temporary PNG file in a file list. paste relies on canPaste's checks and
 * hands PNG bytes to the image-profile plugin through its proxy.
 */
package tordalor.systemIO.impl;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import plugins.SystemIO;

import seeme.canvas.editor.UIContext;
import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.IExportOptions;
import seeme.commons.profile.IProfile;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.io.export.DefaultExportOptions;
import seeme.io.export.impl.ExporterUtils;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.plugin.PlugInException;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.IPlugInManager;

import tordalor.plugin.proxies.plugins_ImageProfileSupport;
import tordalor.systemIO.TransferableProviderAdapter;

public class ImageTransferableProvider extends TransferableProviderAdapter {
    private static final Logger LOGGER = Logger.getLogger(ImageTransferableProvider.class);
    /**
     * Shared by every ImageTransferable; the flavors listed here must match the checks in
     * isDataFlavorSupported and getTransferData.
     */
    private static final DataFlavor[] SUPPORTED_FLAVORS = new DataFlavor[]{DataFlavor.imageFlavor,
            DataFlavor.javaFileListFlavor};

    @Override
    public Transferable copy(UIContext aCtx) {
        Model model = aCtx.getModel();

        DefaultExportOptions options = new DefaultExportOptions();
        // Zoom is read from the main frame, so the image matches the current on-screen zoom.
        options.setExportZoom(SeeMeContextFactory.getContext().getSeeMeFrame().getZoom());
        options.setWatermarkTransparency(1f);
        // The watermark is loaded as a resource relative to the SystemIO class.
        options.setWatermark(new ImageIcon(SystemIO.class.getResource("watermark-2.png")));
        options.setAntiAliasing(true);
        IProfile profile = SeeMeContextFactory.getContext().getBean("profile_AsSeenOnScreenProfile", IProfile.class);
        options.setExportProfile(profile);
        // The image is rendered now, at copy time, and not later when clipboard data is requested.
        BufferedImage image = convertModelToImage(model, options);
        Transferable transferable = new ImageTransferable(image, model.getName());
        return transferable;
    }

    @Override
    public boolean canPaste(UIContext aContext, Clipboard aClipboard) {
        // The checks run in order: an image on the clipboard, exactly one selected element, the
        // image-profile plugin started. The first failing check logs at debug level and returns
        // false.
        Model model = aContext.getModel();

        // wenn kein Bild in der Zwischenablage, dann kein PASTE:
        if (!aClipboard.isDataFlavorAvailable(DataFlavor.imageFlavor)) {
            LOGGER.debug("Kein Bild in der Zwischenablage.");
            return false;
        }

        // wenn nicht genau ein Element selektiert ist:
        if (model.getAllSelectedElements().size() != 1) {
            // This branch is reached both with zero selected elements and with two or more.
            LOGGER.debug("Mehr als ein Element selektiert.");
            return false;
        }

        // wenn das Plugin 'plugins.ImageProfileSupport' nicht gestartet ist, dann kein PASTE
        IPlugInManager pMgr = SeeMeContextFactory.getContext().getPlugInManager();
        boolean plugInStarted = pMgr.isPlugInStarted("plugins.ImageProfileSupport");
        if (!plugInStarted) {
            LOGGER.debug("'plugins.ImageProfileSupport' nicht gestartet.");
            return false;
        }

        return true;
    }

    @Override
    public boolean paste(UIContext aContext, Clipboard aClipboard) {
        // Rechecking here means get(0) below always finds exactly one selected element and the
        // image-profile plugin is started.
        if (!canPaste(aContext, aClipboard)) {
            return false;
        }

        final Model model = aContext.getModel();
        final Element element = model.getAllSelectedElements().get(0);
        final IPlugInManager pMgr = SeeMeContextFactory.getContext().getPlugInManager();
        try {
            // Failures from the proxy lookup, the clipboard read or PNG encoding are caught below
            // and end in false.
            final plugins_ImageProfileSupport plugInProxy = pMgr.getPlugInProxy(plugins_ImageProfileSupport.class);
            Image data = (Image) aClipboard.getData(DataFlavor.imageFlavor);

            // In ein BufferedImage casten oder das BufferdImage extrahieren:
            BufferedImage bufferedImage;
            // A clipboard image need not be a BufferedImage. Otherwise it is drawn onto a new RGB
            // image of the same size (e.g. 200×100 stays 200×100), which has no alpha channel.
            if (data instanceof BufferedImage) {
                bufferedImage = (BufferedImage) data;
            } else {
                bufferedImage = new BufferedImage(data.getWidth(null), data.getHeight(null), BufferedImage.TYPE_INT_RGB);
                Graphics g = bufferedImage.getGraphics();
                g.drawImage(data, 0, 0, null);
            }

            // The image is re-encoded as PNG in memory, and the proxy receives a new stream over
            // those bytes.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageIO.write(bufferedImage, "PNG", baos);
            plugInProxy.addImage(element, new ByteArrayInputStream(baos.toByteArray()));
            // activate is called only after addImage has returned.
            plugInProxy.activate();
            return true;
        } catch (PlugInException e) {
            LOGGER.warn(e, e);
        } catch (UnsupportedFlavorException e) {
            LOGGER.warn(e, e);
        } catch (IOException e) {
            LOGGER.warn(e, e);
        }
        // Reached only when one of the caught exceptions occurred.
        return false;
    }

    private BufferedImage convertModelToImage(Model aModel, IExportOptions aOptions) {
        // Only the bounds of the selected elements are rendered.
        BufferedImage result = ExporterUtils.renderModel(aModel, aOptions, aModel.getBoundsSelected());
        return result;
    }

    /**
     * Holds the rendered picture and the model name. The temp file is created on the first
     * file-list request and reused after that.
     */
    class ImageTransferable implements Transferable {
        private BufferedImage itsPicture;
        private String itsModelname;
        private File itsTempFile;

        ImageTransferable(BufferedImage aBufferedImage, String aModelname) {
            this.itsPicture = aBufferedImage;
            itsModelname = aModelname;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return SUPPORTED_FLAVORS;
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor aFlavor) {
            LOGGER.debug("asked for imageFlavor. arg = " + aFlavor);
            return DataFlavor.imageFlavor.equals(aFlavor) || DataFlavor.javaFileListFlavor.equals(aFlavor);
        }

        @Override
        protected void finalize() throws Throwable {
            if (itsPicture != null) {
                itsPicture.flush();
            }
            FileUtils.deleteQuietly(itsTempFile);
            super.finalize();
        }

        @Override
        public Object getTransferData(DataFlavor aFlavor) throws UnsupportedFlavorException, IOException {
            LOGGER.debug("asked for " + aFlavor);
            if (aFlavor.equals(DataFlavor.imageFlavor)) {
                LOGGER.debug("delivering imageFlavor.");
                // Every image request gets the same image instance.
                return itsPicture;
            } else if (aFlavor.equals(DataFlavor.javaFileListFlavor)) {
                // The file is written only once; later requests return the same file.
                if (itsTempFile == null) {
                    // den Modelnamen bereinigen (keine CME-Extension):
                    if (itsModelname.toUpperCase().endsWith(SeeMeFileFilter.CME.getExtension().toUpperCase())) {
                        // The extension check ignores case, and the cut also drops the dot before
                        // the extension. For a 10-character name ending in a 3-character
                        // extension, substring(0, 10 - 3 - 1) keeps 6 characters. The shortened
                        // name is stored back in the field.
                        itsModelname = itsModelname.substring(0, itsModelname.length() - SeeMeFileFilter.CME.getExtension().length() - 1);
                    }

                    // A localized pattern filled with the model name forms the temp-file prefix;
                    // createTempFile adds a generated part between "-" and ".png".
                    String p = SeeMeResourceGrabber.getText(SystemIO.class, "clip.filename", new Object[]{itsModelname});
                    itsTempFile = File.createTempFile(p + "-", ".png");
                    // The file stays until the JVM exits, unless finalize removes it earlier.
                    itsTempFile.deleteOnExit();
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(itsTempFile);
                        ImageIO.write(itsPicture, "PNG", out);
                        out.flush();
                    } finally {
                        // The stream is closed whether or not writing succeeds; an IOException
                        // still reaches the caller.
                        IOUtils.closeQuietly(out);
                    }
                }

                LOGGER.debug("deliving filelist.");
                // A single-entry list holding the PNG file.
                List<File> l = new Vector<>();
                l.add(itsTempFile);
                return l;
            }
            throw new UnsupportedFlavorException(aFlavor);
        }
    }
}

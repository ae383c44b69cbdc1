/*
 * Opens models that are dragged and dropped onto a Swing component. canImport only says whether
 * any offered flavor is one of four recognised kinds. importData goes through the same four kinds
 * and handles the first flavor that matches. Each kind ends either in the controller's openModel
 * or in processDroppedFilelist, which checks each file and then opens it later on the event
 * dispatch thread. The controller is looked up from SeeMeContextFactory on each use rather than
 * being stored.
 */
package seeme.gui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.apache.log4j.Logger;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.SeeMeURL;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeController;
import seeme.gui.SeeMeMessage;
import seeme.system.SeeMeContextFactory;

/**
 * This class interprets the events of dragndrop operations to load urls into SeeME-IO.
 * <p>
 * Klasse, welche Drap'n'Drop-Vorgänge interpretiert, um Modelle in SeeME-IO zu laden.
 */
public class SeeMeTransferHandler extends TransferHandler {

    private static final Logger LOGGER = Logger.getLogger(SeeMeTransferHandler.class);

    private static final long serialVersionUID = -4025371626813160936L;

    /**
     * These MIME strings are compared against DataFlavor.getHumanPresentableName(), not against
     * the MIME type, so they only match flavors whose presentable name is exactly this text.
     */
    private static final String APPLICATION_X_JAVA_URL = "application/x-java-url";

    private static final String TEXT_URI_LIST = "text/uri-list";

    private static final String TEXT_X_MOZ_URL_DATA = "text/x-moz-url-data";

    /**
     * Checks whether any of the offered data flavors can be imported.
     *
     * @param aSupport {@inheritDoc}
     */
    @Override
    public boolean canImport(final TransferSupport aSupport) {
        // The loop never breaks early, so that every offered flavor is written to the debug log;
        // the result is true as soon as any one of them matches.
        DataFlavor[] flavor = aSupport.getDataFlavors();
        boolean ret = false;
        for (int i = 0; i < flavor.length; i++) {
            DataFlavor dataFlavor = flavor[i];
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new StringBuilder()
                        .append("canImport(): (").append(i).append(")")
                        .append("humanPresentableName=").append(dataFlavor.getHumanPresentableName())
                        .append("; ").append("mimeType=").append(dataFlavor.getMimeType()).append("; ")
                        .append("primaryType=").append(dataFlavor.getPrimaryType()).append("; ")
                        .append("subType=").append(dataFlavor.getSubType()).append("; ")
                        .append("representationClass=").append(dataFlavor.getRepresentationClass())
                        .toString());
            }

            // These four conditions must stay identical to those in importData; otherwise a drop
            // is accepted here but then imports nothing, or the other way round.
            if (dataFlavor.equals(DataFlavor.javaFileListFlavor)) {
                ret = true;
            } else if (dataFlavor.getHumanPresentableName().equals(APPLICATION_X_JAVA_URL)) {
                ret = true;
            } else if (dataFlavor.getHumanPresentableName().equals(TEXT_URI_LIST)
                    && (dataFlavor.getRepresentationClass() == String.class)) {
                ret = true;
            } else if (dataFlavor.getHumanPresentableName().equals(TEXT_X_MOZ_URL_DATA)
                    && (dataFlavor.getRepresentationClass() == ByteBuffer.class)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Imports the drag'n'dropped resources and will finally open it in
     * SeeME-IO.
     *
     * @param aSupport {@inheritDoc}
     * @see seeme.gui.dnd.SeeMeTransferHandler#canImport(javax.swing.TransferHandler.TransferSupport)
     */

    @Override
    public boolean importData(final TransferSupport aSupport) {
        Transferable t = aSupport.getTransferable();
        LOGGER.debug("import(): Transferable=" + t);
        boolean ret = false;
        // Offered flavors are tried in order until one is handled, so a drop that offers
        // several matching flavors opens the resource only once.
        for (int i = 0; !ret && i < t.getTransferDataFlavors().length; i++) {
            // Failures are caught per flavor, so if reading one flavor fails (for example, a
            // malformed Mozilla URL) ret stays false and the next flavor is tried.
            try {
                DataFlavor dataFlavor = t.getTransferDataFlavors()[i];

                if (dataFlavor.equals(DataFlavor.javaFileListFlavor)) {
                    // This is an unchecked cast; javaFileListFlavor delivers its data as a
                    // java.util.List of File.
                    processDroppedFilelist((List<File>) t.getTransferData(dataFlavor));
                    ret |= true;
                } else if (dataFlavor.getHumanPresentableName().equals(APPLICATION_X_JAVA_URL)) {
                    processDroppedURL((URL) t.getTransferData(dataFlavor));
                    ret |= true;
                } else if (dataFlavor.getHumanPresentableName().equals(TEXT_URI_LIST)
                    && (dataFlavor.getRepresentationClass() == String.class)) {

                    processDroppedURIList((String) t.getTransferData(dataFlavor));
                    ret |= true;
                } else if (dataFlavor.getHumanPresentableName().equals(TEXT_X_MOZ_URL_DATA)
                    && (dataFlavor.getRepresentationClass() == ByteBuffer.class)) {
                    processMozillaURLData((ByteBuffer) t.getTransferData(dataFlavor));
                    ret |= true;
                }
            } catch (UnsupportedFlavorException e) {
                // A flavor that is offered but then refused by getTransferData is only logged, and
                // the loop goes on to the next flavor.
                LOGGER.warn(e, e);
            } catch (IOException e) {
                LOGGER.warn(e, e);
            }
        }
        return ret;
    }

    private boolean processMozillaURLData(final ByteBuffer bb) throws IOException {
        LOGGER.debug("importing Mozilla URL Data");
        // The whole remaining buffer is decoded as UTF-16LE into one URL string; a
        // MalformedURLException thrown by new URL is an IOException and goes back to importData's
        // catch.
        Charset set = Charset.forName("UTF-16LE");
        String urlString = new String(set.decode(bb).array());

        URL url = new URL(urlString);
        processDroppedURL(url);

        return false;
    }

    private void processDroppedURIList(final String aTransferData) {
        LOGGER.debug("importing URI list");
        // split the uri list to its parts
        StringTokenizer tokenizer = new StringTokenizer(aTransferData, "\n\r\t");

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            SeeMeController pm = SeeMeContextFactory.getContext().getSeeMeController();

            try {
                URI uri = new URI(token);
                URL url = uri.toURL();
                // Only the http and file protocols are acted on; a token with any other protocol
                // is parsed and then skipped without a message.
                if (url.getProtocol().equals("http")) {
                    pm.openModel(url);
                } else if ("file".equals(url.getProtocol())) {
                    // Percent escapes are decoded, e.g. "/my%20model.cme" becomes "/my model.cme",
                    // and the file goes through processDroppedFilelist so that it gets the same
                    // existence check and type dispatch as a dropped file.
                    String filename = URLDecoder.decode(url.getFile(), "UTF-8");
                    File file = new File(filename);
                    List<File> fl = new Vector<File>();
                    fl.add(file);
                    processDroppedFilelist(fl);
                }
            } catch (URISyntaxException e) {
                // A token that cannot be parsed is logged, and the remaining tokens are still
                // processed.
                LOGGER.warn(e, e);
            } catch (MalformedURLException e) {
                LOGGER.warn(e, e);
            } catch (UnsupportedEncodingException e) {
                LOGGER.warn(e, e);
            }
        }
        LOGGER.debug(aTransferData);
    }

    private void processDroppedFilelist(final List<File> aList) {
        LOGGER.debug("importing file list");
        Iterator<File> iter = aList.iterator();
        // This is final because the Runnable below captures it.
        final SeeMeController pm = SeeMeContextFactory.getContext().getSeeMeController();
        while (iter.hasNext()) {
            final File file = iter.next();
            try {
                // Missing files and directories are only logged; the user sees no message for
                // them.
                if (!file.exists()) {
                    LOGGER.warn("gibt es gar nicht");
                } else if (file.isDirectory()) {
                    LOGGER.warn("Ordner?");
                } else {
                    // Opening is deferred to the event dispatch thread. An exception thrown inside
                    // run() is not caught by the catch below, because run() executes after this
                    // method has returned.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // The SeeMeURL is built for every file but is used only in the CME
                            // branch.
                            SeeMeURL seeMeUrl = SeeMeURL.newInstance(file.getAbsolutePath(),
                                "seeme.io.file.FileSystemRepository", file);
                            // The SOM filter is checked first, so a file that both filters accept
                            // is opened with openUnattended.
                            if (SeeMeFileFilter.SOM.accept(file)) {
                                pm.getIOController().openUnattended(file.getAbsolutePath());
                            } else if (SeeMeFileFilter.CME.accept(file)) {
                                pm.openModel(seeMeUrl);
                            } else {
                                // file extension of the unsupported file
                                String type = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1);
                                // For "/home/m/data.txt" the text after the last dot is "txt", so
                                // the message starts "Error: TXT". If there is no dot, lastIndexOf
                                // gives -1 and the whole path is shown.
                                SeeMeMessage.displayError("Error: " + type.toUpperCase()
                                        + SeeMeResourceGrabber.getText("io.SeeMeTransferHandler.notSupportedFormatError"));
                            }
                        }
                    });
                }
            } catch (Exception e) {
                LOGGER.warn(e.getMessage() + "'" + file.getAbsolutePath() + "'", e);
            }
        }
    }

    private void processDroppedURL(final URL aUrl) {
        LOGGER.debug("importing URL");
        final SeeMeController pm = SeeMeContextFactory.getContext().getSeeMeController();
        // The URL is passed on unchanged, with none of the protocol filtering done for URI lists.
        pm.openModel(aUrl);
    }

}

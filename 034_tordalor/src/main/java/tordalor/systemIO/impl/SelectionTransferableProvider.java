/*
 * Copies the selected model elements and pastes them back as elements, using a private data
 * flavor. copy wraps the selection in CopyContent. When the clipboard asks for data,
 * SelectionTransferable serialises it with the extension-aware object stream and wraps the bytes
 * in SeeMeTransferObject. paste reverses this through the patching reader, places the elements at
 * a chosen point and records an undo step.
 */
package tordalor.systemIO.impl;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.editor.UIContext;
import seeme.commons.io.serialization.ExtensionAwareObjectInputStream;
import seeme.commons.io.serialization.ExtensionAwareObjectOutputStream;
import seeme.commons.io.serialization.PatchCollector;
import seeme.gui.copypaste.CopyContent;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.plugin.PlugInClass;
import seeme.system.SeeMeContextFactory;

import tordalor.systemIO.TransferableProviderAdapter;

public class SelectionTransferableProvider extends TransferableProviderAdapter {
    private static final Logger LOGGER = Logger.getLogger(SelectionTransferableProvider.class);
    /**
     * Flavor equality depends on this representation class, so the copy and paste sides must both
     * use this same constant.
     */
    private static final DataFlavor copyContentMimeType = new DataFlavor(SeeMeTransferObject.class, "Model");

    public static class SelectionTransferable implements Transferable {

        private final CopyContent itsCopyContent;

        public SelectionTransferable(CopyContent aCopyContent) {
            this.itsCopyContent = aCopyContent;
        }

        @Override
        public Object getTransferData(DataFlavor aFlavor) throws UnsupportedFlavorException, IOException {
            // Serialises on every request, so each call produces new bytes from the CopyContent
            // captured at copy time.
            if (copyContentMimeType.equals(aFlavor)) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ExtensionAwareObjectOutputStream out = new ExtensionAwareObjectOutputStream(baos);
                out.writeObject(itsCopyContent);
                return new SeeMeTransferObject(baos.toByteArray());
            }
            throw new UnsupportedFlavorException(aFlavor);
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[]{copyContentMimeType};
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor aFlavor) {
            return copyContentMimeType.equals(aFlavor);
        }
    }

    @PlugInClass(
            extensionName = "seeme-plugin-SystemIO"
    )
    public static class SeeMeTransferObject implements Serializable {
        private static final long serialVersionUID = 835022198329427917L;

        /**
         * Read directly by paste to rebuild the input stream.
         */
        public byte[] itsData;

        public SeeMeTransferObject() {
            // for serialization
        }

        public SeeMeTransferObject(byte[] aData) {
            itsData = aData;
        }
    }

    @Override
    public Transferable copy(UIContext aCtx) {
        Model model = aCtx.getModel();
        List<Element> elements = model.getAllSelectedElements();
        // The selection is captured when copy is called; later selection changes do not affect
        // this content.
        CopyContent copyContent = new CopyContent(model, elements);
        return new SelectionTransferable(copyContent);
    }

    @Override
    public boolean canPaste(UIContext aContext, Clipboard aClipboard) {
        // Only the flavor is checked; the context is ignored, so a paste is allowed whenever the
        // flavor is present.
        boolean b = aClipboard.isDataFlavorAvailable(copyContentMimeType);
        return b;
    }

    @Override
    public boolean paste(UIContext aContext, Clipboard aClipboard) {

        if (!canPaste(aContext, aClipboard)) {
            return false;
        }

        // paste:
        try {
            SeeMeTransferObject bytes = (SeeMeTransferObject) aClipboard.getData(copyContentMimeType);

            ByteArrayInputStream bais = new ByteArrayInputStream(bytes.itsData);
            ExtensionAwareObjectInputStream xs = new ExtensionAwareObjectInputStream(bais);
            // Reads through the patching helper with CopyContent as the expected class before
            // casting.
            CopyContent content = (CopyContent) PatchCollector.readObjectPatched(xs, CopyContent.class);

            Model model = aContext.getModel();
            double x;
            double y;
            // Placement order: the context point if present, else the canvas view centre, else the
            // fixed point (100, 100).
            if (aContext.getPoint() != null) {
                x = aContext.getPoint().getX();
                y = aContext.getPoint().getY();
            } else if (aContext.getCanvas() != null) {
                x = aContext.getCanvas().getViewCenter().getX();
                y = aContext.getCanvas().getViewCenter().getY();
            } else {
                x = 100;
                y = 100;
            }

            content.pasteElementsFromClipboard(model, x, y);
            // Recorded only after the elements are in the model, giving one undo step per
            // successful paste.
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);

            return true;
        } catch (UnsupportedFlavorException e) {
            LOGGER.info(e, e);
        } catch (IOException e) {
            LOGGER.info(e, e);
        } catch (StackOverflowError e) {
            // A StackOverflowError raised while reading or pasting is also turned into false; it
            // is logged without its stack trace.
            LOGGER.info(e);
        } catch (ClassNotFoundException e) {
            LOGGER.info(e, e);
        }
        return false;
    }
}

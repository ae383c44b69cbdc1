/*
 * Merges several child transferables into one clipboard entry and also acts as the clipboard
 * owner. The offered flavors are every child's flavors joined in insertion order. Data for a
 * flavor comes from the first child that supports it, so earlier children win when two of them
 * offer the same flavor.
 */
package tordalor.systemIO;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

public class TransferableContainer implements Transferable, ClipboardOwner {
    private static final Logger LOGGER = Logger.getLogger(TransferableContainer.class);

    private List<Transferable> itsTransferables = new ArrayList<>();

    @Override
    public Object getTransferData(DataFlavor aFlavor) throws UnsupportedFlavorException, IOException {
        // Returns data from the first supporting child in insertion order. With no children, or
        // with no child supporting the flavor, the loop falls through to the exception.
        for (Transferable t : itsTransferables) {
            if (t.isDataFlavorSupported(aFlavor)) {
                return t.getTransferData(aFlavor);
            }
        }

        throw new UnsupportedFlavorException(aFlavor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // Starts from an empty array, so with no children an empty array is returned; duplicates
        // are kept, e.g. two children that each offer the image flavor make it appear twice.
        DataFlavor[] ret = new DataFlavor[0];
        for (Transferable t : itsTransferables) {
            ret = (DataFlavor[]) ArrayUtils.addAll(ret, t.getTransferDataFlavors());
        }
        return ret;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor aFlavor) {
        for (Transferable t : itsTransferables) {
            if (t.isDataFlavorSupported(aFlavor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order of adding decides which child answers first for a shared flavor.
     */
    public void addTransferable(Transferable aTransferable) {
        itsTransferables.add(aTransferable);
    }

    @Override
    public void lostOwnership(Clipboard aClipboard, Transferable aTransferable) {
        // Losing ownership is only logged; nothing is released here.
        LOGGER.debug("image dropped.");
    }
}

/*
 * Contract for a clipboard provider: copy builds a Transferable from the UI context, canPaste
 * checks the clipboard, and paste applies the clipboard content and reports success.
 */
package tordalor.systemIO;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;

import seeme.canvas.editor.UIContext;

public interface ITransferableProvider {
    /**
     * Registration key: the fully qualified name of this interface.
     */
    String SERVICE_NAME = ITransferableProvider.class.getName();

    Transferable copy(UIContext aCtx);

    boolean canPaste(UIContext aContext, Clipboard aClipboard);

    boolean paste(UIContext aContext, Clipboard aClipboard);
}

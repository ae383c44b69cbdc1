/*
 * Puts the model's name on the clipboard as plain text. paste keeps the adapter defaults, so this
 * provider never accepts a paste.
 */
package tordalor.systemIO.impl;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import seeme.canvas.editor.UIContext;
import seeme.model.structure.Model;

import tordalor.systemIO.TransferableProviderAdapter;

public class ModelNameTransferableProvider extends TransferableProviderAdapter {

    @Override
    public Transferable copy(UIContext aCtx) {
        Model model = aCtx.getModel();
        Transferable transferable = new StringSelection(model.getName());
        return transferable;
    }
}

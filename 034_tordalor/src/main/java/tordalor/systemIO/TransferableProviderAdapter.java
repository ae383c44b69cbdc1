/*
 * Gives providers no-op defaults (copy returns null; canPaste and paste return false), so a
 * subclass overrides only what it supports.
 */
package tordalor.systemIO;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

import seeme.canvas.editor.UIContext;

public abstract class TransferableProviderAdapter implements ITransferableProvider {
    private static final Logger LOGGER = Logger.getLogger(TransferableProviderAdapter.class);

    @Override
    public Transferable copy(UIContext aCtx) {
        return null;
    }

    @Override
    public boolean paste(UIContext aContext, Clipboard aClipboard) {
        return false;
    }

    @Override
    public boolean equals(Object aObj) {
        // Compares instance fields by reflection, so two field-less providers of the same class
        // are equal.
        return EqualsBuilder.reflectionEquals(this, aObj);
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal providers also hash alike.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean canPaste(UIContext aContext, Clipboard aClipboard) {
        return false;
    }
}

/*
 * Copies to the system clipboard whatever the registered ITransferableProvider services supply for
 * the current model and main view. Each provider gets the same menu-built context. Every non-null
 * result is gathered into one TransferableContainer, which becomes the clipboard content.
 */
package tordalor.systemIO.ui;

import java.awt.AWTKeyStroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import plugins.SystemIO;

import seeme.canvas.MainView;
import seeme.canvas.editor.UIContext;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.systemIO.ITransferableProvider;
import tordalor.systemIO.TransferableContainer;

public final class CopyAction extends AbstractAction {

	private static final String ACTION_COPY = "action.copy";

	private static final long serialVersionUID = 2246488589835438382L;

	public CopyAction()
	{
		putValue(NAME, SeeMeResourceGrabber.getText(SystemIO.class, ACTION_COPY));
		putValue(SHORT_DESCRIPTION, SeeMeResourceGrabber.getText(SystemIO.class, ACTION_COPY + ".Tip"));
		putValue(SMALL_ICON, SeeMeResourceGrabber.getPropertyIcon(SystemIO.class, ACTION_COPY + ".Icon"));
		putValue(ACCELERATOR_KEY, AWTKeyStroke.getAWTKeyStroke("shift control P"));
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		TransferableContainer container = new TransferableContainer();
		
		Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
		MainView canvas = SeeMeContextFactory.getContext().getMainView();

		UIContext ctx = ActionUtils.createMenuContext(model, canvas, actionEvent);
		
		for (ITransferableProvider provider : SeeMeContextFactory.getContext().getServiceManager().
				getServices(ITransferableProvider.SERVICE_NAME, ITransferableProvider.class)) {
			// Null results are left out. If every provider returns null, the empty container is
			// still placed on the clipboard.
			Transferable t = provider.copy(ctx);
			if (t != null) {
				container.addTransferable(t);
			}
		}
		
		// The container is passed as owner as well as contents, so it gets the lostOwnership
		// callback when other content replaces it.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(container, container);
	}

}

/*
 * Pastes system clipboard content into the current model through a single ITransferableProvider
 * service. If the clipboard offers any data flavor, each provider is asked canPaste with a
 * menu-built context. The first that accepts performs the paste, and later acceptors are only
 * logged. The thread's context class loader is switched to the plugin's loader for the whole run.
 */
package tordalor.systemIO.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

import plugins.SystemIO;

import seeme.canvas.Canvas;
import seeme.canvas.editor.UIContext;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.systemIO.ITransferableProvider;

public final class PasteAction extends AbstractAction {

	private static final Logger LOGGER = Logger.getLogger(PasteAction.class);
	
	private static final String ACTION_PASTE = "action.paste";

	private static final long serialVersionUID = 9127806488122729140L;

	public PasteAction()
	{
		putValue(NAME, SeeMeResourceGrabber.getText(SystemIO.class, ACTION_PASTE));
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		ClassLoader prev = Thread.currentThread().getContextClassLoader();
		try {
			// Code that loads classes through the context loader during paste can then resolve
			// plugin classes. The finally block restores the previous loader even on an early
			// return or an exception.
			Thread.currentThread().setContextClassLoader(SystemIO.class.getClassLoader());
			
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// An empty flavor list means there is nothing to paste, so the action returns before
			// touching the model.
			if (ArrayUtils.isEmpty(clipboard.getAvailableDataFlavors())) {
				LOGGER.debug("Nothing to paste");
				return;
			}
			
			Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
			Canvas canvas = SeeMeContextFactory.getContext().getMainView();
			
			UIContext ctx = ActionUtils.createMenuContext(model, canvas, actionEvent);
			
			ITransferableProvider p = null;
			for (ITransferableProvider provider : SeeMeContextFactory.getContext().getServiceManager().
					getServices(ITransferableProvider.SERVICE_NAME, ITransferableProvider.class)) {
				if (provider.canPaste(ctx, clipboard)) {
					// Only the first accepting provider is kept, so provider order decides which
					// one pastes. Later acceptors only produce warnings naming both providers.
					if (p == null) {
						p = provider;
					} else {
						LOGGER.warn("Hier sind mehrere Provider, die pasten wollen.");
						LOGGER.warn("   " + p);
						LOGGER.warn("   " + provider);
					}
				}
			}
			// If no provider accepts the clipboard content, the action does nothing.
			if (p != null) {
				p.paste(ctx, clipboard);
			}
		} finally {
			Thread.currentThread().setContextClassLoader(prev);
		}
	}

}

/*
 * A smart button that opens brainstorming at the current location through a plug-in proxy.
 * testProxy looks the proxy up lazily, and both enabled and performOperation call it first. The
 * button therefore becomes usable once the plug-in manager can supply a proxy that reports it has
 * started.
 */
package tordalor.smartbuttons.buttons;

import java.awt.Image;

import org.apache.log4j.Logger;

import plugins.SmartButtons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;
import tordalor.smartbuttons.proxy.BrainstormingPlugInProxy;

public class CreateBrainstormingButton extends BasicSmartButton {
	private static final long serialVersionUID = -4384342811237407362L;

	private static final Logger LOGGER = Logger.getLogger(CreateBrainstormingButton.class);

	private BrainstormingPlugInProxy bsProxy;

	public CreateBrainstormingButton(ButtonSet context) {
		super(context);
		this.caption = "BS";
		Image img = SeeMeResourceGrabber.getAnyIcon(SmartButtons.class, "tordalor/smartbuttons/buttons/brain.gif")
				.getImage();
		setImage(img);
	}

	@Override
	public void performOperation(IDocMouseEvent e) {
		testProxy();
		// A missing proxy, or one that has not started, only produces a debug log line; the button
		// set is closed either way.
		if (bsProxy == null || !bsProxy.isStarted()) {
			LOGGER.debug("Brainstorming kann nicht aufgerufen werden, da Plugin nicht aktiv");
		} else {
			this.bsProxy.initBrainstormingOnLocation();
		}

		buttonSet.deactivate();
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	protected boolean enabled() {
		testProxy();
		// With no proxy the button reports itself disabled; otherwise the proxy's started state
		// decides.
		return (bsProxy != null) ? this.bsProxy.isStarted() : false;
	}

	/**
	 * The lookup is retried on every call while the proxy is null. Once found, the proxy is kept
	 * and never looked up again.
	 */
	private void testProxy() {
		if (this.bsProxy == null) {
			try {
				this.bsProxy = (BrainstormingPlugInProxy) SeeMeContextFactory.getContext().getPlugInManager()
						.getPlugInProxy(BrainstormingPlugInProxy.class);
			} catch (Exception e) {
				// plugin not available, proxy stays null
			}
		}
	}
}

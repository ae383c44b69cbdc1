/*
 * Registers the smart-button feature as an editor plug-in. init hooks a DeleteListener into the
 * injected event center for model focus changes and, when the main frame is already visible,
 * installs the smart-buttons layer at once; otherwise editorStarted installs it later. shutdown
 * undoes both steps and drops the layer reference. The published hideButtons method lets other
 * code close whichever button set is open.
 */
package plugins;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.gui.event.IEventCenter;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInPublishedMethod;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.SmartButtonsLayer;
import tordalor.smartbuttons.buttonsets.ButtonSet;
import tordalor.smartbuttons.listener.DeleteListener;

@PlugInDetail(provider = "CL", plugInId = "plugins.SmartButtons", description = "SmartButtons", imageBase = "/", displayName = "SmartButtons")
public class SmartButtons extends SimplePlugInImpl {
	private static final Logger LOGGER = Logger.getLogger(SmartButtons.class);

	/**
	 * Injected by the plug-in container; init and shutdown both call it, so injection must be
	 * complete before either runs.
	 */
	@Resource
	private IEventCenter eventCenter;

	private DeleteListener deleteListener;

	private SmartButtonsLayer smartButtonsLayer;

	public void init() throws PlugInException {
		LOGGER.info("Starting: SmartButtons");
		deleteListener = new DeleteListener();
		eventCenter.addModelFocusListener(deleteListener);

		if (SeeMeContextFactory.getContext().getSeeMeFrame().isVisible()) {
			initAfterStart();
		}
	}

	public void shutdown() throws PlugInException {
		eventCenter.removeModelFocusListener(deleteListener);
		SeeMeContextFactory.getContext().getLayerManager().removeLayer(smartButtonsLayer);
		// Nulled after removal so that a later initAfterStart fetches the layer from ButtonSet
		// again.
		smartButtonsLayer = null;
	}

	public void editorStarted() {
		initAfterStart();
	}

	public void initAfterStart() {
		smartButtonsLayer = ButtonSet.getSmartButtonLayer();
		SeeMeContextFactory.getContext().getLayerManager().addLayer(smartButtonsLayer);

	}

	@PlugInPublishedMethod
	public void hideButtons() {
		ButtonSet.deactivateCurrentButtonSet();
	}
}

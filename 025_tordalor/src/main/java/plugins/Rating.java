/*
 * Plugs the rating tools into the editor. init builds the visuals manager and the inspector and
 * adds the inspector to the inspector panel. initAfterStart then creates one RatingController and
 * registers it with the message controller, the event center, the action listeners and the current
 * model, so it needs init to have run first. shutdown detaches that controller from the same four
 * sources, removes the inspector and cleans up the visuals.
 */
package plugins;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.gui.SeeMeController;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.event.IEventCenter;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.rating.RatingController;
import tordalor.rating.gui.RatingInspector;
import tordalor.rating.visual.RatingVisualsManager;

@PlugInDetail(provider = "CL", displayName = "Rating", plugInId = "plugins.Rating",
		icon = "plugins/medal_gold_1.png", resourceBundle = "tordalor.rating.rating",
		imageBase = "/tordalor/rating/gifs", description = "Experimentelle Werkzeuge für's Rating")
public class Rating extends SimplePlugInImpl {

	/**
	 * Same key string as RatingInfo.KEY_RATINGCOUNT; RatingInfo reads the old per-element count
	 * stored under this plugin's class when it imports legacy data.
	 */
	@Deprecated
	public static final String KEY_RATINGCOUNT = "ratingCount";

	private static final Logger LOGGER = Logger.getLogger(Rating.class);
	
	private RatingVisualsManager visualsManager;
	private RatingInspector inspector;
	private RatingController ratingController;

	// Dependency Injection
	@Resource
	private Controller controller;
	@Resource
	private IEventCenter eventCenter;
	@Resource
	private SeeMeController seeMeController;
	@Resource
	private SeeMeProjectManager seeMeProjectManager;

	@Override
	public void init() {
		LOGGER.info("Starting: Rating");
		visualsManager = new RatingVisualsManager();

		inspector = new RatingInspector();
		inspector.initInspector();
		SeeMeContextFactory.getContext().getInspectorPanel().addInspector(inspector);

		// If the main frame is already showing, the controller is wired here; otherwise
		// editorStarted does it later.
		if (SeeMeContextFactory.getContext().getSeeMeFrame().isVisible()) {
			initAfterStart();
		}
	}

	public void initAfterStart() {
		ratingController = new RatingController(visualsManager, inspector);
		controller.getMessageController().addListener(ratingController);
		eventCenter.addOpenedModelListListener(ratingController);
		seeMeController.addSeeMeActionListener(ratingController);
		// Only the model that is current at this moment gets the change listener; later model
		// switches are handled by RatingController.changeCurrentModel.
		seeMeProjectManager.getCurrentModel().getModel().addChangeListener(ratingController);
	}

	@Override
	public void shutdown() throws PlugInException {
		controller.getMessageController().removeListener(ratingController);
		eventCenter.removeOpenedModelListListener(ratingController);
		seeMeController.removeSeeMeActionListener(ratingController);
		SeeMeContextFactory.getContext().getInspectorPanel().removeInspector(inspector);
		seeMeProjectManager.getCurrentModel().getModel().removeChangeListener(ratingController);
		visualsManager.cleanup();
	}

	@Override
	public void editorStarted() {
		initAfterStart();
	}

	public RatingVisualsManager getVisualsManager() {
		return visualsManager;
	}

	public RatingController getRatingController() {
		return ratingController;
	}

	/**
	 * Looks the plugin up by class through the plugin manager and casts it, so callers get the
	 * instance the manager holds.
	 */
	public static Rating getRatingInstance() {
		return (Rating) SeeMeContextFactory.getContext().getPlugInManager().getPlugIn(Rating.class);
	}

}

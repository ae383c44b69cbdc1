/*
 * Lists the beans the model layer can fetch through its generic context. Each getter is tied by
 * @Resource to a bean name, such as "view" or "copyPasteManager". Several getters are marked
 * deprecated.
 */
package seeme.model.ctx;

import java.util.Map;

import javax.annotation.Resource;

import seeme.commons.IImageCache;
import seeme.commons.canvas.IView;
import seeme.controller.message.IMessageFactory;
import seeme.model.structure.utils.builder.IElementBuilder;
import seeme.system.ctx.GenericContext;
import seeme.utils.IResourceGrabber;

public interface ModelContext extends GenericContext {
	
	@Resource(name="view")
	@Deprecated
	IView getMainView();

	@Resource(name="viewOverview")
	@Deprecated
	IView getOverview();
	
	@Resource(name="linkActivator")
	ILinkActivator_for_Model getModelLinkActivator();
	
	@Resource(name="seeMeFrame")
	@Deprecated
	ISeeMeFrame_for_Model getSeeMeFrame();
	
	@Resource(name="imageCache")
	IImageCache getImageCache();
	
	@Resource(name="seeMeSettings")
	IModelSettings getModelSettings();
	
	@Resource(name="messageFactory")
	@Deprecated
	IMessageFactory getMessageFactory();
	
	@Resource(name="controller")
	@Deprecated
	IController_for_Model getController();
	
	@Resource(name="resourceGrabber")
	IResourceGrabber getResourceGrabber();
	
	@Resource(name="copyPasteManager")
	ICopyPasteManager_for_Model getCopyPasteManager();
	
	/**
	 * Keyed by element type string. BasicElement and Connector look up their builder here by their
	 * type, for example "ENTITY" or "ANDCONNECTOR".
	 */
	@Resource(name="elementBuilders")
	Map<String, IElementBuilder> getElementBuilders();
	
	@Resource(name="shrinkGUIManager")
	IShrinkGUIManager_for_Model getShrinkGUIManager();
	
}

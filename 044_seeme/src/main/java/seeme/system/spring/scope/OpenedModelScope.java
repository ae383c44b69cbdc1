package seeme.system.spring.scope;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.ObjectUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.config.Scope;

import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeProjectManager;
import seeme.system.SeeMeContextFactory;

/**
 * <p>
 * custom scope implementation for SeeMe. The beans are cached separately for each currently opened model.
 * </p>
 * 
 */
public class OpenedModelScope implements Scope {
	
	/** fix logging instance. */
	private static final Logger LOGGER = Logger.getLogger(OpenedModelScope.class);
	
	/** private member map for caching the given beans. */
	private Map<SeeMeModel, Map<String, Object>> itsBeans = new HashMap<SeeMeModel, Map<String, Object>>();
	
	/**
	 * Initializes the scope. Nothing to do.
	 */
	public void init() throws Exception {
	}
	
	/**
	 * Destroys the scope. Nothing to do.
	 */
	public void destroy() throws Exception {
	}
	
	/**
	 * Returns the current model instance from the project manager.
	 * 
	 * @return the current model instance, maybe <code>null</code>
	 */
	protected SeeMeModel getCurrentModel() {
		return this.getProjectManager().getCurrentModel();
	}
	
	/**
	 * Returns the {@link SeeMeProjectManager} instance from the current {@link SeeMeContext}.
	 * 
	 * @return the framework's project manager
	 */
	private SeeMeProjectManager getProjectManager() {
		return SeeMeContextFactory.getContext().getSeeMeProjectManager();
	}
	
	/**
	 * {@inheritDoc}.
	 */
	public Object get(final String aName, final ObjectFactory<?> aObjectFactory) {
		LOGGER.debug("get('" + aName + "','" + aObjectFactory + "')");
		
		SeeMeModel currentModel = this.getCurrentModel();
		
		// A null current model is a valid HashMap key, so beans asked for while no model is open
		// share one cache.
		if (!this.itsBeans.containsKey(currentModel)) {
			LOGGER.debug("creating map for '" + this.getConversationId() + "'");
			// Beans are cached per model instance, so each opened model gets its own copy of a
			// scoped bean.
			this.itsBeans.put(currentModel, new TreeMap<String, Object>());
		}
		Map<String, Object> map = this.itsBeans.get(currentModel);
		
		// containsKey is checked rather than a null result, so a cached null from the factory is
		// returned and not rebuilt.
		if (map.containsKey(aName)) {
			Object object = map.get(aName);
			LOGGER.debug("returning buffered bean for " + aName + ": " + object);
			return object;
		} else {
			Object object = aObjectFactory.getObject();
			LOGGER.debug("creating new bean for " + aName + ": " + object);
			map.put(aName, object);
			return object;
		}
	}
	
	/**
	 * {@inheritDoc}.
	 */
	public Object remove(final String aName) {
		LOGGER.debug("removing bean for " + aName);
		
		SeeMeModel currentModel = this.getCurrentModel();
		
		if (!this.itsBeans.containsKey(currentModel)) {
			// Makes sure a map exists so the remove below never sees null; removing therefore also
			// creates an empty cache for the model.
			this.itsBeans.put(currentModel, new TreeMap<String, Object>());
		}
		
		Map<String, Object> map = this.itsBeans.get(currentModel);
		// The TreeMap does not accept a null key, so a null name returns null before the map is
		// touched.
		return aName == null ? null : map.remove(aName);
	}
	
	/**
	 * {@inheritDoc}.
	 */
	public void registerDestructionCallback(final String aName, final Runnable aCallback) {
		
	}
	
	/**
	 * {@inheritDoc}.
	 */
	public Object resolveContextualObject(final String aKey) {
		return null;
	}
	
	/**
	 * {@inheritDoc}.
	 */
	public String getConversationId() {
		SeeMeModel currentModel = this.getCurrentModel();
		// The id is based on object identity, so two models that are equal but distinct get
		// different ids.
		return ObjectUtils.identityToString(currentModel);
	}
	
}

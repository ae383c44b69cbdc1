/*
 * Gives the web client a stable facilitator adapter whose calls all forward to whatever
 * facilitator proxy the plug-in manager currently supplies. init fetches the proxy. As a service
 * listener, the adapter fetches it again when a service of class "Brainstorming Facilitator" is
 * added, and drops back to a do-nothing null proxy when one is removed. The proxy field is the
 * only mutable state and is never null, so the forwarding methods need no checks.
 */
package tordalor.brainstorming;

import de.privinia.brainstorming.IBrainstormingCard;
import de.privinia.brainstorming.IBrainstormingPrompt;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import plugins.IBrainstormingFacilitatorPlugInAdapter;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInException;
import seeme.system.plugin.IPlugInManager;
import seeme.system.service.ServiceEvent;
import seeme.system.service.ServiceListener;

import tordalor.brainstorming.proxy.IBrainstormingFacilitatorProxy;

public class BrainstormingFacilitatorPlugInAdapter implements IBrainstormingFacilitatorPlugInAdapter,
		ServiceListener {

	private static final Logger LOGGER = Logger
			.getLogger(BrainstormingFacilitatorPlugInAdapter.class);

	private static final String CLASS = "Brainstorming Facilitator";
	// injected by field name
	@Resource
	IPlugInManager plugInManager;

	/**
	 * Null object used whenever no facilitator is available: isStarted is false, queries return
	 * null and setters do nothing, so callers must handle null results rather than catch
	 * exceptions.
	 */
	private static IBrainstormingFacilitatorProxy NULL_FACILITATOR_PROXY = new IBrainstormingFacilitatorProxy() {

		public ClassLoader getPlugInClassLoader() {
			return null;
		}

		public String getPlugInId() {
			return null;
		}

		public boolean isStarted() {
			return false;
		}

		public Class<? extends PlugIn> getPlugInClass() {
			return null;
		}

		@Override
		public List<? extends IBrainstormingPrompt> getPromptsSeenByParticipant(String aFacilitatorId,
				String aSessionId, String aParticipantId) {
			return null;
		}

		@Override
		public List<? extends IBrainstormingPrompt> getDistributablePrompts(String aSessionId) {
			return null;
		}

		@Override
		public void setCurrentClientPrompt(String aSessionId, String aParticipantId,
				String aPromptId) {
		}

		@Override
		public void addParticipantToSession(String aSessionId, String aParticipantId) {
		}

		@Override
		public String[] getSuggestedTopicAndPrompt(String aSessionId, String aParticipantId) {
			return null;
		}

		@Override
		public String[] getCurrentTopicAndPrompt(String aSessionId, String aParticipantId) {
			return null;
		}

		@Override
		public Date getLastSessionChangeDate(String aSessionId, String aParticipantId) {
			return null;
		}

		@Override
		public IBrainstormingCard getCardForCommentRequest(String aParticipantId) {
			return null;
		}

	};

	private IBrainstormingFacilitatorProxy proxy = NULL_FACILITATOR_PROXY;

	public void init() {
		obtainProxy();
	}

	@Override
	public void serviceChanged(ServiceEvent aEvent) {
		// Events for any other service class are ignored; of the event types, only 1 and 4 change
		// the proxy.
		if (aEvent.getClazz().equals(CLASS)) {
			// 1: service added
			if (aEvent.getType() == 1) {
				obtainProxy();
			}
			// 4: service removed
			if (aEvent.getType() == 4) {
				proxy = NULL_FACILITATOR_PROXY;
			}
		}
	}

	/**
	 * If the lookup throws, the error is logged at debug level and proxy keeps its previous value;
	 * a null result is replaced by the null object, which keeps the field non-null.
	 */
	private void obtainProxy() {
		try {
			proxy = plugInManager.getPlugInProxy(IBrainstormingFacilitatorProxy.class);
		} catch (PlugInException e) {
			LOGGER.debug("Fehler beim Holen des Proxy", e);
		}
		if (proxy == null) {
			proxy = NULL_FACILITATOR_PROXY;
		}
	}

	@Override
	public boolean isStarted() {
		// This and every method below forward unchanged to the current proxy, so results follow
		// whichever facilitator was last bound.
		return proxy.isStarted();
	}

	@Override
	public List<? extends IBrainstormingPrompt> getPromptsSeenByParticipant(String aFacilitatorId,
			String aSessionId, String aParticipantId) {
		return proxy.getPromptsSeenByParticipant(aFacilitatorId, aSessionId, aParticipantId);
	}

	@Override
	public List<? extends IBrainstormingPrompt> getDistributablePrompts(String aSessionId) {
		return proxy.getDistributablePrompts(aSessionId);
	}

	@Override
	public void setCurrentClientPrompt(String aSessionId, String aParticipantId, String aPromptId) {
		proxy.setCurrentClientPrompt(aSessionId, aParticipantId, aPromptId);
	}

	@Override
	public void addParticipantToSession(String aSessionId, String aParticipantId) {
		proxy.addParticipantToSession(aSessionId, aParticipantId);
	}

	@Override
	public String[] getSuggestedTopicAndPrompt(String aSessionId, String aParticipantId) {
		return proxy.getSuggestedTopicAndPrompt(aSessionId, aParticipantId);
	}

	@Override
	public String[] getCurrentTopicAndPrompt(String aSessionId, String aParticipantId) {
		return proxy.getCurrentTopicAndPrompt(aSessionId, aParticipantId);
	}

	@Override
	public Date getLastSessionChangeDate(String aSessionId, String aParticipantId) {
		return proxy.getLastSessionChangeDate(aSessionId, aParticipantId);
	}

	@Override
	public IBrainstormingCard getCardForCommentRequest(String aParticipantId) {
		return proxy.getCardForCommentRequest(aParticipantId);
	}

}

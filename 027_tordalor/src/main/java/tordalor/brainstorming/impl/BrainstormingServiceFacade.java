/*
 * Acts as one brainstorming client service that forwards each call to the service of a selected
 * connector, while tracking the connectors offered through the service manager. init subscribes to
 * service events, copies the registered connectors and selects the first. Later add events list
 * new connectors and select one if none is selected yet. The service object is fetched lazily from
 * the selected connector and cached until the selection changes; with no selection, a null
 * connector supplies a do-nothing service.
 */
package tordalor.brainstorming.impl;

import de.privinia.brainstorming.BrainstormingCardException;
import de.privinia.brainstorming.BrainstormingTopicStateException;
import de.privinia.brainstorming.IBrainstormingCard;
import de.privinia.brainstorming.IBrainstormingCardComment;
import de.privinia.brainstorming.IBrainstormingClientService;
import de.privinia.brainstorming.IBrainstormingClientServiceConnector;
import de.privinia.brainstorming.IBrainstormingSession;
import de.privinia.brainstorming.IBrainstormingTopic;
import de.privinia.brainstorming.UnknownBrainstormingCardCommentException;
import de.privinia.brainstorming.UnknownBrainstormingCardException;
import de.privinia.brainstorming.UnknownBrainstormingSessionException;
import de.privinia.brainstorming.UnknownBrainstormingTopicException;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;

import seeme.system.service.IServiceManager;
import seeme.system.service.ServiceEvent;
import seeme.system.service.ServiceListener;

import tordalor.brainstorming.IBrainstormingClientServiceFacade;
import tordalor.brainstorming.NullBrainstormingServiceConnector;

/**
 * forward all calls to the client service of the selected connector (the first registered one by
 * default)
 * 
 */
public class BrainstormingServiceFacade
		implements IBrainstormingClientServiceFacade, IBrainstormingClientService,
		ServiceListener<IBrainstormingClientServiceConnector> {

	/**
	 * Cache of the selected connector's service; null means it must be fetched again on the next
	 * call.
	 */
	private IBrainstormingClientService clientService;
	private IBrainstormingClientServiceConnector clientServiceConnector;

	/**
	 * Returned directly by getClientServiceConnectors, so callers see and share this live list.
	 */
	private List<IBrainstormingClientServiceConnector> brainstormingServiceConnectors = new LinkedList<IBrainstormingClientServiceConnector>();

	@Resource
	private IServiceManager serviceManager;

	/**
	 * Needs serviceManager injected. With an empty or null lookup it returns early and leaves the
	 * list and selection untouched. Otherwise, with connectors [A, B] for example, the list
	 * becomes [A, B] and A is selected.
	 */
	protected void init() {
		serviceManager.addServiceListener(this);
		List<IBrainstormingClientServiceConnector> services = serviceManager
				.getServices(IBrainstormingClientServiceConnector.SERVICE_NAME,
						IBrainstormingClientServiceConnector.class);
		if (CollectionUtils.isEmpty(services)) {
			return;
		}
		brainstormingServiceConnectors.clear();
		brainstormingServiceConnectors.addAll(services);
		// set the client service connector to the first service in the list
		clientServiceConnector = services.get(0);
	}

	protected void destroy() {
		serviceManager.removeServiceListener(this);
	}

	@Override
	public List<IBrainstormingClientServiceConnector> getClientServiceConnectors() {
		return brainstormingServiceConnectors;
	}

	/**
	 * Clearing the cache makes the next getClientService fetch from the new connector; passing
	 * null falls back to the null connector.
	 */
	@Override
	public void setClientServiceConnector(IBrainstormingClientServiceConnector aConnector) {
		this.clientServiceConnector = aConnector;
		clientService = null;
	}

	@Override
	public IBrainstormingClientServiceConnector getClientServiceConnector() {
		if (clientServiceConnector != null) {
			return clientServiceConnector;
		}
		return new NullBrainstormingServiceConnector();
	}

	/**
	 * Synchronized lazy fetch. After setClientServiceConnector(B), the first forwarded call asks B
	 * once and later calls reuse that service. When nothing is selected, the null connector's
	 * do-nothing service is cached the same way until a connector is set.
	 */
	protected synchronized IBrainstormingClientService getClientService() {
		if (clientService != null) {
			return clientService;
		}
		clientService = getClientServiceConnector().getBrainstormingClientService();
		return clientService;
	}

	@Override
	public void serviceChanged(ServiceEvent<?> aEvent) {
		// Only events for the connector service name are handled; all others return at once.
		if (!IBrainstormingClientServiceConnector.SERVICE_NAME.equals(aEvent.getClazz())) {
			return;
		}
		IBrainstormingClientServiceConnector connector = (IBrainstormingClientServiceConnector) aEvent
				.getService();
		// 1: service added
		if (aEvent.getType() == 1) {
			// A connector added this way is listed, and selected only if none is selected yet.
			// Removal events are not handled, so removed connectors stay in the list.
			if (!brainstormingServiceConnectors.contains(connector)) {
				brainstormingServiceConnectors.add(connector);
			}
			if (clientServiceConnector == null) {
				setClientServiceConnector(connector);
			}
		}
	}

	/**
	 * This and the other forwarding methods pass arguments and declared exceptions through
	 * unchanged; with no connector selected, they return null.
	 */
	@Override
	public List<? extends IBrainstormingSession> getSessions() {

		return getClientService().getSessions();
	}

	@Override
	public IBrainstormingSession getSession(String aSessionId)
			throws UnknownBrainstormingSessionException {
		return getClientService().getSession(aSessionId);
	}

	@Override
	public IBrainstormingCard addCard(String aSessionId, String cardTitle, String initialContent,
			String aParticipantId) throws BrainstormingCardException,
					UnknownBrainstormingTopicException, BrainstormingTopicStateException {
		return getClientService().addCard(aSessionId, cardTitle, initialContent, aParticipantId);
	}

	@Override
	public IBrainstormingTopic getTopic(String topicId) throws UnknownBrainstormingTopicException {
		return getClientService().getTopic(topicId);
	}

	@Override
	public void setCardComment(String commentId, String commentText, String participantId)
			throws UnknownBrainstormingCardCommentException {
		getClientService().setCardComment(commentId, commentText, participantId);

	}

	@Override
	public IBrainstormingCardComment addCardComment(String cardId, String text,
			String participantId) throws UnknownBrainstormingCardException {

		return getClientService().addCardComment(cardId, text, participantId);
	}

}

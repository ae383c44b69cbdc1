/*
 * Swing action that marks the card of the single selected model element as reviewed in the current
 * model's brainstorming session.
 */
package tordalor.brainstorming.action;

import de.privinia.brainstorming.IBrainstormingCard;
import de.privinia.brainstorming.UnknownBrainstormingSessionException;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.annotation.Resource;
import javax.swing.AbstractAction;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.ISeeMeBrainstormingService;
import tordalor.brainstorming.ISeeMeBrainstormingSession;
import tordalor.brainstorming.util.ResourceHelper;

/**
 * Der Benutzer kann für ein gewähltes Element ein Review anfordern
 */
public class RequestCommentAction extends AbstractAction {

	private static final Logger LOGGER = Logger.getLogger(RequestCommentAction.class);

	private static final long serialVersionUID = 5372944244579541070L;

	/**
	 * The constructor never sets this field; it is marked for resource injection and must be
	 * filled before the action fires.
	 */
	@Resource
	private ISeeMeBrainstormingService brainstormingService;

	/**
	 * Standard-Konstruktor.
	 */
	public RequestCommentAction() {
		putValue(NAME, ResourceHelper.getStringFromResource("requestComment"));
		// The action starts disabled and stays inert until something enables it.
		setEnabled(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		List<Element> elements = SeeMeContextFactory.getContext()
				.getController().getModel().getAllSelectedElements();
		// Exactly one selected element is required: null or empty selections and selections of two
		// or more elements return silently.
		if ((CollectionUtils.isEmpty(elements)) || (elements.size() != 1)) {
			return;
		}

		Element element = elements.get(0);
		IBrainstormingCard card = brainstormingService
				.getCardForElement(element);
		// A null card ends the action without any message.
		if (card == null) {
			return;
		}
		ISeeMeBrainstormingSession session = brainstormingService.getCurrentModelBrainstormingSession();
		// Only a session created directly for this model counts; the default session is not used
		// as a fallback.
		if (session == null) {
			return;
		}
		String sessionId = session.getId();
		try {
			brainstormingService.setReviewedCard(sessionId, card);
		} catch (UnknownBrainstormingSessionException ex) {
			// Logged only at debug level, since the id was just obtained from the same service.
			LOGGER.debug(
					"Session ist dem Brainstorming Service unbekannt, obwohl sie gerade von ihm geliefert wurde",
					ex);
		}
	}
}

/*
 * Bridges brainstorming-topic events into the SeeMe model editor. The constructor subscribes to
 * the controller's topic, and onBrainstormingEvent then dispatches by event type. Topic changes
 * and new cards go to the BrainTableController. Card comments become hidden comment elements
 * beside the card's model element, created on first sight and changed or deleted later. Prompt
 * events are reposted on the brainstorming service's event bus, and every event ends by marking
 * the current model changed and repainting the frame.
 */
package tordalor.brainstorming.impl;

import de.privinia.brainstorming.IBrainstormingCard;
import de.privinia.brainstorming.IBrainstormingCardComment;
import de.privinia.brainstorming.event.IBrainstormingCardCommentEvent;
import de.privinia.brainstorming.event.IBrainstormingCardEvent;
import de.privinia.brainstorming.event.IBrainstormingEvent;
import de.privinia.brainstorming.event.IBrainstormingPromptEvent;
import de.privinia.brainstorming.event.IBrainstormingTopicEventListener;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.controller.message.CreateNewCommentMessageWithAlignment;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;
import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.ISeeMeBrainstormingCard;
import tordalor.brainstorming.ISeeMeBrainstormingCardComment;
import tordalor.brainstorming.ISeeMeBrainstormingEvent;
import tordalor.brainstorming.controller.BrainTableController;
import tordalor.brainstorming.ctx.BrainstormingReloadedContext;
import tordalor.brainstorming.event.PromptAddedToTopicEvent;
import tordalor.brainstorming.event.PromptRemovedFromTopicEvent;
import tordalor.brainstorming.event.TopicPromptChangedEvent;

/**
 * Event Listener für Events desBSE
 */
class SeeMeBrainstormingTopicEventListener implements IBrainstormingTopicEventListener {

    private static final Logger LOGGER = Logger.getLogger(SeeMeBrainstormingTopicEventListener.class);

    /**
     * Offset of a new comment from its card's element; an element at x=100, y=200 gets its comment
     * at 70, 170.
     */
    public static final int COMMENT_OFFSET_X = -30;
    public static final int COMMENT_OFFSET_Y = -30;
    private final BrainTableController brainTableController;

    /**
     * Registration happens in the constructor, so the listener receives events as soon as it is
     * built; a null topic from the controller would throw here.
     */
    public SeeMeBrainstormingTopicEventListener(BrainTableController brainTableController) {
        this.brainTableController = brainTableController;
        SeeMeBrainstormingTopic topic = brainTableController.getTopic();
        topic.addEventListener(this);
    }

    @Override
    public void onBrainstormingEvent(IBrainstormingEvent event) {
        // The context is fetched for every event but only the three prompt cases use it, reposting
        // the prompt under the same event source.
        BrainstormingReloadedContext context = (BrainstormingReloadedContext) GenericContextFactory.getContext(BrainstormingReloadedContext.class);
        switch (event.getEventType()) {
            case TOPIC_CHANGED:
                onTopicChanged(event);
                break;
            case CARD_ADDED:
                onCardAdded((IBrainstormingCardEvent) event);
                break;
            case CARD_COMMENT:
                onCardComment((IBrainstormingCardCommentEvent) event);
                break;
            case PROMPT_ADDED:
                context.getBrainstormingService().getEventBus().post(new PromptAddedToTopicEvent(event.getEventSource(), ((IBrainstormingPromptEvent) event).getPrompt()));
                break;
            case PROMPT_REMOVED:
                context.getBrainstormingService().getEventBus().post(new PromptRemovedFromTopicEvent(event.getEventSource(), ((IBrainstormingPromptEvent) event).getPrompt()));
                break;
            case PROMPT_CHANGED:
                context.getBrainstormingService().getEventBus().post(new TopicPromptChangedEvent(event.getEventSource(), ((IBrainstormingPromptEvent) event).getPrompt()));
                break;
        }
        // Also runs for event types the switch does not list, so every event marks the model
        // modified and redraws the frame.
        SeeMeContextFactory.getContext().getSeeMeProjectManager().currentModelChanged();
        SeeMeContextFactory.getContext().getSeeMeFrame().repaint();
    }

    private void onTopicChanged(IBrainstormingEvent event) {
        // Only topic events of the SeeMe kind update the table; other implementations are ignored.
        if (event instanceof ISeeMeBrainstormingEvent) {
            brainTableController.updateTopic();
        }
    }

    private void onCardComment(IBrainstormingCardCommentEvent event) {
        IBrainstormingCard card = event.getCard();
        IBrainstormingCardComment comment = event.getComment();
        // The comment is cast to the concrete SeeMeBrainstormingCardComment; one already linked to
        // an element is updated, otherwise an element is created.
        if (card instanceof ISeeMeBrainstormingCard) {
            ISeeMeBrainstormingCard bc = (ISeeMeBrainstormingCard) card;
            ISeeMeBrainstormingCardComment bcc = (SeeMeBrainstormingCardComment) comment;
            if (bcc.getElementId() != null) {
                updateCardCommentElement(bc, bcc);
            } else {
                createCardCommentElement(bc, bcc);
            }
        } else {
            createUnmappedCardComment(card);
        }
    }

    private void createUnmappedCardComment(IBrainstormingCard card) {
    }

    /**
     * If the card element or the created element is missing, no ID is stored on the comment, so a
     * later comment event tries creation again.
     */
    private void createCardCommentElement(ISeeMeBrainstormingCard card, ISeeMeBrainstormingCardComment comment) {
        Element el = findElementById(card.getElementId());
        if (el == null) {
            LOGGER.warn("Element with ID " + card.getElementId() + " not found");
            return;
        }

        IElementCreationMessage cm = new CreateNewCommentMessageWithAlignment(el, comment.getText(), el.getX() + COMMENT_OFFSET_X, el.getY() + COMMENT_OFFSET_Y, 0, null);
        cm.execute();
        Element commentElement = cm.getCreatedElement();
        if (commentElement == null) {
            return;
        }
        // Storing the UUID sends later events for this comment down the update path instead of
        // creating another element.
        comment.setElementId(commentElement.getUUID());

        // The new element is hidden right away, and one fireModelChanged on the card's model
        // reports both steps.
        IMessage hem = new HideElementMessage(cm.getCreatedElement());
        hem.execute();
        el.getModel().fireModelChanged();
    }

    /**
     * Linear search over every element of every open model, returning the first UUID match or null
     * when no open model holds the ID.
     */
    private Element findElementById(String elementId) {
        for (SeeMeModel smm : SeeMeContextFactory.getContext().getSeeMeProjectManager().getOpenModels()) {
            for (Element e : smm.getModel().getAllElements()) {
                if (e.getIdentifiableComponent().getUUID().equals(elementId)) {
                    return e;
                }
            }
        }
        return null;
    }

    private void updateCardCommentElement(ISeeMeBrainstormingCard card, ISeeMeBrainstormingCardComment comment) {
        // Falls back to creation when the comment has no element ID or its element is not in any
        // open model.
        if (comment.getElementId() == null) {
            LOGGER.debug("Kommentar hat keine Element ID");
            createCardCommentElement(card, comment);
            return;
        }
        Element commentElement = findElementById(comment.getElementId());
        if (commentElement == null) {
            LOGGER.debug("Element für Kommentar nicht gefunden");
            createCardCommentElement(card, comment);
            return;
        }
        Model model = commentElement.getModel();
        IMessage msg;
        // Blank text counts as empty: "  " trims to null and deletes the comment element. The
        // comment keeps the old ID, so a later event finds nothing and creates a new element.
        String text = StringUtils.trimToNull(comment.getText());

        if (text != null) {
            msg = model.getMessageFactory().createChangeCommentMessageWithAlignment(commentElement, text, 0, null);
        } else {
            msg = model.getMessageFactory().createDeleteElementsMessage(Arrays.asList(commentElement));
        }
        // The message is bound to the element's own model before it runs; listeners are notified
        // and the model repainted afterwards.
        msg.setModel(model);
        msg.execute();
        model.fireModelChanged();
        model.repaint();

    }

    private void onCardAdded(IBrainstormingCardEvent event) {
        IBrainstormingCard card = event.getCard();
        ISeeMeBrainstormingCard seeMeBrainstormingCard;

        // Cards not of the SeeMe kind reach the controller as null.
        if (card instanceof ISeeMeBrainstormingCard) {
            seeMeBrainstormingCard = (ISeeMeBrainstormingCard) card;
        } else {
            seeMeBrainstormingCard = null;
        }
        brainTableController.addCard(seeMeBrainstormingCard);
    }

}

/*
 * Brainstorming topic holding prompts, cards, a state, brain-table bounds, a target element id and
 * card-type settings. Name, state, card, prompt and comment changes notify the registered
 * IBrainstormingTopicEventListeners with events of the matching type. Cards are accepted only
 * while the state is ACTIVE. The default constructor assigns an automatic name from a static
 * counter and the ACTIVE state; the id is generated lazily on the first getId call.
 */
package tordalor.brainstorming.impl;

import de.privinia.brainstorming.IBrainstormingTopic;
import de.privinia.brainstorming.event.IBrainstormingEvent;
import de.privinia.brainstorming.event.IBrainstormingTopicEventListener;

import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

import tordalor.brainstorming.ISeeMeBrainstormingCard;
import tordalor.brainstorming.ISeeMeBrainstormingCardComment;
import tordalor.brainstorming.ISeeMeBrainstormingEvent;
import tordalor.brainstorming.ISeeMeBrainstormingPrompt;
import tordalor.brainstorming.ISeeMeBrainstormingTopic;
import tordalor.brainstorming.impl.event.SeeMeBrainstormingCardCommentEvent;
import tordalor.brainstorming.impl.event.SeeMeBrainstormingCardEvent;
import tordalor.brainstorming.impl.event.SeeMeBrainstormingEvent;
import tordalor.brainstorming.impl.event.SeeMeBrainstormingPromptEvent;

public class SeeMeBrainstormingTopic implements ISeeMeBrainstormingTopic {
    /**
     * Shared by all topics and starting at 1, so the first default-built topic is named "Topic #1"
     * and the next "Topic #2"; being atomic, concurrent constructions get distinct numbers.
     */
    private static AtomicInteger COUNT = new AtomicInteger(1);
    private String id;
    private String name;
    private IBrainstormingTopic.TopicState state;
    private final List<SeeMeBrainstormingPrompt> prompts = new LinkedList<SeeMeBrainstormingPrompt>();
    private final List<SeeMeBrainstormingCard> cards = new LinkedList<SeeMeBrainstormingCard>();
    /**
     * A set, so a listener is registered at most once; transient keeps it out of Java
     * serialization, and notification order is not defined.
     */
    private final transient Collection<IBrainstormingTopicEventListener> eventListeners = new HashSet<IBrainstormingTopicEventListener>();
    private Rectangle2D bounds;
    private String targetId;
    private String defaultCardTypeId;
    private List<SeeMeCardTypeDescription> supportedCardTypes;

    /**
     * No listener can be registered yet at this point, so building the topic fires nothing.
     */
    public SeeMeBrainstormingTopic() {
        createPrompt();
        this.state = IBrainstormingTopic.TopicState.ACTIVE;
    }

    /**
     * Prompts go through addPrompt, which sets their topic back-reference, while cards are added
     * directly, without the ACTIVE check or events; null or empty lists are skipped. setState
     * reads the current state, so the state passed here must not be null.
     */
    public SeeMeBrainstormingTopic(String id, String name, IBrainstormingTopic.TopicState state, List<SeeMeBrainstormingPrompt> prompts,
            List<SeeMeBrainstormingCard> cards) {
        this.id = id;
        this.name = name;
        this.state = state;
        if (CollectionUtils.isNotEmpty(prompts)) {
            for (SeeMeBrainstormingPrompt prompt : prompts) {
                addPrompt(prompt);
            }

        }

        if (CollectionUtils.isNotEmpty(cards)) {
            for (SeeMeBrainstormingCard card : cards) {
                this.cards.add(card);
                card.setTopic(this);
            }

        }
    }

    @Override
    public String getId() {
        // Generated on first access when no id was given, and stable after that.
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    /**
     * Assigns an automatic name. Attention: The state is not changed.
     */
    protected void createPrompt() {
        // Only the name is set; the counter takes its next value and is never reset.
        name = "Topic #" + (COUNT.getAndIncrement());
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Surrounding whitespace is dropped, e.g. "  Idea " becomes "Idea"; null or blank input
        // throws, and a name equal to the current one returns without firing an event.
        String t = StringUtils.trimToNull(name);
        if (t == null) {
            throw new IllegalArgumentException("[name] does not contain any displayable character");
        }
        if (t.equals(this.name)) {
            return;
        }

        this.name = t;
        fireBrainstormingEvent(createBrainstormingEvent(IBrainstormingEvent.EventType.TOPIC_CHANGED));
    }

    @Override
    public synchronized void setCardComment(ISeeMeBrainstormingCard card, ISeeMeBrainstormingCardComment comment) {
        // The card is looked up by id among this topic's cards; an unknown card is ignored without
        // an event. If the card already holds the comment, addComment ignores it, but CARD_COMMENT
        // still fires.
        ISeeMeBrainstormingCard bc = getCard(card.getId());
        if (bc == null)
            return;
        bc.addComment(comment);

        fireBrainstormingEvent(createBrainstormingCardEvent(IBrainstormingEvent.EventType.CARD_COMMENT, bc, comment));
    }

    /**
     * Linear search that returns the first card with an equal id, or null.
     */
    private ISeeMeBrainstormingCard getCard(String cardId) {
        for (final ISeeMeBrainstormingCard c : getCards()) {
            if (c.getId().equals(cardId))
                return c;
        }
        return null;
    }

    @Override
    public IBrainstormingTopic.TopicState getState() {
        return state;
    }

    public void setState(IBrainstormingTopic.TopicState state) {
        // The same state returns early without an event.
        if (this.state.equals(state)) {
            return;
        }

        this.state = state;
        fireBrainstormingEvent(createBrainstormingEvent(IBrainstormingEvent.EventType.STATE_CHANGED));
    }

    public void addCard(SeeMeBrainstormingCard card) {
        // Throws IllegalStateException unless the state is ACTIVE; there is no duplicate check, so
        // the same card can be added twice.
        if (!isAcceptingCards()) {
            throw new IllegalStateException("Cards are not accepted in state " + state.toString());
        }

        cards.add(card);
        card.setTopic(this);
        fireBrainstormingEvent(createBrainstormingCardEvent(IBrainstormingEvent.EventType.CARD_ADDED, card));
    }

    public boolean isAcceptingCards() {
        return IBrainstormingTopic.TopicState.ACTIVE.equals(state);
    }

    @Override
    public List<SeeMeBrainstormingCard> getCards() {
        return Collections.unmodifiableList(cards);
    }

    @Override
    public List<? extends ISeeMeBrainstormingPrompt> getPrompts() {
        return Collections.unmodifiableList(prompts);
    }

    /**
     * Replaces the prompts without setting their topic back-reference and without firing events,
     * unlike addPrompt.
     */
    public void setPrompts(List<SeeMeBrainstormingPrompt> prompts) {
        this.prompts.clear();
        this.prompts.addAll(prompts);
    }

    public void addPrompt(final SeeMeBrainstormingPrompt prompt) {

        // There is no duplicate check; each call appends the prompt and fires PROMPT_ADDED.
        prompts.add(prompt);
        prompt.setTopic(this);
        fireBrainstormingEvent(createBrainstormingPromptEvent(IBrainstormingEvent.EventType.PROMPT_ADDED, prompt));
    }

    public synchronized void removePrompt(String id) {
        final ISeeMeBrainstormingPrompt prompt = findPrompt(id);
        // When no prompt has the id, findPrompt returns null, the remove finds nothing, and no
        // event fires.
        if (!prompts.remove(prompt))
            return;
        fireBrainstormingEvent(createBrainstormingPromptEvent(IBrainstormingEvent.EventType.PROMPT_REMOVED, prompt));
    }

    private ISeeMeBrainstormingPrompt findPrompt(String id) {
        for (final ISeeMeBrainstormingPrompt prompt : prompts) {
            if (prompt.getId().equals(id))
                return prompt;
        }
        return null;
    }

    public void addEventListener(IBrainstormingTopicEventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(IBrainstormingTopicEventListener listener) {
        eventListeners.remove(listener);
    }

    protected void fireBrainstormingEvent(ISeeMeBrainstormingEvent event) {
        // Listeners run synchronously on the caller's thread; since the set is iterated directly,
        // a listener must not register or remove listeners from within its callback.
        for (IBrainstormingTopicEventListener listener : eventListeners) {
            listener.onBrainstormingEvent(event);
        }
    }

    protected ISeeMeBrainstormingEvent createBrainstormingEvent(IBrainstormingEvent.EventType type) {
        return new SeeMeBrainstormingEvent(type, this);
    }

    private ISeeMeBrainstormingEvent createBrainstormingCardEvent(IBrainstormingEvent.EventType type,
            ISeeMeBrainstormingCard card,
            ISeeMeBrainstormingCardComment comment) {
        return new SeeMeBrainstormingCardCommentEvent(type, this, card, comment);
    }

    private ISeeMeBrainstormingEvent createBrainstormingCardEvent(IBrainstormingEvent.EventType type, ISeeMeBrainstormingCard card) {
        return new SeeMeBrainstormingCardEvent(type, this, card);
    }

    private ISeeMeBrainstormingEvent createBrainstormingPromptEvent(IBrainstormingEvent.EventType type, ISeeMeBrainstormingPrompt prompt) {
        return new SeeMeBrainstormingPromptEvent(type, this, prompt);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public synchronized void editPrompt(String id, String text) {
        // An unknown id is ignored; otherwise PROMPT_CHANGED fires even when the text is
        // unchanged.
        ISeeMeBrainstormingPrompt prompt = findPrompt(id);
        if (prompt == null)
            return;
        prompt.setText(text);
        fireBrainstormingEvent(createBrainstormingPromptEvent(IBrainstormingEvent.EventType.PROMPT_CHANGED, prompt));
    }

    @Override
    public Rectangle2D getBrainTableBounds() {
        return bounds;
    }

    @Override
    public String getTargetElementId() {
        return targetId;
    }

    @Override
    public void setBrainTableBounds(Rectangle2D bounds) {
        this.bounds = bounds;
    }

    @Override
    public void setTargetElementId(String targetId) {
        this.targetId = targetId;
    }

    public String getDefaultCardTypeId() {
        return defaultCardTypeId;
    }

    /**
     * Null until setSupportedCardTypes is called; the stored list itself is returned.
     */
    public List<SeeMeCardTypeDescription> getSupportedCardTypes() {
        return supportedCardTypes;
    }

    public void setDefaultCardTypeId(String defaultCardTypeId) {
        this.defaultCardTypeId = defaultCardTypeId;
    }

    public void setSupportedCardTypes(List<SeeMeCardTypeDescription> supportedCardTypes) {
        this.supportedCardTypes = supportedCardTypes;
    }
}

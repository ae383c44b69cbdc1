package tordalor.brainstorming.impl;

import java.util.UUID;

import tordalor.brainstorming.ISeeMeBrainstormingPrompt;
import tordalor.brainstorming.ISeeMeBrainstormingTopic;

/**
 * Prompt bean. A random UUID is set at construction and can be overwritten through its setter, so
 * a stored prompt keeps its id when it is loaded again.
 */
public class SeeMeBrainstormingPrompt implements ISeeMeBrainstormingPrompt {
    /**
     * Every new prompt gets a distinct id even if setId is never called.
     */
    private String id = UUID.randomUUID().toString();
    private String text;
    private ISeeMeBrainstormingTopic topic;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public ISeeMeBrainstormingTopic getTopic() {
        return topic;
    }

    @Override
    public void setTopic(ISeeMeBrainstormingTopic topic) {
        this.topic = topic;
    }
}

/*
 * Event about one prompt, in addition to its type and source topic.
 */
package de.privinia.brainstorming.event;

import de.privinia.brainstorming.IBrainstormingPrompt;

public interface IBrainstormingPromptEvent extends IBrainstormingEvent {

    public IBrainstormingPrompt getPrompt();

}

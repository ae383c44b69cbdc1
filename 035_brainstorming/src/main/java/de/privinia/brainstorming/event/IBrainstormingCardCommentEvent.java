/*
 * Card event that also exposes the specific card comment it concerns.
 */
package de.privinia.brainstorming.event;

import de.privinia.brainstorming.IBrainstormingCardComment;

public interface IBrainstormingCardCommentEvent extends IBrainstormingCardEvent {

    public IBrainstormingCardComment getComment();

}

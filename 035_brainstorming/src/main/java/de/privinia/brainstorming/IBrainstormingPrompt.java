/*
 * A prompt belongs to one topic and has an id and a text. The shared comparator orders prompts by
 * their text.
 */
package de.privinia.brainstorming;

import java.util.Comparator;

public interface IBrainstormingPrompt {

    public static final Comparator<? super IBrainstormingPrompt> DEFAULT_COMPARATOR =
                    new Comparator<IBrainstormingPrompt>() {
                        @Override
                        public int compare(IBrainstormingPrompt o1, IBrainstormingPrompt o2) {
                            // Uses natural String order, so case matters: "B" sorts before "a". If
                            // either prompt's text is null, this throws NullPointerException.
                            return o1.getText().compareTo(o2.getText());
                        };
                    };

    public String getId();

    public String getText();

    public IBrainstormingTopic getTopic();

}

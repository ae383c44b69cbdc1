/*
 * Loads stored topics through a factory, clears the store and persists topics.
 */
package tordalor.brainstorming;

import java.util.Collection;

public interface ISeeMeBrainstormingStore {

	void load(ISeeMeBrainstormingFactory factory);

	void clear();

	void persist(Collection<? extends ISeeMeBrainstormingTopic> topics);

}

/*
 * Lets callers list the known brainstorming client-service connectors, read the selected one, and
 * choose which one is used.
 */
package tordalor.brainstorming;

import de.privinia.brainstorming.IBrainstormingClientServiceConnector;

import java.util.List;

public interface IBrainstormingClientServiceFacade {

	List<IBrainstormingClientServiceConnector> getClientServiceConnectors();

	IBrainstormingClientServiceConnector getClientServiceConnector();

	void setClientServiceConnector(IBrainstormingClientServiceConnector aConnector);
}

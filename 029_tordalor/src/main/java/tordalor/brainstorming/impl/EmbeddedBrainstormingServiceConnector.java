/*
 * Connector that does not connect anywhere: it hands out the client service it was given at
 * construction and returns that same instance on every call.
 */
package tordalor.brainstorming.impl;

import de.privinia.brainstorming.IBrainstormingClientService;
import de.privinia.brainstorming.IBrainstormingClientServiceConnector;

public class EmbeddedBrainstormingServiceConnector implements IBrainstormingClientServiceConnector {
    private IBrainstormingClientService brainstormingService;

    public EmbeddedBrainstormingServiceConnector(IBrainstormingClientService brainstormingService) {
        this.brainstormingService = brainstormingService;
    }

    public IBrainstormingClientService getBrainstormingClientService() {
        return brainstormingService;
    }

    public String getDescription() {
        return "Provides a connection to an embedded brainstorming service that runs in the (same) editor instance";
    }

    public String getName() {
        return "Embedded Connection Provider";
    }

    /**
     * The id is the fully qualified class name, so every instance of this class reports the same
     * id.
     */
    public String getId() {
        return getClass().getName();
    }
}

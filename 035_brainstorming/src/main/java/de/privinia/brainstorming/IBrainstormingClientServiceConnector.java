package de.privinia.brainstorming;

/**
 * The service that represents one brainstorming service connector
 *
 */
public interface IBrainstormingClientServiceConnector {

    /**
     * Registry key, which is the fully qualified interface name, so implementations are found by
     * that name.
     */
    public static final String SERVICE_NAME =
                    IBrainstormingClientServiceConnector.class.getName();

    /**
     * @return the id of the connector
     */
    public String getId();

    /**
     * @return the name of the connector
     */
    public String getName();

    /**
     * @return the description of the connector
     */
    public String getDescription();

    /**
     * Returns the implemented brainstorming service
     * @return the implemented brainstorming service
     */
    public IBrainstormingClientService getBrainstormingClientService();

}

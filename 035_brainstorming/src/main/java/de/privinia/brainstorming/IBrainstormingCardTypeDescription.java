package de.privinia.brainstorming;

import java.util.Map;

/**
 * A description of a card type.
 *
 */
public interface IBrainstormingCardTypeDescription {

    /**
     * @return the unique identifier of the card type
     */
    public String getTypeId();

    /**
     * @return a localized set of names for the card type. The map contains the
     *         language code as the key and the localized name as the value.
     */
    public Map<String, String> getLocalizedNames();

}
